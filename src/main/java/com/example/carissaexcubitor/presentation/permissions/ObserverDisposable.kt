/*
 * Returned from a Compose DisposableEffect to unregister a lifecycle observer when the effect
 * ends.
 */
package com.example.carissaexcubitor.presentation.permissions

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Compose runs this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
