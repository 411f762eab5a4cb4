package com.example.carissaexcubitor;

/**
 * Declares one method that fills a RealtimeScanService's injected fields.
 */
public interface RealtimeScanService_GeneratedInjector {
  void injectRealtimeScanService(RealtimeScanService realtimeScanService);
}
