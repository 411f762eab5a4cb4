/*
 * Builds ActivityTimelineBuilder objects for Dagger; each get call creates a new instance, and the
 * builder takes no dependencies.
 */
package com.example.carissaexcubitor.domain.usecase;

import dagger.internal.Factory;

public final class ActivityTimelineBuilder_Factory implements Factory<ActivityTimelineBuilder> {
  @Override
  public ActivityTimelineBuilder get() {
    return newInstance();
  }

  public static ActivityTimelineBuilder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActivityTimelineBuilder newInstance() {
    return new ActivityTimelineBuilder();
  }

  /**
   * Loaded only when create first runs, so the JVM builds this single shared factory lazily,
   * without explicit locking.
   */
  private static final class InstanceHolder {
    private static final ActivityTimelineBuilder_Factory INSTANCE = new ActivityTimelineBuilder_Factory();
  }
}
