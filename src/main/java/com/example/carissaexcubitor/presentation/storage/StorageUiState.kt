/*
 * Immutable snapshot of the storage screen, holding the overview, insights, cleaning categories,
 * progress flags, last result, error and system health. Its defaults describe a screen that is
 * still loading and shows nothing.
 */
package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningResult
import com.example.carissaexcubitor.domain.model.SmartInsight
import com.example.carissaexcubitor.domain.model.StorageOverview
import com.example.carissaexcubitor.domain.model.SystemHealthState

data class StorageUiState(
    val overview: StorageOverview? = null,
    val insights: List<SmartInsight> = emptyList(),
    val cleaningCategories: List<CleaningCategory> = emptyList(),
    val isLoading: Boolean = true,
    val isCleaning: Boolean = false,
    val isDeepCleaning: Boolean = false,
    val lastCleaningResult: CleaningResult? = null,
    val error: String? = null,
    val showConfetti: Boolean = false,
    val systemHealth: SystemHealthState = SystemHealthState()
) {
    /**
     * This checks only the overview, so filled insights or categories alone still count as no
     * data.
     */
    val hasData: Boolean get() = overview != null
    /**
     * These are the first three insights in list order, or fewer when the list is shorter.
     */
    val topInsights: List<SmartInsight> get() = insights.take(3)
}
