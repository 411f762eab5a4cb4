package com.example.carissaexcubitor.di;

import com.example.carissaexcubitor.data.database.CarissaDatabase;
import com.example.carissaexcubitor.data.database.dao.WifiScanHistoryDao;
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
public final class DatabaseModule_ProvideWifiScanHistoryDaoFactory implements Factory<WifiScanHistoryDao> {
  private final Provider<CarissaDatabase> databaseProvider;

  public DatabaseModule_ProvideWifiScanHistoryDaoFactory(Provider<CarissaDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WifiScanHistoryDao get() {
    return provideWifiScanHistoryDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideWifiScanHistoryDaoFactory create(Provider<CarissaDatabase> databaseProvider) {
    return new DatabaseModule_ProvideWifiScanHistoryDaoFactory(databaseProvider);
  }

  public static WifiScanHistoryDao provideWifiScanHistoryDao(CarissaDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideWifiScanHistoryDao(database));
  }
}
