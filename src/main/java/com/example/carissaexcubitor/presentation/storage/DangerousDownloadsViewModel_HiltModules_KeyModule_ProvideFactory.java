/*
 * Supplies the DangerousDownloadsViewModel key flag as a Factory<Boolean>, reusing one instance
 * created on first request.
 */
package com.example.carissaexcubitor.presentation.storage;

import dagger.internal.Factory;

public final class DangerousDownloadsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result, which is always true because KeyModule.provide() returns a
    // constant.
    return provide();
  }

  public static DangerousDownloadsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DangerousDownloadsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Class initialization of this holder occurs on the first create() call, so INSTANCE is built
   * once and thread-safely.
   */
  private static final class InstanceHolder {
    private static final DangerousDownloadsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DangerousDownloadsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
