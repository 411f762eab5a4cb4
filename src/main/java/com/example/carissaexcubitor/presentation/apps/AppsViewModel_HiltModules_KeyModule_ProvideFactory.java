/*
 * Wraps KeyModule.provide as a Dagger Factory<Boolean>. get boxes the constant true returned
 * there, and create hands out one lazily built, shared factory.
 */
package com.example.carissaexcubitor.presentation.apps;

import dagger.internal.Factory;

public final class AppsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to KeyModule, so the flag's value is defined in one place only.
   */
  public static boolean provide() {
    return AppsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AppsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
