/*
 * Builds NetworkViewModel instances for Dagger from four providers. The constructor or create
 * stores the providers, and each get call pulls one value from every provider and passes them to
 * newInstance, which calls the view model's constructor. The factory keeps no other state, so
 * whether the services are shared or new on each call depends on how the providers are scoped.
 */
package com.example.carissaexcubitor.presentation.network;

import com.example.carissaexcubitor.data.analytics.AnalyticsService;
import com.example.carissaexcubitor.data.repository.WifiHistoryRepository;
import com.example.carissaexcubitor.data.wifi.WifiScannerService;
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkViewModel_Factory implements Factory<NetworkViewModel> {
  private final Provider<WifiScannerService> wifiScannerProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<WifiHistoryRepository> historyRepositoryProvider;

  private final Provider<FirewallStatsRepository> firewallStatsRepositoryProvider;

  public NetworkViewModel_Factory(Provider<WifiScannerService> wifiScannerProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<WifiHistoryRepository> historyRepositoryProvider,
      Provider<FirewallStatsRepository> firewallStatsRepositoryProvider) {
    this.wifiScannerProvider = wifiScannerProvider;
    this.analyticsProvider = analyticsProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.firewallStatsRepositoryProvider = firewallStatsRepositoryProvider;
  }

  @Override
  public NetworkViewModel get() {
    // Java evaluates these arguments left to right, so the Wi-Fi scanner is resolved first and the
    // firewall stats repository last. If any provider throws, the later providers are never called
    // and no view model is built.
    return newInstance(wifiScannerProvider.get(), analyticsProvider.get(), historyRepositoryProvider.get(), firewallStatsRepositoryProvider.get());
  }

  public static NetworkViewModel_Factory create(
      Provider<WifiScannerService> wifiScannerProvider, Provider<AnalyticsService> analyticsProvider,
      Provider<WifiHistoryRepository> historyRepositoryProvider,
      Provider<FirewallStatsRepository> firewallStatsRepositoryProvider) {
    return new NetworkViewModel_Factory(wifiScannerProvider, analyticsProvider, historyRepositoryProvider, firewallStatsRepositoryProvider);
  }

  /**
   * Static, so code that already holds resolved dependencies can build the view model without a
   * factory. Arguments are positional and go straight to the NetworkViewModel constructor in this
   * order.
   */
  public static NetworkViewModel newInstance(WifiScannerService wifiScanner,
      AnalyticsService analytics, WifiHistoryRepository historyRepository,
      FirewallStatsRepository firewallStatsRepository) {
    return new NetworkViewModel(wifiScanner, analytics, historyRepository, firewallStatsRepository);
  }
}
