/*
 * Injects the application's HiltWorkerFactory: injectMembers takes a value from the provider and
 * hands it to injectWorkerFactory, which writes it into the instance's field.
 */
package com.example.carissaexcubitor;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarissaExcubitorApp_MembersInjector implements MembersInjector<CarissaExcubitorApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public CarissaExcubitorApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<CarissaExcubitorApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new CarissaExcubitorApp_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(CarissaExcubitorApp instance) {
    // Calls get on each invocation, so whether the same factory comes back each time depends on
    // the provider passed in.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(CarissaExcubitorApp instance,
      HiltWorkerFactory workerFactory) {
    // Assigns the field directly, so workerFactory cannot be private and stays null until this
    // runs.
    instance.workerFactory = workerFactory;
  }
}
