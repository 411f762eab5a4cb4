package com.example.carissaexcubitor.di;

import android.content.Context;
import com.example.carissaexcubitor.data.notification.ThreatNotificationManager;
import com.example.carissaexcubitor.data.repository.SystemHealthRepository;
import com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator;
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ViewModelModule_ProvideFilesScannerViewModelFactory implements Factory<FilesScannerViewModel> {
  private final Provider<ThreatCascadeOrchestrator> cascadeOrchestratorProvider;

  private final Provider<ThreatNotificationManager> notificationManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SystemHealthRepository> systemHealthRepositoryProvider;

  public ViewModelModule_ProvideFilesScannerViewModelFactory(Provider<ThreatCascadeOrchestrator> cascadeOrchestratorProvider, Provider<ThreatNotificationManager> notificationManagerProvider, Provider<Context> contextProvider, Provider<SystemHealthRepository> systemHealthRepositoryProvider) {
    this.cascadeOrchestratorProvider = cascadeOrchestratorProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.contextProvider = contextProvider;
    this.systemHealthRepositoryProvider = systemHealthRepositoryProvider;
  }

  @Override
  public FilesScannerViewModel get() {
    return provideFilesScannerViewModel(cascadeOrchestratorProvider.get(), notificationManagerProvider.get(), contextProvider.get(), systemHealthRepositoryProvider.get());
  }

  public static ViewModelModule_ProvideFilesScannerViewModelFactory create(Provider<ThreatCascadeOrchestrator> cascadeOrchestratorProvider, Provider<ThreatNotificationManager> notificationManagerProvider, Provider<Context> contextProvider, Provider<SystemHealthRepository> systemHealthRepositoryProvider) {
    return new ViewModelModule_ProvideFilesScannerViewModelFactory(cascadeOrchestratorProvider, notificationManagerProvider, contextProvider, systemHealthRepositoryProvider);
  }

  public static FilesScannerViewModel provideFilesScannerViewModel(ThreatCascadeOrchestrator cascadeOrchestrator, ThreatNotificationManager notificationManager, Context context, SystemHealthRepository systemHealthRepository) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideFilesScannerViewModel(cascadeOrchestrator, notificationManager, context, systemHealthRepository));
  }
}
