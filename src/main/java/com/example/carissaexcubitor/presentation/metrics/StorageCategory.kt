/*
 * Holds one storage category's name, size, percentage share and file count, which defaults to
 * zero.
 */
package com.example.carissaexcubitor.presentation.metrics

data class StorageCategory(
    val name: String,
    val size: Long,
    val percentage: Float,
    val fileCount: Int = 0
)
