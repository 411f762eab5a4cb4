/*
 * Creates CategoryDetailViewModel instances from a cleaning repository provider and an I/O
 * dispatcher provider. The graph obtains the factory via create() and calls get() for each view
 * model, which resolves both providers and passes them to newInstance().
 */
package com.example.carissaexcubitor.presentation.storage;

import com.example.carissaexcubitor.data.storage.CleaningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CategoryDetailViewModel_Factory implements Factory<CategoryDetailViewModel> {
  private final Provider<CleaningRepository> cleaningRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public CategoryDetailViewModel_Factory(
      Provider<CleaningRepository> cleaningRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.cleaningRepositoryProvider = cleaningRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CategoryDetailViewModel get() {
    // Resolves the repository before the dispatcher and builds a new view model on each call.
    return newInstance(cleaningRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static CategoryDetailViewModel_Factory create(
      Provider<CleaningRepository> cleaningRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CategoryDetailViewModel_Factory(cleaningRepositoryProvider, ioDispatcherProvider);
  }

  public static CategoryDetailViewModel newInstance(CleaningRepository cleaningRepository,
      CoroutineDispatcher ioDispatcher) {
    // Parameter order must match the CategoryDetailViewModel constructor, since values are passed
    // positionally.
    return new CategoryDetailViewModel(cleaningRepository, ioDispatcher);
  }
}
