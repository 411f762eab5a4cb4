/*
 * Builds AuthViewModel instances from providers for a FirebaseAuthService, an AnalyticsService and
 * a Context. The providers are stored at construction. Each get resolves all three again and
 * passes them positionally through newInstance to the view model's constructor. create allocates a
 * new factory per call, since each factory holds its own providers.
 */
package com.example.carissaexcubitor.presentation.auth;

import android.content.Context;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.firebase.FirebaseAuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<FirebaseAuthService> authServiceProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<Context> contextProvider;

  public AuthViewModel_Factory(Provider<FirebaseAuthService> authServiceProvider,
      Provider<AnalyticsService> analyticsProvider, Provider<Context> contextProvider) {
    this.authServiceProvider = authServiceProvider;
    this.analyticsProvider = analyticsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthViewModel get() {
    // Resolution runs auth service, then analytics, then Context. If a provider throws, no view
    // model is built.
    return newInstance(authServiceProvider.get(), analyticsProvider.get(), contextProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<FirebaseAuthService> authServiceProvider,
      Provider<AnalyticsService> analyticsProvider, Provider<Context> contextProvider) {
    return new AuthViewModel_Factory(authServiceProvider, analyticsProvider, contextProvider);
  }

  public static AuthViewModel newInstance(FirebaseAuthService authService,
      AnalyticsService analytics, Context context) {
    return new AuthViewModel(authService, analytics, context);
  }
}
