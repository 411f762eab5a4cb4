/*
 * Builds LockViewModel instances for Dagger from a single SecurityScanner provider. The
 * constructor or create() stores the provider, and each get() reads one scanner from it and hands
 * it to newInstance, which calls the LockViewModel constructor.
 */
package com.example.carissaexcubitor.presentation.lock;

import com.example.carissaexcubitor.domain.usecase.SecurityScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockViewModel_Factory implements Factory<LockViewModel> {
  private final Provider<SecurityScanner> securityScannerProvider;

  public LockViewModel_Factory(Provider<SecurityScanner> securityScannerProvider) {
    this.securityScannerProvider = securityScannerProvider;
  }

  @Override
  public LockViewModel get() {
    return newInstance(securityScannerProvider.get());
  }

  public static LockViewModel_Factory create(Provider<SecurityScanner> securityScannerProvider) {
    return new LockViewModel_Factory(securityScannerProvider);
  }

  public static LockViewModel newInstance(SecurityScanner securityScanner) {
    return new LockViewModel(securityScanner);
  }
}
