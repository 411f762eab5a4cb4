/*
 * Builds FirewallLogsViewModel objects from a FirewallStatsRepository. create keeps the repository
 * provider. Each get() call fetches one repository and passes it through newInstance to the
 * constructor.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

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
public final class FirewallLogsViewModel_Factory implements Factory<FirewallLogsViewModel> {
  private final Provider<FirewallStatsRepository> statsRepositoryProvider;

  public FirewallLogsViewModel_Factory(Provider<FirewallStatsRepository> statsRepositoryProvider) {
    this.statsRepositoryProvider = statsRepositoryProvider;
  }

  @Override
  public FirewallLogsViewModel get() {
    // Gives a new view model per call; the repository may still be shared if its provider is
    // scoped.
    return newInstance(statsRepositoryProvider.get());
  }

  public static FirewallLogsViewModel_Factory create(
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    return new FirewallLogsViewModel_Factory(statsRepositoryProvider);
  }

  // Static entry point for building the view model when a repository is already at hand.
  public static FirewallLogsViewModel newInstance(FirewallStatsRepository statsRepository) {
    return new FirewallLogsViewModel(statsRepository);
  }
}
