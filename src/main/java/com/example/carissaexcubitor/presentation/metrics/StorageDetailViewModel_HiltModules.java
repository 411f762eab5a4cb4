/*
 * Declares two Dagger modules that register StorageDetailViewModel under its class key.
 * BindsModule puts the injected instance into a map of ViewModel values, and KeyModule puts true
 * into a map of Boolean values under that same key.
 */
package com.example.carissaexcubitor.presentation.metrics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StorageDetailViewModel_HiltModules {
  private StorageDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StorageDetailViewModel.class)
    public abstract ViewModel binds(StorageDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StorageDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
