/*
 * Closed set of storage-analysis states: Idle, Analyzing with a progress value and phase label,
 * then either Completed with overview and insights, or Error.
 */
package com.example.carissaexcubitor.domain.model

sealed class StorageAnalysisState {
    object Idle : StorageAnalysisState()
    data class Analyzing(val progress: Float, val currentPhase: String) : StorageAnalysisState()
    data class Completed(
        val overview: StorageOverview,
        val insights: List<SmartInsight>
    ) : StorageAnalysisState()

    data class Error(val message: String) : StorageAnalysisState()
}
