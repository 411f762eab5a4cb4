/*
 * Registers NetworkViewModel in two Hilt multibinding maps under the same lazy class key.
 * KeyModule puts a constant true marker into a map of booleans, and BindsModule adds the injected
 * NetworkViewModel, typed as ViewModel, to a second map.
 */
package com.example.carissaexcubitor.presentation.network;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NetworkViewModel_HiltModules {
  private NetworkViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        NetworkViewModel.class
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
        NetworkViewModel.class
    )
    public abstract ViewModel binds(NetworkViewModel vm);
  }
}
