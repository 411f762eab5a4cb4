/*
 * Builds SecurityViewModel instances for the dependency graph by holding one Provider per
 * constructor argument and resolving them only when an instance is requested. The graph obtains
 * the factory through create(), then calls get() whenever it needs a view model. get() pulls one
 * value from each provider and hands them to newInstance(), which runs the view model constructor.
 * newInstance() can also be called directly with ready objects, bypassing the providers. The only
 * state is the six provider references, fixed at construction.
 */
package com.example.carissaexcubitor.presentation.security;

import android.content.Context;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.data.storage.CleaningRepository;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecurityViewModel_Factory implements Factory<SecurityViewModel> {
  private final Provider<ThreatRepository> threatRepositoryProvider;

  private final Provider<SecurityScanner> securityScannerProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<CleaningRepository> cleaningRepositoryProvider;

  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  private final Provider<Context> contextProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public SecurityViewModel_Factory(Provider<ThreatRepository> threatRepositoryProvider,
      Provider<SecurityScanner> securityScannerProvider, Provider<AnalyticsService> analyticsProvider,
      Provider<CleaningRepository> cleaningRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<Context> contextProvider) {
    this.threatRepositoryProvider = threatRepositoryProvider;
    this.securityScannerProvider = securityScannerProvider;
    this.analyticsProvider = analyticsProvider;
    this.cleaningRepositoryProvider = cleaningRepositoryProvider;
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecurityViewModel get() {
    // Each call resolves all six providers in constructor-argument order and returns a new view
    // model. Whether the dependencies themselves are shared or fresh depends on how their
    // providers are bound.
    return newInstance(threatRepositoryProvider.get(), securityScannerProvider.get(), analyticsProvider.get(), cleaningRepositoryProvider.get(), systemHealthRepositoryProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point used by the graph; it performs the same wiring as the constructor.
   */
  public static SecurityViewModel_Factory create(
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<SecurityScanner> securityScannerProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CleaningRepository> cleaningRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<Context> contextProvider) {
    return new SecurityViewModel_Factory(threatRepositoryProvider, securityScannerProvider, analyticsProvider, cleaningRepositoryProvider, systemHealthRepositoryProvider, contextProvider);
  }

  /**
   * Values are forwarded by position, so the parameter order here must match the SecurityViewModel
   * constructor exactly.
   */
  public static SecurityViewModel newInstance(ThreatRepository threatRepository,
      SecurityScanner securityScanner, AnalyticsService analytics,
      CleaningRepository cleaningRepository, SystemHealthRepository systemHealthRepository,
      Context context) {
    return new SecurityViewModel(threatRepository, securityScanner, analytics, cleaningRepository, systemHealthRepository, context);
  }
}
