/*
 * Builds InitialScanViewModel instances from three Providers: a system-health repository, an
 * analytics service and an I/O dispatcher. get resolves all three on every call and passes them to
 * newInstance, which invokes the constructor, so each get returns a new view model. create wraps
 * the constructor as a static entry point.
 */
package com.example.carissaexcubitor.presentation.initialscan;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class InitialScanViewModel_Factory implements Factory<InitialScanViewModel> {
  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public InitialScanViewModel_Factory(
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Reads the Providers in the order newInstance expects; a Provider that throws stops
   * construction before the view model exists.
   */
  @Override
  public InitialScanViewModel get() {
    return newInstance(systemHealthRepositoryProvider.get(), analyticsProvider.get(), ioDispatcherProvider.get());
  }

  public static InitialScanViewModel_Factory create(
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new InitialScanViewModel_Factory(systemHealthRepositoryProvider, analyticsProvider, ioDispatcherProvider);
  }

  /**
   * Usable without any Providers when the three dependencies are already resolved; its argument
   * order must stay in step with the call in get.
   */
  public static InitialScanViewModel newInstance(SystemHealthRepository systemHealthRepository,
      AnalyticsService analytics, CoroutineDispatcher ioDispatcher) {
    return new InitialScanViewModel(systemHealthRepository, analytics, ioDispatcher);
  }
}
