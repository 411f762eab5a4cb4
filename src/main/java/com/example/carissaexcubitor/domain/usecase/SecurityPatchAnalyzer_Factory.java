/*
 * Builds SecurityPatchAnalyzer objects for Dagger; get makes a new instance on each call, and the
 * analyzer needs no dependencies.
 */
package com.example.carissaexcubitor.domain.usecase;

import dagger.internal.Factory;

public final class SecurityPatchAnalyzer_Factory implements Factory<SecurityPatchAnalyzer> {
  @Override
  public SecurityPatchAnalyzer get() {
    return newInstance();
  }

  public static SecurityPatchAnalyzer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SecurityPatchAnalyzer newInstance() {
    return new SecurityPatchAnalyzer();
  }

  /**
   * The nested holder leaves create's shared factory unbuilt until first use, and the JVM's class
   * initialization guards that single construction.
   */
  private static final class InstanceHolder {
    private static final SecurityPatchAnalyzer_Factory INSTANCE = new SecurityPatchAnalyzer_Factory();
  }
}
