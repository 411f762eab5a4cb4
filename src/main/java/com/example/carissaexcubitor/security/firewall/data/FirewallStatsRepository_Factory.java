/*
 * Builds FirewallStatsRepository objects from an Android Context and a
 * TotalThreatsCounterRepository. create only keeps the two providers. Each get() call resolves
 * both providers and hands the values to newInstance, which calls the constructor with the context
 * first and the counter second.
 */
package com.example.carissaexcubitor.security.firewall.data;

import android.content.Context;

import com.example.carissaexcubitor.data.repository.TotalThreatsCounterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FirewallStatsRepository_Factory implements Factory<FirewallStatsRepository> {
  // Supplies whatever Context the graph binds; the choice between an application context and
  // another kind is made where that binding is declared.
  private final Provider<Context> contextProvider;

  private final Provider<TotalThreatsCounterRepository> totalThreatsCounterProvider;

  public FirewallStatsRepository_Factory(Provider<Context> contextProvider,
      Provider<TotalThreatsCounterRepository> totalThreatsCounterProvider) {
    this.contextProvider = contextProvider;
    this.totalThreatsCounterProvider = totalThreatsCounterProvider;
  }

  @Override
  public FirewallStatsRepository get() {
    return newInstance(contextProvider.get(), totalThreatsCounterProvider.get());
  }

  public static FirewallStatsRepository_Factory create(Provider<Context> contextProvider,
      Provider<TotalThreatsCounterRepository> totalThreatsCounterProvider) {
    return new FirewallStatsRepository_Factory(contextProvider, totalThreatsCounterProvider);
  }

  // Can be called directly, for example in a test, when a Context and a counter are already in
  // hand.
  public static FirewallStatsRepository newInstance(Context context,
      TotalThreatsCounterRepository totalThreatsCounter) {
    return new FirewallStatsRepository(context, totalThreatsCounter);
  }
}
