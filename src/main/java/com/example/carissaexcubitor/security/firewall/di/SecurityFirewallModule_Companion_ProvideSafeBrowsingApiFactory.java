/*
 * Exposes the SafeBrowsingApi built by SecurityFirewallModule.Companion as a factory that takes no
 * inputs. create returns one shared factory instance. Each get() calls the companion's
 * provideSafeBrowsingApi again and rejects a null result.
 */
package com.example.carissaexcubitor.security.firewall.di;

import com.example.carissaexcubitor.security.firewall.data.api.SafeBrowsingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SecurityFirewallModule_Companion_ProvideSafeBrowsingApiFactory implements Factory<SafeBrowsingApi> {
  @Override
  public SafeBrowsingApi get() {
    return provideSafeBrowsingApi();
  }

  public static SecurityFirewallModule_Companion_ProvideSafeBrowsingApiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SafeBrowsingApi provideSafeBrowsingApi() {
    // checkNotNullFromProvides throws a NullPointerException if the companion method returns null.
    return Preconditions.checkNotNullFromProvides(SecurityFirewallModule.Companion.provideSafeBrowsingApi());
  }

  private static final class InstanceHolder {
    /**
     * The holder class defers creating the shared instance until create first runs.
     */
    private static final SecurityFirewallModule_Companion_ProvideSafeBrowsingApiFactory INSTANCE = new SecurityFirewallModule_Companion_ProvideSafeBrowsingApiFactory();
  }
}
