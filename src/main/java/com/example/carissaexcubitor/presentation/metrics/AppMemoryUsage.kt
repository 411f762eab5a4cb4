/*
 * One app's memory use: amount used and its share as a percentage.
 */
package com.example.carissaexcubitor.presentation.metrics

data class AppMemoryUsage(
    val appName: String,
    val packageName: String,
    val memoryUsed: Long,
    val percentage: Float
)
