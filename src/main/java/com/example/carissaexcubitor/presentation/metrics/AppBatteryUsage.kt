/*
 * One app's battery share: percentage and estimated minutes of use.
 */
package com.example.carissaexcubitor.presentation.metrics

data class AppBatteryUsage(
    val appName: String,
    val packageName: String,
    val percentage: Float,
    val estimatedUsageMinutes: Long
)
