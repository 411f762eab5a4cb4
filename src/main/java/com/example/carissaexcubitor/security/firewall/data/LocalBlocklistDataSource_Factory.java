/*
 * Builds LocalBlocklistDataSource objects whose only input is an Android Context. Each get() call
 * fetches a Context from the stored provider and passes it through newInstance to the constructor.
 */
package com.example.carissaexcubitor.security.firewall.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LocalBlocklistDataSource_Factory implements Factory<LocalBlocklistDataSource> {
  private final Provider<Context> contextProvider;

  public LocalBlocklistDataSource_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalBlocklistDataSource get() {
    // Nothing is cached here, so two get() calls give two separate data sources unless the graph
    // caches this factory.
    return newInstance(contextProvider.get());
  }

  public static LocalBlocklistDataSource_Factory create(Provider<Context> contextProvider) {
    return new LocalBlocklistDataSource_Factory(contextProvider);
  }

  public static LocalBlocklistDataSource newInstance(Context context) {
    return new LocalBlocklistDataSource(context);
  }
}
