/*
 * Creates StorageViewModel instances from four providers: storage analysis, cleaning, deep
 * cleaning and system health repositories. The graph gets the factory through create() and calls
 * get() for each instance needed. get() resolves every provider once and hands the values to
 * newInstance(), which invokes the constructor. newInstance() can be used directly when concrete
 * repositories are already at hand. The only state is the four provider references assigned in the
 * constructor.
 */
package com.example.carissaexcubitor.presentation.storage;

import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.storage.CleaningRepository;
import com.example.carissaexcubitor.data.storage.DeepCleaningRepository;
import com.example.carissaexcubitor.data.storage.StorageAnalysisRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageViewModel_Factory implements Factory<StorageViewModel> {
  private final Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider;

  private final Provider<CleaningRepository> cleaningRepositoryProvider;

  private final Provider<DeepCleaningRepository> deepCleaningRepositoryProvider;

  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  public StorageViewModel_Factory(
      Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider,
      Provider<CleaningRepository> cleaningRepositoryProvider,
      Provider<DeepCleaningRepository> deepCleaningRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider) {
    this.storageAnalysisRepositoryProvider = storageAnalysisRepositoryProvider;
    this.cleaningRepositoryProvider = cleaningRepositoryProvider;
    this.deepCleaningRepositoryProvider = deepCleaningRepositoryProvider;
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
  }

  @Override
  public StorageViewModel get() {
    // Resolution follows constructor order, and each call yields a new view model. Whether
    // repositories are shared between calls depends on the scope of their bindings.
    return newInstance(storageAnalysisRepositoryProvider.get(), cleaningRepositoryProvider.get(), deepCleaningRepositoryProvider.get(), systemHealthRepositoryProvider.get());
  }

  public static StorageViewModel_Factory create(
      Provider<StorageAnalysisRepository> storageAnalysisRepositoryProvider,
      Provider<CleaningRepository> cleaningRepositoryProvider,
      Provider<DeepCleaningRepository> deepCleaningRepositoryProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider) {
    return new StorageViewModel_Factory(storageAnalysisRepositoryProvider, cleaningRepositoryProvider, deepCleaningRepositoryProvider, systemHealthRepositoryProvider);
  }

  /**
   * Values go through by position, so this parameter list must track the StorageViewModel
   * constructor exactly.
   */
  public static StorageViewModel newInstance(
      StorageAnalysisRepository storageAnalysisRepository, CleaningRepository cleaningRepository,
      DeepCleaningRepository deepCleaningRepository,
      SystemHealthRepository systemHealthRepository) {
    return new StorageViewModel(storageAnalysisRepository, cleaningRepository, deepCleaningRepository, systemHealthRepository);
  }
}
