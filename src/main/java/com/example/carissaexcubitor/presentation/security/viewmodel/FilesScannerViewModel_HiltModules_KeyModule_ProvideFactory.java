/*
 * Supplies the KeyModule flag for FilesScannerViewModel as a Factory<Boolean>, shared through a
 * single lazily created instance.
 */
package com.example.carissaexcubitor.presentation.security.viewmodel;

import dagger.internal.Factory;

public final class FilesScannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive flag, which provide() always returns as true.
    return provide();
  }

  public static FilesScannerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FilesScannerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes INSTANCE on the first create() call, once and thread-safely, without
   * explicit locking.
   */
  private static final class InstanceHolder {
    private static final FilesScannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FilesScannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
