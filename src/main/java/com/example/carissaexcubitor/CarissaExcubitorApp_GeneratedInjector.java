/*
 * Declares the single call that injects dependencies into a CarissaExcubitorApp instance.
 */
package com.example.carissaexcubitor;

public interface CarissaExcubitorApp_GeneratedInjector {
  void injectCarissaExcubitorApp(CarissaExcubitorApp carissaExcubitorApp);
}
