/*
 * Declares one method that fills a MainActivity's injected fields.
 */
package com.example.carissaexcubitor;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
