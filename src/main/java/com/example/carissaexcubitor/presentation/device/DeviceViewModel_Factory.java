/*
 * Builds DeviceViewModel instances for dependency injection from one Provider per constructor
 * argument. get pulls a value from each Provider and passes them to newInstance, which calls the
 * constructor, so each get call constructs a new view model. create is the static way to build the
 * factory with its three Providers.
 */
package com.example.carissaexcubitor.presentation.device;

import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeviceViewModel_Factory implements Factory<DeviceViewModel> {
  private final Provider<SecurityScanner> securityScannerProvider;

  private final Provider<ThreatRepository> threatRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the Providers, so building the factory does not resolve or create any dependency;
   * that waits until get runs.
   */
  public DeviceViewModel_Factory(Provider<SecurityScanner> securityScannerProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.securityScannerProvider = securityScannerProvider;
    this.threatRepositoryProvider = threatRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public DeviceViewModel get() {
    return newInstance(securityScannerProvider.get(), threatRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static DeviceViewModel_Factory create(
      Provider<SecurityScanner> securityScannerProvider,
      Provider<ThreatRepository> threatRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new DeviceViewModel_Factory(securityScannerProvider, threatRepositoryProvider, ioDispatcherProvider);
  }

  /**
   * Builds the view model directly from values that are already resolved, with no Providers
   * involved; get delegates here, so both paths share one constructor call.
   */
  public static DeviceViewModel newInstance(SecurityScanner securityScanner,
      ThreatRepository threatRepository, CoroutineDispatcher ioDispatcher) {
    return new DeviceViewModel(securityScanner, threatRepository, ioDispatcher);
  }
}
