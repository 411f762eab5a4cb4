/*
 * Adds HomeViewModel to class-keyed multibinding maps: BindsModule binds it as a ViewModel, and
 * KeyModule puts a constant true under the same HomeViewModel key.
 */
package com.example.carissaexcubitor.presentation.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding with no body; the HomeViewModel argument is the object that becomes the
     * ViewModel entry for this key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
