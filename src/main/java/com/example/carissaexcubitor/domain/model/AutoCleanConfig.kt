package com.example.carissaexcubitor.domain.model

/**
 * Auto-clean configuration
 */
data class AutoCleanConfig(
    val enabled: Boolean = false,
    val frequency: CleanFrequency = CleanFrequency.WEEKLY,
    val categories: Set<CleaningType> = setOf(
        CleaningType.JUNK,
        CleaningType.CACHE,
        CleaningType.TEMP_FILES
    ),
    val minFreeSpace: Long = 5_000_000_000, // 5 GB
    val notifyBeforeCleaning: Boolean = true
)
