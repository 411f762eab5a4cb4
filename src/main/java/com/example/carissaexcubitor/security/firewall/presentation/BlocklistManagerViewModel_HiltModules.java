/*
 * Registers BlocklistManagerViewModel in two maps keyed by its class. BindsModule puts the view
 * model itself in as a ViewModel entry, and KeyModule adds a constant true under the same key.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BlocklistManagerViewModel_HiltModules {
  private BlocklistManagerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BlocklistManagerViewModel.class)
    public abstract ViewModel binds(BlocklistManagerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BlocklistManagerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
