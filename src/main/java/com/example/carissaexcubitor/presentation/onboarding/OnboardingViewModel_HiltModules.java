/*
 * Registers OnboardingViewModel in two Hilt multibinding maps under the same lazy class key.
 * KeyModule puts a constant true marker into a boolean map, and BindsModule adds the injected
 * OnboardingViewModel, typed as ViewModel, to a second map.
 */
package com.example.carissaexcubitor.presentation.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OnboardingViewModel_HiltModules {
  private OnboardingViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        OnboardingViewModel.class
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
        OnboardingViewModel.class
    )
    public abstract ViewModel binds(OnboardingViewModel vm);
  }
}
