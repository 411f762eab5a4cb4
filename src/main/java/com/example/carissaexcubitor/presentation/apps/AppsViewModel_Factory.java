/*
 * Builds AppsViewModel instances from five providers: the security scanner, the threat and
 * system-health repositories, analytics, and an I/O coroutine dispatcher. Only the providers are
 * kept. Each get resolves them at call time and hands the results to newInstance, which calls the
 * view model's constructor directly. get keeps no instance itself, so every call yields a separate
 * view model.
 */
package com.example.carissaexcubitor.presentation.apps;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AppsViewModel_Factory implements Factory<AppsViewModel> {
  private final Provider<SecurityScanner> securityScannerProvider;

  private final Provider<ThreatRepository> threatRepositoryProvider;

  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * The constructor only stores the providers. Nothing is resolved until get runs, so creating the
   * factory builds none of the dependencies.
   */
  public AppsViewModel_Factory(Provider<SecurityScanner> securityScannerProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.securityScannerProvider = securityScannerProvider;
    this.threatRepositoryProvider = threatRepositoryProvider;
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public AppsViewModel get() {
    // The providers are resolved in parameter order. If any provider throws, creation stops before
    // the AppsViewModel constructor runs.
    return newInstance(securityScannerProvider.get(), threatRepositoryProvider.get(), systemHealthRepositoryProvider.get(), analyticsProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Returns a new factory on each call instead of a shared one, since the providers differ per
   * factory.
   */
  public static AppsViewModel_Factory create(
      Provider<SecurityScanner> securityScannerProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AppsViewModel_Factory(securityScannerProvider, threatRepositoryProvider, systemHealthRepositoryProvider, analyticsProvider, ioDispatcherProvider);
  }

  /**
   * Lets a caller that already holds all five dependencies build the view model without providers.
   * The arguments are positional and must match the order of the AppsViewModel constructor.
   */
  public static AppsViewModel newInstance(SecurityScanner securityScanner,
      ThreatRepository threatRepository, SystemHealthRepository systemHealthRepository,
      AnalyticsService analytics, CoroutineDispatcher ioDispatcher) {
    return new AppsViewModel(securityScanner, threatRepository, systemHealthRepository, analytics, ioDispatcher);
  }
}
