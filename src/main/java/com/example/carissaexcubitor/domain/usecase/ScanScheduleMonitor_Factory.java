/*
 * Creates ScanScheduleMonitor objects from an injected Context. The factory holds the Context
 * provider rather than a Context, and it queries that provider again on every get call, so each
 * monitor receives whatever that provider returns at that moment.
 */
package com.example.carissaexcubitor.domain.usecase;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanScheduleMonitor_Factory implements Factory<ScanScheduleMonitor> {
  private final Provider<Context> contextProvider;

  public ScanScheduleMonitor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScanScheduleMonitor get() {
    return newInstance(contextProvider.get());
  }

  public static ScanScheduleMonitor_Factory create(Provider<Context> contextProvider) {
    return new ScanScheduleMonitor_Factory(contextProvider);
  }

  /**
   * A static path for callers that already hold a Context, which skips the provider entirely.
   */
  public static ScanScheduleMonitor newInstance(Context context) {
    return new ScanScheduleMonitor(context);
  }
}
