/*
 * Supplies the constant true flag from FirewallSettingsViewModel_HiltModules.KeyModule. create
 * returns one shared instance, and get() boxes the flag into a Boolean.
 */
package com.example.carissaexcubitor.security.firewall.presentation;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FirewallSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FirewallSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FirewallSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class creates the shared instance lazily, on the first call to create.
     */
    private static final FirewallSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FirewallSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
