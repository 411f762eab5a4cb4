/*
 * Builds StreakCalculator objects for Dagger; every get returns a new instance that has no
 * dependencies.
 */
package com.example.carissaexcubitor.domain.usecase;

import dagger.internal.Factory;

public final class StreakCalculator_Factory implements Factory<StreakCalculator> {
  @Override
  public StreakCalculator get() {
    return newInstance();
  }

  public static StreakCalculator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StreakCalculator newInstance() {
    return new StreakCalculator();
  }

  /**
   * The JVM builds this lazily, only once; every create call returns that same factory.
   */
  private static final class InstanceHolder {
    private static final StreakCalculator_Factory INSTANCE = new StreakCalculator_Factory();
  }
}
