/*
 * Registers AppsViewModel in Dagger map multibindings keyed lazily by class. BindsModule exposes
 * the injected view model as a ViewModel value, and KeyModule puts a true flag under the same
 * class key.
 */
package com.example.carissaexcubitor.presentation.apps;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppsViewModel_HiltModules {
  private AppsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppsViewModel.class)
    public abstract ViewModel binds(AppsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant true, so every entry made through this method has the same value.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AppsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
