/*
 * Registers FirewallViewModel in two maps keyed by its class. BindsModule adds the view model
 * itself as a ViewModel entry, and KeyModule adds a constant true under the same key.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FirewallViewModel_HiltModules {
  private FirewallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FirewallViewModel.class)
    public abstract ViewModel binds(FirewallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FirewallViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
