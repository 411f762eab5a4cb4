/*
 * Builds BlocklistManagerViewModel objects, each given a LocalBlocklistDataSource. create stores
 * the provider. Each get() call fetches one data source and passes it through newInstance to the
 * constructor.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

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
public final class BlocklistManagerViewModel_Factory implements Factory<BlocklistManagerViewModel> {
  private final Provider<LocalBlocklistDataSource> blocklistDataSourceProvider;

  public BlocklistManagerViewModel_Factory(
      Provider<LocalBlocklistDataSource> blocklistDataSourceProvider) {
    this.blocklistDataSourceProvider = blocklistDataSourceProvider;
  }

  @Override
  public BlocklistManagerViewModel get() {
    // Each call yields a new view model; keeping one view model per screen is left to whatever
    // calls this factory.
    return newInstance(blocklistDataSourceProvider.get());
  }

  public static BlocklistManagerViewModel_Factory create(
      Provider<LocalBlocklistDataSource> blocklistDataSourceProvider) {
    return new BlocklistManagerViewModel_Factory(blocklistDataSourceProvider);
  }

  // Static path for building the view model directly when a data source is already available.
  public static BlocklistManagerViewModel newInstance(
      LocalBlocklistDataSource blocklistDataSource) {
    return new BlocklistManagerViewModel(blocklistDataSource);
  }
}
