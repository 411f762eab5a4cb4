/*
 * Supplies the Boolean entry that KeyModule contributes for RamDetailViewModel. get() and
 * provide() both return KeyModule.provide(), and create() hands out one shared factory.
 */
package com.example.carissaexcubitor.presentation.metrics;

import dagger.internal.Factory;

public final class RamDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RamDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RamDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates INSTANCE only once, when create() first loads this holder class.
   */
  private static final class InstanceHolder {
    private static final RamDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RamDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
