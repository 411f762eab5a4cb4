package com.example.carissaexcubitor.di;

import com.example.carissaexcubitor.data.database.CarissaDatabase;
import com.example.carissaexcubitor.data.database.dao.ScanHistoryDao;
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
public final class DatabaseModule_ProvideScanHistoryDaoFactory implements Factory<ScanHistoryDao> {
  private final Provider<CarissaDatabase> databaseProvider;

  public DatabaseModule_ProvideScanHistoryDaoFactory(Provider<CarissaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ScanHistoryDao get() {
    return provideScanHistoryDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideScanHistoryDaoFactory create(Provider<CarissaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideScanHistoryDaoFactory(databaseProvider);
  }

  public static ScanHistoryDao provideScanHistoryDao(CarissaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideScanHistoryDao(database));
  }
}
