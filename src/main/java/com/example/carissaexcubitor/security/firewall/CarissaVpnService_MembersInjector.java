/*
 * Fills the two dependency fields of a CarissaVpnService that has already been constructed.
 * injectMembers pulls one DnsPacketProcessor and one FirewallStatsRepository from the stored
 * providers and hands each to a static setter, which writes the field directly. The setters can
 * also be called on their own, so a service can be filled without any providers.
 */
package com.example.carissaexcubitor.security.firewall;

import com.example.carissaexcubitor.security.firewall.data.DnsPacketProcessor;
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CarissaVpnService_MembersInjector implements MembersInjector<CarissaVpnService> {
  private final Provider<DnsPacketProcessor> dnsPacketProcessorProvider;

  private final Provider<FirewallStatsRepository> statsRepositoryProvider;

  public CarissaVpnService_MembersInjector(Provider<DnsPacketProcessor> dnsPacketProcessorProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    this.dnsPacketProcessorProvider = dnsPacketProcessorProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
  }

  public static MembersInjector<CarissaVpnService> create(
      Provider<DnsPacketProcessor> dnsPacketProcessorProvider,
      Provider<FirewallStatsRepository> statsRepositoryProvider) {
    return new CarissaVpnService_MembersInjector(dnsPacketProcessorProvider, statsRepositoryProvider);
  }

  @Override
  public void injectMembers(CarissaVpnService instance) {
    // Every injectMembers call asks the providers again, so whether the service gets a shared
    // object or a new one depends on how each provider is scoped.
    injectDnsPacketProcessor(instance, dnsPacketProcessorProvider.get());
    injectStatsRepository(instance, statsRepositoryProvider.get());
  }

  public static void injectDnsPacketProcessor(CarissaVpnService instance,
      DnsPacketProcessor dnsPacketProcessor) {
    // Writes the field directly from another class, so the field in CarissaVpnService must stay
    // non-private and stay in this package.
    instance.dnsPacketProcessor = dnsPacketProcessor;
  }

  public static void injectStatsRepository(CarissaVpnService instance,
      FirewallStatsRepository statsRepository) {
    instance.statsRepository = statsRepository;
  }
}
