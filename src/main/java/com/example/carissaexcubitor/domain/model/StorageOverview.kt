/*
 * Snapshot of device storage totals, a per-category breakdown and reclaimable bytes, with helpers
 * that derive the percent used and a low-space flag.
 */
package com.example.carissaexcubitor.domain.model

/**
 * Resumen del almacenamiento del dispositivo
 */
data class StorageOverview(
    val totalSpace: Long,
    val usedSpace: Long,
    val availableSpace: Long,
    val categories: Map<StorageCategory, CategoryInfo>,
    val cleanableSpace: Long,
    val lastScanTime: Long = System.currentTimeMillis()
) {
    /**
     * Returns 0 when totalSpace is not positive, which avoids dividing by zero; for example, 30
     * used of 120 gives 25.
     */
    fun getUsagePercentage(): Float {
        return if (totalSpace > 0) (usedSpace.toFloat() / totalSpace) * 100 else 0f
    }

    fun isLowStorage(): Boolean {
        // Low means strictly below 5 decimal gigabytes, which is 5,000,000,000 bytes.
        return availableSpace < (5L.GB)
    }
}
