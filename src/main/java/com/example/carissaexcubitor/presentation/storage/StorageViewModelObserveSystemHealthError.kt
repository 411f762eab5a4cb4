package com.example.carissaexcubitor.presentation.storage

import timber.log.Timber

/**
 * Maneja errores al observar el estado de salud del sistema
 */
internal fun handleSystemHealthError(exception: Throwable) {
    // Only logs; the UI state is left unchanged on failure.
    Timber.e(exception, "Error observing system health state")
}
