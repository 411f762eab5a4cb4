/*
 * Creates FilesScannerViewModel instances from four providers: the cascade orchestrator, the
 * notification manager, the Android Context and the system health repository. The graph gets the
 * factory via create() and calls get() when a view model is needed. get() resolves each provider
 * once and passes the results to newInstance(), which calls the constructor. Tests or other code
 * can call newInstance() directly with concrete objects. No state beyond the stored providers is
 * kept.
 */
package com.example.carissaexcubitor.presentation.security.viewmodel;

import android.content.Context;

import com.example.carissaexcubitor.data.notification.ThreatNotificationManager;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilesScannerViewModel_Factory implements Factory<FilesScannerViewModel> {
  private final Provider<ThreatCascadeOrchestrator> cascadeOrchestratorProvider;

  private final Provider<ThreatNotificationManager> notificationManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  public FilesScannerViewModel_Factory(
      Provider<ThreatCascadeOrchestrator> cascadeOrchestratorProvider,
      Provider<ThreatNotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider) {
    this.cascadeOrchestratorProvider = cascadeOrchestratorProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.contextProvider = contextProvider;
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
  }

  @Override
  public FilesScannerViewModel get() {
    // Resolves the providers in constructor order on every call and returns a fresh view model
    // each time. Provider scoping decides whether the dependencies are shared between calls.
    return newInstance(cascadeOrchestratorProvider.get(), notificationManagerProvider.get(), contextProvider.get(), systemHealthRepositoryProvider.get());
  }

  public static FilesScannerViewModel_Factory create(
      Provider<ThreatCascadeOrchestrator> cascadeOrchestratorProvider,
      Provider<ThreatNotificationManager> notificationManagerProvider,
      Provider<Context> contextProvider,
      Provider<SystemHealthRepository> systemHealthRepositoryProvider) {
    return new FilesScannerViewModel_Factory(cascadeOrchestratorProvider, notificationManagerProvider, contextProvider, systemHealthRepositoryProvider);
  }

  /**
   * Arguments are passed through positionally, so their order must stay aligned with the
   * FilesScannerViewModel constructor.
   */
  public static FilesScannerViewModel newInstance(ThreatCascadeOrchestrator cascadeOrchestrator,
      ThreatNotificationManager notificationManager, Context context,
      SystemHealthRepository systemHealthRepository) {
    return new FilesScannerViewModel(cascadeOrchestrator, notificationManager, context, systemHealthRepository);
  }
}
