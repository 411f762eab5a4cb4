/*
 * Lets the dependency graph fill the fields of an existing CarissaVpnService.
 */
package com.example.carissaexcubitor.security.firewall;

public interface CarissaVpnService_GeneratedInjector {
  void injectCarissaVpnService(CarissaVpnService carissaVpnService);
}
