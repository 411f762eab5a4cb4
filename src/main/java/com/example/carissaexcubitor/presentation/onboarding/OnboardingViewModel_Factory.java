/*
 * Builds OnboardingViewModel for Dagger from four providers, one of them an Android Context. Each
 * get call asks every stored provider for one value, in constructor-argument order, and forwards
 * the values to newInstance. No state beyond the providers is kept, and newInstance always uses
 * new, so repeated get calls return distinct view model objects.
 */
package com.example.carissaexcubitor.presentation.onboarding;

import android.content.Context;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.monitoring.UsageStatsService;
import com.example.carissaexcubitor.data.preferences.EncryptedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<UsageStatsService> usageStatsServiceProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<EncryptedPreferencesManager> encryptedPrefsProvider;

  /**
   * This provider is resolved on every get call like the others. Which Context arrives depends on
   * the binding that supplies this provider.
   */
  private final Provider<Context> contextProvider;

  public OnboardingViewModel_Factory(Provider<UsageStatsService> usageStatsServiceProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<EncryptedPreferencesManager> encryptedPrefsProvider,
      Provider<Context> contextProvider) {
    this.usageStatsServiceProvider = usageStatsServiceProvider;
    this.analyticsProvider = analyticsProvider;
    this.encryptedPrefsProvider = encryptedPrefsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Arguments are evaluated left to right, so an exception from the usage-stats provider stops
    // the other three from being called.
    return newInstance(usageStatsServiceProvider.get(), analyticsProvider.get(), encryptedPrefsProvider.get(), contextProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<UsageStatsService> usageStatsServiceProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<EncryptedPreferencesManager> encryptedPrefsProvider,
      Provider<Context> contextProvider) {
    return new OnboardingViewModel_Factory(usageStatsServiceProvider, analyticsProvider, encryptedPrefsProvider, contextProvider);
  }

  /**
   * Static, for callers that already hold all four dependencies. The order of the parameters
   * matches the OnboardingViewModel constructor.
   */
  public static OnboardingViewModel newInstance(UsageStatsService usageStatsService,
      AnalyticsService analytics, EncryptedPreferencesManager encryptedPrefs, Context context) {
    return new OnboardingViewModel(usageStatsService, analytics, encryptedPrefs, context);
  }
}
