package com.example.carissaexcubitor.di;

import com.example.carissaexcubitor.data.database.CarissaDatabase;
import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao;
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
public final class DatabaseModule_ProvideThreatCacheDaoFactory implements Factory<ThreatCacheDao> {
  private final Provider<CarissaDatabase> databaseProvider;

  public DatabaseModule_ProvideThreatCacheDaoFactory(Provider<CarissaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ThreatCacheDao get() {
    return provideThreatCacheDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideThreatCacheDaoFactory create(Provider<CarissaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideThreatCacheDaoFactory(databaseProvider);
  }

  public static ThreatCacheDao provideThreatCacheDao(CarissaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideThreatCacheDao(database));
  }
}
