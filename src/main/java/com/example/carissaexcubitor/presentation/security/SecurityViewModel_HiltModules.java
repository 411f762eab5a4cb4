/*
 * Registers SecurityViewModel with the dependency graph through two map contributions keyed by its
 * class. BindsModule exposes the concrete view model as a ViewModel entry, and KeyModule adds a
 * true flag under the same key, so the key set lists view models the graph can build.
 */
package com.example.carissaexcubitor.presentation.security;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SecurityViewModel_HiltModules {
  private SecurityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SecurityViewModel.class)
    public abstract ViewModel binds(SecurityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SecurityViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
