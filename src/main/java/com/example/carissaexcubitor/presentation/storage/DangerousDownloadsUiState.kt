/*
 * Holds one immutable snapshot of the dangerous-downloads screen: scan output, filter, sort and
 * search settings, selection, per-risk counts and loading or error flags, plus values derived from
 * the file lists.
 */
package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.SuspiciousDownloadInfo
import com.example.carissaexcubitor.domain.model.SuspiciousScanResult

/**
 * Every field has an empty or idle default, so the no-argument constructor gives a blank starting
 * state; nothing here keeps filteredFiles in step with suspiciousFiles.
 */
data class DangerousDownloadsUiState(
    val isLoading: Boolean = false,
    val isDeleting: Boolean = false,
    val suspiciousFiles: List<SuspiciousDownloadInfo> = emptyList(),
    val filteredFiles: List<SuspiciousDownloadInfo> = emptyList(),
    val selectedFiles: Set<SuspiciousDownloadInfo> = emptySet(),
    val scanResult: SuspiciousScanResult? = null,
    val selectedFilter: RiskFilter = RiskFilter.ALL,
    val sortOrder: SortOrder = SortOrder.RISK_DESC,
    val searchQuery: String = "",
    val totalScanned: Int = 0,
    val criticalCount: Int = 0,
    val highCount: Int = 0,
    val mediumCount: Int = 0,
    val lowCount: Int = 0,
    val error: String? = null
) {
    /**
     * This checks suspiciousFiles, not filteredFiles, so it stays true even when a filter or
     * search hides every file.
     */
    val hasFiles: Boolean get() = suspiciousFiles.isNotEmpty()
    val hasSelection: Boolean get() = selectedFiles.isNotEmpty()
    /**
     * Counts the unfiltered list, so it can differ from filteredFiles.size.
     */
    val totalSuspicious: Int get() = suspiciousFiles.size
}
