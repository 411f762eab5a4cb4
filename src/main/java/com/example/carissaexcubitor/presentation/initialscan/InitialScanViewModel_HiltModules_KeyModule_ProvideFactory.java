/*
 * Supplies the InitialScanViewModel key flag as a Factory by delegating to KeyModule.provide; the
 * factory holds no state, so create returns one shared instance.
 */
package com.example.carissaexcubitor.presentation.initialscan;

import dagger.internal.Factory;

public final class InitialScanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InitialScanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InitialScanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when InstanceHolder is first loaded, which happens on the first create
   * call, and JVM class initialization runs only once.
   */
  private static final class InstanceHolder {
    private static final InitialScanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InitialScanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
