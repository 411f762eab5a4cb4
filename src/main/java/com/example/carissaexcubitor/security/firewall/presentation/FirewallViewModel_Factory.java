/*
 * Builds FirewallViewModel objects from an Android Context and a FirewallStatsRepository. create
 * stores the two providers. Each get() call fetches one value from each provider and passes them,
 * context first, to newInstance, which calls the constructor.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

import android.content.Context;

import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FirewallViewModel_Factory implements Factory<FirewallViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<FirewallStatsRepository> statsRepositoryProvider;

  public FirewallViewModel_Factory(Provider<Context> contextProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
  }

  @Override
  public FirewallViewModel get() {
    // Gives a new view model per call; whether the context and repository are shared depends only
    // on their providers.
    return newInstance(contextProvider.get(), statsRepositoryProvider.get());
  }

  public static FirewallViewModel_Factory create(Provider<Context> contextProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    return new FirewallViewModel_Factory(contextProvider, statsRepositoryProvider);
  }

  // Static path for building the view model when a context and a repository are already at hand.
  public static FirewallViewModel newInstance(Context context,
      FirewallStatsRepository statsRepository) {
    return new FirewallViewModel(context, statsRepository);
  }
}
