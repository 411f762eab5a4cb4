/*
 * Supplies AnalyticsService objects to Dagger as a Factory, taking the needed Context from a
 * provider; the static newInstance lets callers build one from a Context directly.
 */
package com.example.carissaexcubitor.data.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsService_Factory implements Factory<AnalyticsService> {
  private final Provider<Context> contextProvider;

  public AnalyticsService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsService get() {
    // Each call constructs a new AnalyticsService and asks the provider for the Context again.
    return newInstance(contextProvider.get());
  }

  public static AnalyticsService_Factory create(Provider<Context> contextProvider) {
    return new AnalyticsService_Factory(contextProvider);
  }

  public static AnalyticsService newInstance(Context context) {
    return new AnalyticsService(context);
  }
}
