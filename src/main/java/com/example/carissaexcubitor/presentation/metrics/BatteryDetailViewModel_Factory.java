/*
 * Builds BatteryDetailViewModel instances for Dagger from a Context provider and a
 * CoroutineDispatcher provider. Each get() reads one value from each provider and passes them to
 * newInstance, which calls the BatteryDetailViewModel constructor.
 */
package com.example.carissaexcubitor.presentation.metrics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BatteryDetailViewModel_Factory implements Factory<BatteryDetailViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public BatteryDetailViewModel_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public BatteryDetailViewModel get() {
    // The Context comes first and the dispatcher second, matching the constructor. Callers that
    // already hold both values can call newInstance directly and skip the providers.
    return newInstance(contextProvider.get(), ioDispatcherProvider.get());
  }

  public static BatteryDetailViewModel_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new BatteryDetailViewModel_Factory(contextProvider, ioDispatcherProvider);
  }

  public static BatteryDetailViewModel newInstance(Context context,
      CoroutineDispatcher ioDispatcher) {
    return new BatteryDetailViewModel(context, ioDispatcher);
  }
}
