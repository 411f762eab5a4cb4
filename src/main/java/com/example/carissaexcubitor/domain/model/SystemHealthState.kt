package com.example.carissaexcubitor.domain.model

/**
 * Estado de salud de todas las categorías del sistema.
 */
data class SystemHealthState(
    val device: CategoryHealth = CategoryHealth.Unknown,
    val apps: CategoryHealth = CategoryHealth.Unknown,
    val storage: CategoryHealth = CategoryHealth.Unknown,
    val files: CategoryHealth = CategoryHealth.Unknown,
    val network: CategoryHealth = CategoryHealth.Unknown,
    val lastScanTimestamp: Long = 0L
) {
    /**
     * La peor categoría manda: un Critical da Critical, si no un Warning da Warning; sin datos
     * en ninguna categoría es Unknown, y las categorías sin datos no cuentan.
     */
    val overallHealth: OverallHealth
        get() {
            val all = listOf(device, apps, storage, files, network)
            return when {
                all.any { it is CategoryHealth.Critical } -> OverallHealth.Critical
                all.any { it is CategoryHealth.Warning } -> OverallHealth.Warning
                all.all { it is CategoryHealth.Unknown } -> OverallHealth.Unknown
                else -> OverallHealth.Good
            }
        }
}
