/*
 * Declares a Dagger-implemented factory that produces ScanWorker instances through the Hilt
 * worker-factory contract.
 */
package com.example.carissaexcubitor.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ScanWorker_AssistedFactory extends WorkerAssistedFactory<ScanWorker> {
}
