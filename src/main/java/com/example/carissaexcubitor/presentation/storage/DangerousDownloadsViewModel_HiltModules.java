/*
 * Registers DangerousDownloadsViewModel with the dependency graph under its class key. BindsModule
 * contributes the view model as a ViewModel map entry, and KeyModule contributes a true flag in a
 * separate map under the same key.
 */
package com.example.carissaexcubitor.presentation.storage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DangerousDownloadsViewModel_HiltModules {
  private DangerousDownloadsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed; the graph fulfils the binding by passing the constructed view model
     * through as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DangerousDownloadsViewModel.class)
    public abstract ViewModel binds(DangerousDownloadsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DangerousDownloadsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
