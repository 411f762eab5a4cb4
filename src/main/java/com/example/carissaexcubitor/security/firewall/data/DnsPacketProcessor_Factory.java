/*
 * Builds DnsPacketProcessor objects, each holding a DnsGuardManager and a FirewallStatsRepository.
 * create stores the two providers. Each get() call fetches one value from each provider and passes
 * them to newInstance, which calls the constructor. The guard manager is requested through its
 * domain interface, so the processor receives whichever implementation the graph binds to that
 * interface.
 */
package com.example.carissaexcubitor.security.firewall.data;

import com.example.carissaexcubitor.security.firewall.domain.DnsGuardManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DnsPacketProcessor_Factory implements Factory<DnsPacketProcessor> {
  private final Provider<DnsGuardManager> dnsGuardManagerProvider;

  private final Provider<FirewallStatsRepository> statsRepositoryProvider;

  public DnsPacketProcessor_Factory(Provider<DnsGuardManager> dnsGuardManagerProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    this.dnsGuardManagerProvider = dnsGuardManagerProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
  }

  @Override
  public DnsPacketProcessor get() {
    // Java evaluates arguments left to right, so the guard manager provider is asked before the
    // statistics provider.
    return newInstance(dnsGuardManagerProvider.get(), statsRepositoryProvider.get());
  }

  public static DnsPacketProcessor_Factory create(
      Provider<DnsGuardManager> dnsGuardManagerProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    return new DnsPacketProcessor_Factory(dnsGuardManagerProvider, statsRepositoryProvider);
  }

  public static DnsPacketProcessor newInstance(DnsGuardManager dnsGuardManager,
      FirewallStatsRepository statsRepository) {
    return new DnsPacketProcessor(dnsGuardManager, statsRepository);
  }
}
