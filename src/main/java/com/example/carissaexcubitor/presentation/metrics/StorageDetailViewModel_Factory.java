/*
 * Builds StorageDetailViewModel instances for Dagger from a CoroutineDispatcher provider and a
 * StorageAnalysisRepository provider. Each get() reads one value from each provider and passes
 * them to newInstance, which calls the StorageDetailViewModel constructor.
 */
package com.example.carissaexcubitor.presentation.metrics;

import com.example.carissaexcubitor.data.storage.StorageAnalysisRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class StorageDetailViewModel_Factory implements Factory<StorageDetailViewModel> {
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Read again on every get(), so whether instances share one repository depends on how this
   * provider is bound.
   */
  private final Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider;

  public StorageDetailViewModel_Factory(Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider) {
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.storageAnalysisRepositoryProvider = storageAnalysisRepositoryProvider;
  }

  @Override
  public StorageDetailViewModel get() {
    // Here the dispatcher comes first and the repository second, matching this constructor. Any
    // edit that reorders these must also reorder the parameters of the constructor, create() and
    // newInstance.
    return newInstance(ioDispatcherProvider.get(), storageAnalysisRepositoryProvider.get());
  }

  public static StorageDetailViewModel_Factory create(
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider) {
    return new StorageDetailViewModel_Factory(ioDispatcherProvider, storageAnalysisRepositoryProvider);
  }

  public static StorageDetailViewModel newInstance(CoroutineDispatcher ioDispatcher,
      StorageAnalysisRepository storageAnalysisRepository) {
    return new StorageDetailViewModel(ioDispatcher, storageAnalysisRepository);
  }
}
