/*
 * Hands Dagger the true marker from NetworkViewModel_HiltModules.KeyModule, boxing it in get.
 * create always returns the one shared instance.
 */
package com.example.carissaexcubitor.presentation.network;

import dagger.internal.Factory;

public final class NetworkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NetworkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NetworkViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM runs class initialization for this holder only on the first call to create, so the
   * single instance is built lazily and once.
   */
  private static final class InstanceHolder {
    private static final NetworkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NetworkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
