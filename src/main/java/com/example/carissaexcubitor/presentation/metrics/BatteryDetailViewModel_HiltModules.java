/*
 * Declares two Dagger modules that register BatteryDetailViewModel under its class key.
 * BindsModule puts the injected instance into a map of ViewModel values, and KeyModule puts true
 * into a map of Boolean values under that same key.
 */
package com.example.carissaexcubitor.presentation.metrics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BatteryDetailViewModel_HiltModules {
  private BatteryDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BatteryDetailViewModel.class)
    public abstract ViewModel binds(BatteryDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BatteryDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
