/*
 * Builds PermissionsViewModel for Dagger. Each get call resolves the usage-stats service from the
 * stored provider once and passes it to newInstance, which calls the view model constructor.
 */
package com.example.carissaexcubitor.presentation.permissions;

import com.example.carissaexcubitor.data.monitoring.UsageStatsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionsViewModel_Factory implements Factory<PermissionsViewModel> {
  private final Provider<UsageStatsService> usageStatsServiceProvider;

  public PermissionsViewModel_Factory(
      Provider<UsageStatsService> usageStatsServiceProvider) {
    this.usageStatsServiceProvider = usageStatsServiceProvider;
  }

  @Override
  public PermissionsViewModel get() {
    return newInstance(usageStatsServiceProvider.get());
  }

  public static PermissionsViewModel_Factory create(
      Provider<UsageStatsService> usageStatsServiceProvider) {
    return new PermissionsViewModel_Factory(usageStatsServiceProvider);
  }

  /**
   * Static, so a caller holding a UsageStatsService can build the view model directly. It returns
   * a new object on every call.
   */
  public static PermissionsViewModel newInstance(UsageStatsService usageStatsService) {
    return new PermissionsViewModel(usageStatsService);
  }
}
