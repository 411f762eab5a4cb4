/*
 * Builds WifiHistoryViewModel for Dagger. Each get call queries the stored repository provider
 * once and passes the value to newInstance, which invokes the view model constructor.
 */
package com.example.carissaexcubitor.presentation.network;

import com.example.carissaexcubitor.data.repository.WifiHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiHistoryViewModel_Factory implements Factory<WifiHistoryViewModel> {
  private final Provider<WifiHistoryRepository> historyRepositoryProvider;

  public WifiHistoryViewModel_Factory(Provider<WifiHistoryRepository> historyRepositoryProvider) {
    this.historyRepositoryProvider = historyRepositoryProvider;
  }

  @Override
  public WifiHistoryViewModel get() {
    return newInstance(historyRepositoryProvider.get());
  }

  public static WifiHistoryViewModel_Factory create(
      Provider<WifiHistoryRepository> historyRepositoryProvider) {
    return new WifiHistoryViewModel_Factory(historyRepositoryProvider);
  }

  /**
   * Static, so a caller that already has a repository can build the view model directly. It
   * creates a new object on every call.
   */
  public static WifiHistoryViewModel newInstance(WifiHistoryRepository historyRepository) {
    return new WifiHistoryViewModel(historyRepository);
  }
}
