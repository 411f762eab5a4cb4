/*
 * Builds DangerousDownloadsViewModel instances from a single provider of the suspicious downloads
 * repository. The graph obtains the factory via create() and calls get(), which resolves the
 * provider and passes the repository to newInstance(). newInstance() then calls the constructor.
 */
package com.example.carissaexcubitor.presentation.storage;

import com.example.carissaexcubitor.data.storage.SuspiciousDownloadsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DangerousDownloadsViewModel_Factory implements Factory<DangerousDownloadsViewModel> {
  private final Provider<SuspiciousDownloadsRepository> suspiciousDownloadsRepositoryProvider;

  public DangerousDownloadsViewModel_Factory(
      Provider<SuspiciousDownloadsRepository> suspiciousDownloadsRepositoryProvider) {
    this.suspiciousDownloadsRepositoryProvider = suspiciousDownloadsRepositoryProvider;
  }

  @Override
  public DangerousDownloadsViewModel get() {
    // Resolves the repository on every call and returns a new view model each time.
    return newInstance(suspiciousDownloadsRepositoryProvider.get());
  }

  public static DangerousDownloadsViewModel_Factory create(
      Provider<SuspiciousDownloadsRepository> suspiciousDownloadsRepositoryProvider) {
    return new DangerousDownloadsViewModel_Factory(suspiciousDownloadsRepositoryProvider);
  }

  public static DangerousDownloadsViewModel newInstance(
      SuspiciousDownloadsRepository suspiciousDownloadsRepository) {
    // Callers that already hold a repository can use this directly, bypassing the provider.
    return new DangerousDownloadsViewModel(suspiciousDownloadsRepository);
  }
}
