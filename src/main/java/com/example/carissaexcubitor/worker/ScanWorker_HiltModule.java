/*
 * Binds ScanWorker's assisted factory into the singleton component's map of worker factories as a
 * generic entry.
 */
package com.example.carissaexcubitor.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(SingletonComponent.class)
public interface ScanWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.example.carissaexcubitor.worker.ScanWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(ScanWorker_AssistedFactory factory);
}
