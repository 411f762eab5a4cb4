/*
 * Builds JunkViewModel instances for Dagger. The constructor or create() stores three providers,
 * and each get() call pulls one value from each of them and passes the values to newInstance,
 * which calls the JunkViewModel constructor directly.
 */
package com.example.carissaexcubitor.presentation.junk;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class JunkViewModel_Factory implements Factory<JunkViewModel> {
  /**
   * Kept for the factory's whole lifetime and read again on every get(), so whether instances are
   * shared depends on how this provider is bound.
   */
  private final Provider<SecurityScanner> securityScannerProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public JunkViewModel_Factory(Provider<SecurityScanner> securityScannerProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.securityScannerProvider = securityScannerProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public JunkViewModel get() {
    // The providers are read in the constructor's parameter order: scanner, then analytics, then
    // dispatcher.
    return newInstance(securityScannerProvider.get(), analyticsProvider.get(), ioDispatcherProvider.get());
  }

  public static JunkViewModel_Factory create(
      Provider<SecurityScanner> securityScannerProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new JunkViewModel_Factory(securityScannerProvider, analyticsProvider, ioDispatcherProvider);
  }

  public static JunkViewModel newInstance(SecurityScanner securityScanner,
      AnalyticsService analytics, CoroutineDispatcher ioDispatcher) {
    return new JunkViewModel(securityScanner, analytics, ioDispatcher);
  }
}
