package com.example.carissaexcubitor.presentation.onboarding

data class OnboardingUiState(
    val currentStep: Int = 0,
    val hasUsageStatsPermission: Boolean = false,
    val hasLocationPermission: Boolean = false,
    val hasNearbyWifiPermission: Boolean = false,
    val hasVpnPermission: Boolean = false,
    val hasAllFilesAccess: Boolean = false,
    val isComplete: Boolean = false,
    val wasRevoked: Boolean = false,
    val requiresBatteryConfig: Boolean = false,
    val isBatteryConfigured: Boolean = false,
    val manufacturerName: String = "",
    val batteryInstructions: String = ""
) {
    /**
     * Battery configuration adds one extra step, so the total grows from 4 to 5.
     */
    val totalSteps: Int get() = if (requiresBatteryConfig) 5 else 4
    /**
     * currentStep is zero-based, hence the +1. Without battery configuration step 1 is skipped, so
     * the later steps count one less; the last step always gives 1.0.
     */
    val progressFraction: Float get() {
        val position = if (!requiresBatteryConfig && currentStep > 1) currentStep - 1 else currentStep
        return (position + 1).toFloat() / totalSteps
    }
}
