/*
 * Sets the usageStatsService field of a MainActivity from a provider, implementing Dagger's
 * MembersInjector so an already-built activity can be injected.
 */
package com.example.carissaexcubitor;

import com.example.carissaexcubitor.data.monitoring.UsageStatsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UsageStatsService> usageStatsServiceProvider;

  public MainActivity_MembersInjector(Provider<UsageStatsService> usageStatsServiceProvider) {
    this.usageStatsServiceProvider = usageStatsServiceProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<UsageStatsService> usageStatsServiceProvider) {
    return new MainActivity_MembersInjector(usageStatsServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is asked on every call, so whether activities share one service or get fresh
    // ones depends on how the provider is bound.
    injectUsageStatsService(instance, usageStatsServiceProvider.get());
  }

  public static void injectUsageStatsService(MainActivity instance,
      UsageStatsService usageStatsService) {
    instance.usageStatsService = usageStatsService;
  }
}
