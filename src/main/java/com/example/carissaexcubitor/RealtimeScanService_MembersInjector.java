/*
 * Fills a RealtimeScanService's securityScanner and threatRepository fields from two providers,
 * implementing Dagger's MembersInjector; injectMembers takes one value from each provider and
 * passes it to a static setter that assigns the field directly.
 */
package com.example.carissaexcubitor;

import com.example.carissaexcubitor.data.repository.ThreatRepository;
import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RealtimeScanService_MembersInjector implements MembersInjector<RealtimeScanService> {
  private final Provider<SecurityScanner> securityScannerProvider;

  private final Provider<ThreatRepository> threatRepositoryProvider;

  public RealtimeScanService_MembersInjector(Provider<SecurityScanner> securityScannerProvider,
      Provider<ThreatRepository> threatRepositoryProvider) {
    this.securityScannerProvider = securityScannerProvider;
    this.threatRepositoryProvider = threatRepositoryProvider;
  }

  public static MembersInjector<RealtimeScanService> create(
      Provider<SecurityScanner> securityScannerProvider,
      Provider<ThreatRepository> threatRepositoryProvider) {
    return new RealtimeScanService_MembersInjector(securityScannerProvider, threatRepositoryProvider);
  }

  @Override
  public void injectMembers(RealtimeScanService instance) {
    // The scanner is set before the repository, and each provider is asked once per injection, so
    // sharing depends on how each is bound.
    injectSecurityScanner(instance, securityScannerProvider.get());
    injectThreatRepository(instance, threatRepositoryProvider.get());
  }

  public static void injectSecurityScanner(RealtimeScanService instance,
      SecurityScanner securityScanner) {
    // Assigning the field directly needs it visible from this package; the static setters also let
    // a caller inject a single field alone.
    instance.securityScanner = securityScanner;
  }

  public static void injectThreatRepository(RealtimeScanService instance,
      ThreatRepository threatRepository) {
    instance.threatRepository = threatRepository;
  }
}
