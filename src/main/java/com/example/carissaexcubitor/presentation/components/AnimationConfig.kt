package com.example.carissaexcubitor.presentation.components

/**
 * Duraciones de animación compartidas (ms).
 */
object AnimationConfig {
    /**
     * Medium animation duration in milliseconds, shared by components.
     */
    const val medium = 300
}
