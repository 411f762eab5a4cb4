/*
 * Assembles SecurityScanner objects from four injected dependencies: a Context, a coroutine
 * dispatcher meant for I/O work, a WhitelistManager and an AndroidPlatform. The factory stores
 * only the providers, not their values. On each get call it resolves all four again and passes
 * them to newInstance. Whether a dependency ends up shared or new therefore depends on how its
 * provider is bound, not on this class.
 */
package com.example.carissaexcubitor.domain.usecase;

import android.content.Context;

import com.example.carissaexcubitor.data.preferences.WhitelistManager;
import com.example.carissaexcubitor.domain.platform.AndroidPlatform;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SecurityScanner_Factory implements Factory<SecurityScanner> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<WhitelistManager> whitelistManagerProvider;

  private final Provider<AndroidPlatform> platformProvider;

  public SecurityScanner_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<WhitelistManager> whitelistManagerProvider,
      Provider<AndroidPlatform> platformProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.whitelistManagerProvider = whitelistManagerProvider;
    this.platformProvider = platformProvider;
  }

  @Override
  public SecurityScanner get() {
    // The providers are queried left to right in constructor order. If one of them throws, the
    // later ones are never called and no scanner is built.
    return newInstance(contextProvider.get(), ioDispatcherProvider.get(), whitelistManagerProvider.get(), platformProvider.get());
  }

  /**
   * Unlike the factories with no dependencies, create returns a new factory on every call, because
   * each factory carries its own set of providers.
   */
  public static SecurityScanner_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<WhitelistManager> whitelistManagerProvider,
      Provider<AndroidPlatform> platformProvider) {
    return new SecurityScanner_Factory(contextProvider, ioDispatcherProvider, whitelistManagerProvider, platformProvider);
  }

  /**
   * The arguments are positional, so their order here must stay the same as in the SecurityScanner
   * constructor it calls.
   */
  public static SecurityScanner newInstance(Context context, CoroutineDispatcher ioDispatcher,
      WhitelistManager whitelistManager, AndroidPlatform platform) {
    return new SecurityScanner(context, ioDispatcher, whitelistManager, platform);
  }
}
