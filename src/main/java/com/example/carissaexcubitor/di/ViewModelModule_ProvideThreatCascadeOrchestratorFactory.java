package com.example.carissaexcubitor.di;

import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao;
import com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator;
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
public final class ViewModelModule_ProvideThreatCascadeOrchestratorFactory implements Factory<ThreatCascadeOrchestrator> {
  private final Provider<ThreatCacheDao> threatCacheDaoProvider;

  public ViewModelModule_ProvideThreatCascadeOrchestratorFactory(Provider<ThreatCacheDao> threatCacheDaoProvider) {
    this.threatCacheDaoProvider = threatCacheDaoProvider;
  }

  @Override
  public ThreatCascadeOrchestrator get() {
    return provideThreatCascadeOrchestrator(threatCacheDaoProvider.get());
  }

  public static ViewModelModule_ProvideThreatCascadeOrchestratorFactory create(Provider<ThreatCacheDao> threatCacheDaoProvider) {
    return new ViewModelModule_ProvideThreatCascadeOrchestratorFactory(threatCacheDaoProvider);
  }

  public static ThreatCascadeOrchestrator provideThreatCascadeOrchestrator(ThreatCacheDao threatCacheDao) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideThreatCascadeOrchestrator(threatCacheDao));
  }
}
