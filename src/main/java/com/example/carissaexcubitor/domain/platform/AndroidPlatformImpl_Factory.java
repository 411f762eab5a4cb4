/*
 * Builds AndroidPlatformImpl objects for Dagger; get returns a new instance on each call, so this
 * class caches no platform object.
 */
package com.example.carissaexcubitor.domain.platform;

import dagger.internal.Factory;

public final class AndroidPlatformImpl_Factory implements Factory<AndroidPlatformImpl> {
  @Override
  public AndroidPlatformImpl get() {
    return newInstance();
  }

  public static AndroidPlatformImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidPlatformImpl newInstance() {
    return new AndroidPlatformImpl();
  }

  /**
   * The holder class is first loaded when create touches it, so the JVM builds the one shared
   * factory lazily, with no extra locking.
   */
  private static final class InstanceHolder {
    private static final AndroidPlatformImpl_Factory INSTANCE = new AndroidPlatformImpl_Factory();
  }
}
