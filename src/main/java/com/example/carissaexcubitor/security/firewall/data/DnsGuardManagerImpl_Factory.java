/*
 * Builds DnsGuardManagerImpl objects from a local blocklist source and a SafeBrowsingRepository.
 * create only wraps the two providers and builds nothing. Each get() call asks both providers for
 * a value and passes them, blocklist first, to newInstance, which calls the constructor.
 */
package com.example.carissaexcubitor.security.firewall.data;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DnsGuardManagerImpl_Factory implements Factory<DnsGuardManagerImpl> {
  private final Provider<LocalBlocklistDataSource> localBlocklistProvider;

  private final Provider<SafeBrowsingRepository> safeBrowsingProvider;

  public DnsGuardManagerImpl_Factory(Provider<LocalBlocklistDataSource> localBlocklistProvider,
      Provider<SafeBrowsingRepository> safeBrowsingProvider) {
    this.localBlocklistProvider = localBlocklistProvider;
    this.safeBrowsingProvider = safeBrowsingProvider;
  }

  @Override
  public DnsGuardManagerImpl get() {
    // Argument order must match the constructor: blocklist source first, then the safe-browsing
    // repository.
    return newInstance(localBlocklistProvider.get(), safeBrowsingProvider.get());
  }

  public static DnsGuardManagerImpl_Factory create(
      Provider<LocalBlocklistDataSource> localBlocklistProvider,
      Provider<SafeBrowsingRepository> safeBrowsingProvider) {
    return new DnsGuardManagerImpl_Factory(localBlocklistProvider, safeBrowsingProvider);
  }

  // Lets a caller build the manager directly when both dependencies are already at hand.
  public static DnsGuardManagerImpl newInstance(LocalBlocklistDataSource localBlocklist,
      SafeBrowsingRepository safeBrowsing) {
    return new DnsGuardManagerImpl(localBlocklist, safeBrowsing);
  }
}
