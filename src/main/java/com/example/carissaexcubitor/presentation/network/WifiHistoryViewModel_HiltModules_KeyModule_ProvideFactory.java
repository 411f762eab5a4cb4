/*
 * Hands Dagger the true marker from WifiHistoryViewModel_HiltModules.KeyModule, boxing it in get.
 * create always returns one shared instance.
 */
package com.example.carissaexcubitor.presentation.network;

import dagger.internal.Factory;

public final class WifiHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WifiHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WifiHistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this class only when create first touches it, so the instance is built
   * lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final WifiHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WifiHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
