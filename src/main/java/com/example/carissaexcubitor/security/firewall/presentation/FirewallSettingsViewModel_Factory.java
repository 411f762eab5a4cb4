/*
 * Builds FirewallSettingsViewModel objects from an Android Context, a FirewallStatsRepository and
 * a LocalBlocklistDataSource. create stores the three providers. Each get() call fetches one value
 * from each provider and passes them to newInstance, which calls the constructor. The same
 * repository and blocklist provider types also feed the other firewall factories, so a settings
 * view model can share those objects with other view models when their bindings are scoped.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

import android.content.Context;

import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository;
import com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FirewallSettingsViewModel_Factory implements Factory<FirewallSettingsViewModel> {
  // Supplies whatever Context the graph binds; its kind is decided where that binding is declared.
  private final Provider<Context> contextProvider;

  private final Provider<FirewallStatsRepository> statsRepositoryProvider;

  private final Provider<LocalBlocklistDataSource> blocklistDataSourceProvider;

  public FirewallSettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider,
      Provider<LocalBlocklistDataSource> blocklistDataSourceProvider) {
    this.contextProvider = contextProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.blocklistDataSourceProvider = blocklistDataSourceProvider;
  }

  @Override
  public FirewallSettingsViewModel get() {
    // Arguments are evaluated left to right, so the context provider is asked first, then the
    // statistics provider, then the blocklist provider.
    return newInstance(contextProvider.get(), statsRepositoryProvider.get(), blocklistDataSourceProvider.get());
  }

  public static FirewallSettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider,
      Provider<LocalBlocklistDataSource> blocklistDataSourceProvider) {
    return new FirewallSettingsViewModel_Factory(contextProvider, statsRepositoryProvider, blocklistDataSourceProvider);
  }

  // Lets a caller, such as a test, build the view model directly from three existing objects.
  public static FirewallSettingsViewModel newInstance(Context context,
      FirewallStatsRepository statsRepository, LocalBlocklistDataSource blocklistDataSource) {
    return new FirewallSettingsViewModel(context, statsRepository, blocklistDataSource);
  }
}
