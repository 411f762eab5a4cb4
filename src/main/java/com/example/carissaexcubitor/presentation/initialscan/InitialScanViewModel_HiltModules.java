/*
 * Registers InitialScanViewModel in two class-keyed multibinding maps: BindsModule maps the class
 * to the instance as a ViewModel, and KeyModule maps the same class to true.
 */
package com.example.carissaexcubitor.presentation.initialscan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InitialScanViewModel_HiltModules {
  private InitialScanViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InitialScanViewModel.class)
    public abstract ViewModel binds(InitialScanViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The flag is constant, so every lookup of this entry yields true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(InitialScanViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
