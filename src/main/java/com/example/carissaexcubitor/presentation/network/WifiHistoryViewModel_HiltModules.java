/*
 * Registers WifiHistoryViewModel in two Hilt multibinding maps under the same lazy class key.
 * KeyModule puts a constant true marker into a boolean map, and BindsModule adds the injected
 * WifiHistoryViewModel, typed as ViewModel, to a second map.
 */
package com.example.carissaexcubitor.presentation.network;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WifiHistoryViewModel_HiltModules {
  private WifiHistoryViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        WifiHistoryViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        WifiHistoryViewModel.class
    )
    public abstract ViewModel binds(WifiHistoryViewModel vm);
  }
}
