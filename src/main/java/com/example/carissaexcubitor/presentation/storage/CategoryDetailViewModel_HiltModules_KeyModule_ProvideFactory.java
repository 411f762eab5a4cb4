/*
 * Exposes the CategoryDetailViewModel key flag as a Factory<Boolean>, with one shared instance
 * created on first use.
 */
package com.example.carissaexcubitor.presentation.storage;

import dagger.internal.Factory;

public final class CategoryDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Returns the flag boxed as Boolean; provide() always yields true.
    return provide();
  }

  public static CategoryDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CategoryDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create() first touches it, giving a single lazily
   * built instance without synchronization code.
   */
  private static final class InstanceHolder {
    private static final CategoryDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CategoryDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
