/*
 * Builds SettingsViewModel instances from six providers: Context, scan history and threat
 * repositories, the usage stats service, the security scanner, and an I/O CoroutineDispatcher.
 * create() is how the graph obtains the factory. get() is called per request, resolving each
 * provider once and forwarding the values to newInstance(), which invokes the constructor.
 * newInstance() also serves callers that already hold the dependencies. Apart from the six
 * provider references set in the constructor, no state is held.
 */
package com.example.carissaexcubitor.presentation.settings;

import android.content.Context;

import com.example.carissaexcubitor.data.monitoring.UsageStatsService;
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository;
import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

  private final Provider<ThreatRepository> threatRepositoryProvider;

  private final Provider<UsageStatsService> usageStatsServiceProvider;

  private final Provider<SecurityScanner> securityScannerProvider;

  /**
   * Supplies the CoroutineDispatcher handed to the view model; which dispatcher it is depends on
   * the graph binding, not on this factory.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<UsageStatsService> usageStatsServiceProvider,
      Provider<SecurityScanner> securityScannerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.scanHistoryRepositoryProvider = scanHistoryRepositoryProvider;
    this.threatRepositoryProvider = threatRepositoryProvider;
    this.usageStatsServiceProvider = usageStatsServiceProvider;
    this.securityScannerProvider = securityScannerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Every call resolves all six providers in constructor order and constructs a new view model.
    // Sharing of the underlying dependencies is governed by each provider's scope.
    return newInstance(contextProvider.get(), scanHistoryRepositoryProvider.get(), threatRepositoryProvider.get(), usageStatsServiceProvider.get(), securityScannerProvider.get(), ioDispatcherProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<UsageStatsService> usageStatsServiceProvider,
      Provider<SecurityScanner> securityScannerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new SettingsViewModel_Factory(contextProvider, scanHistoryRepositoryProvider, threatRepositoryProvider, usageStatsServiceProvider, securityScannerProvider, ioDispatcherProvider);
  }

  /**
   * Forwards arguments by position, so reordering parameters here or in the SettingsViewModel
   * constructor must be done in both places.
   */
  public static SettingsViewModel newInstance(Context context,
      ScanHistoryRepository scanHistoryRepository, ThreatRepository threatRepository,
      UsageStatsService usageStatsService, SecurityScanner securityScanner,
      CoroutineDispatcher ioDispatcher) {
    return new SettingsViewModel(context, scanHistoryRepository, threatRepository, usageStatsService, securityScanner, ioDispatcher);
  }
}
