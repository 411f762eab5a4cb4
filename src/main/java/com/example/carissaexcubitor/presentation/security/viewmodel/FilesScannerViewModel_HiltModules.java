/*
 * Makes FilesScannerViewModel known to the dependency graph. BindsModule enters the view model
 * into a ViewModel map under its class key, while KeyModule puts a true flag under the same key in
 * a separate map.
 */
package com.example.carissaexcubitor.presentation.security.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FilesScannerViewModel_HiltModules {
  private FilesScannerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The method has no body; the graph implements it by handing the constructed view model
     * through unchanged, typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FilesScannerViewModel.class)
    public abstract ViewModel binds(FilesScannerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FilesScannerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
