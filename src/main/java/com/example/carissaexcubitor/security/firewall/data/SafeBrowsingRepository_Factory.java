/*
 * Builds SafeBrowsingRepository objects around a SafeBrowsingApi client. create keeps the API
 * provider, and each get() call fetches an API value and passes it through newInstance to the
 * constructor.
 */
package com.example.carissaexcubitor.security.firewall.data;

import com.example.carissaexcubitor.security.firewall.data.api.SafeBrowsingApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SafeBrowsingRepository_Factory implements Factory<SafeBrowsingRepository> {
  private final Provider<SafeBrowsingApi> apiProvider;

  public SafeBrowsingRepository_Factory(Provider<SafeBrowsingApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SafeBrowsingRepository get() {
    // Gives a new repository on each call; only the provider decides whether the API object is
    // shared.
    return newInstance(apiProvider.get());
  }

  public static SafeBrowsingRepository_Factory create(Provider<SafeBrowsingApi> apiProvider) {
    return new SafeBrowsingRepository_Factory(apiProvider);
  }

  public static SafeBrowsingRepository newInstance(SafeBrowsingApi api) {
    return new SafeBrowsingRepository(api);
  }
}
