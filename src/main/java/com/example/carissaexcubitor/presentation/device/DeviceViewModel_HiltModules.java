/*
 * Registers DeviceViewModel in two class-keyed multibinding maps: BindsModule adds it as a
 * ViewModel, and KeyModule adds a true flag under the same DeviceViewModel key.
 */
package com.example.carissaexcubitor.presentation.device;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeviceViewModel_HiltModules {
  private DeviceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DeviceViewModel.class)
    public abstract ViewModel binds(DeviceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeviceViewModel.class)
    public static boolean provide() {
      // Returns a constant, so this map entry differs from others only by its DeviceViewModel key.
      return true;
    }
  }
}
