/*
 * Builds ScanWorker instances by pairing a caller-supplied context and worker parameters with two
 * repositories and a coroutine dispatcher drawn from injected providers. The instance method get
 * resolves every provider anew on each call and then hands off to the static newInstance. The
 * static create and newInstance let callers build the factory, or the worker itself, directly.
 */
package com.example.carissaexcubitor.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.example.carissaexcubitor.data.repository.ScanHistoryRepository;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ScanWorker_Factory {
  /**
   * Providers are held rather than plain values so each get call resolves its dependency at that
   * moment; whether the result is fresh or shared depends on the binding's scope.
   */
  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  private final Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ScanWorker_Factory(
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
    this.scanHistoryRepositoryProvider = scanHistoryRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  /**
   * Resolves the three providers in field order, then delegates to newInstance; if any provider
   * throws, no ScanWorker is built.
   */
  public ScanWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams, systemHealthRepositoryProvider.get(), scanHistoryRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static ScanWorker_Factory create(
      Provider<SystemHealthRepository> systemHealthRepositoryProvider,
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ScanWorker_Factory(systemHealthRepositoryProvider, scanHistoryRepositoryProvider, ioDispatcherProvider);
  }

  /**
   * Skips the providers entirely, so code that already holds concrete dependencies can build a
   * worker without a factory instance.
   */
  public static ScanWorker newInstance(Context appContext, WorkerParameters workerParams,
      SystemHealthRepository systemHealthRepository, ScanHistoryRepository scanHistoryRepository,
      CoroutineDispatcher ioDispatcher) {
    return new ScanWorker(appContext, workerParams, systemHealthRepository, scanHistoryRepository, ioDispatcher);
  }
}
