package com.example.carissaexcubitor.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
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
public final class DataStoreModule_ProvideSystemHealthDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_ProvideSystemHealthDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return provideSystemHealthDataStore(contextProvider.get());
  }

  public static DataStoreModule_ProvideSystemHealthDataStoreFactory create(Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideSystemHealthDataStoreFactory(contextProvider);
  }

  public static DataStore<Preferences> provideSystemHealthDataStore(Context context) {
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideSystemHealthDataStore(context));
  }
}
