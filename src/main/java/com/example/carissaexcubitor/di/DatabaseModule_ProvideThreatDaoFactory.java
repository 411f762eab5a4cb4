package com.example.carissaexcubitor.di;

import com.example.carissaexcubitor.data.database.CarissaDatabase;
import com.example.carissaexcubitor.data.database.dao.ThreatDao;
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
public final class DatabaseModule_ProvideThreatDaoFactory implements Factory<ThreatDao> {
  private final Provider<CarissaDatabase> databaseProvider;

  public DatabaseModule_ProvideThreatDaoFactory(Provider<CarissaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ThreatDao get() {
    return provideThreatDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideThreatDaoFactory create(Provider<CarissaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideThreatDaoFactory(databaseProvider);
  }

  public static ThreatDao provideThreatDao(CarissaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideThreatDao(database));
  }
}
