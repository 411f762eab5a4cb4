package com.example.carissaexcubitor.presentation.navigation

/**
 * Variante visual del "Pulso de Vitalidad"
 */
enum class VitalityVariant {
    /**
     * Healthy, Tachycardia and Dead are the visual states of the pulse, used in this order.
     */
    Healthy,
    Tachycardia,
    Dead
}
