/*
 * Registers PermissionsViewModel in two Hilt multibinding maps under the same lazy class key.
 * KeyModule contributes a constant true marker to a boolean map, and BindsModule adds the injected
 * PermissionsViewModel, typed as ViewModel, to a second map.
 */
package com.example.carissaexcubitor.presentation.permissions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PermissionsViewModel_HiltModules {
  private PermissionsViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        PermissionsViewModel.class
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
        PermissionsViewModel.class
    )
    public abstract ViewModel binds(PermissionsViewModel vm);
  }
}
