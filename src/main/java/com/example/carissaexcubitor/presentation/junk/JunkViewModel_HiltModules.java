/*
 * Declares two Dagger modules that register JunkViewModel under its class key. BindsModule puts
 * the injected instance into a map of ViewModel values, and KeyModule puts true into a map of
 * Boolean values under that same key.
 */
package com.example.carissaexcubitor.presentation.junk;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class JunkViewModel_HiltModules {
  private JunkViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(JunkViewModel.class)
    public abstract ViewModel binds(JunkViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(JunkViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
