/*
 * Holds the state of a screen that lists suspicious downloaded files, and applies user actions to
 * it through one StateFlow. A repository scan fills the full list and the per-risk counts. Every
 * filter, search or removal rebuilds the visible list from the full list through filterFiles,
 * which sorts its result with sortFiles. Deleting a file or marking it safe calls the repository,
 * then drops the file by path from the lists, the counts and the selection. Repository calls run
 * in viewModelScope coroutines, while filter, search, sort and selection changes update the state
 * at once; failures end up as a message in the error field.
 */
package com.example.carissaexcubitor.presentation.storage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.storage.SuspiciousDownloadsRepository
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.SuspiciousDownloadInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class DangerousDownloadsViewModel @Inject constructor(
    private val suspiciousDownloadsRepository: SuspiciousDownloadsRepository
) : ViewModel() {

    /**
     * Single source of truth for the screen; every change goes through update so concurrent
     * coroutines do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(DangerousDownloadsUiState())
    val uiState: StateFlow<DangerousDownloadsUiState> = _uiState.asStateFlow()

    /**
     * Scanning starts at construction, so the first collector sees either the loading state or a
     * result without the screen asking for it.
     */
    init {
        loadSuspiciousFiles()
    }

    /**
     * Load suspicious files
     */
    fun loadSuspiciousFiles() {
        viewModelScope.launch {
            // The old error is cleared before scanning so that a stale message is not shown next
            // to fresh results.
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                val result = suspiciousDownloadsRepository.scanSuspiciousDownloads()

                // The current filter and search query are kept and reapplied to the new list, so a
                // rescan does not reset what the user chose to see.
                _uiState.update { currentState ->
                    currentState.copy(
                        isLoading = false,
                        suspiciousFiles = result.suspiciousFiles,
                        filteredFiles = filterFiles(
                            result.suspiciousFiles,
                            currentState.selectedFilter,
                            currentState.searchQuery
                        ),
                        scanResult = result,
                        totalScanned = result.totalFilesScanned,
                        criticalCount = result.criticalCount,
                        highCount = result.highRiskCount,
                        mediumCount = result.mediumRiskCount,
                        lowCount = result.lowRiskCount
                    )
                }

                Timber.d("Loaded ${result.suspiciousFiles.size} suspicious files")

            } catch (e: Exception) {
                Timber.e(e, "Error loading suspicious files")
                // Only the loading flag and message change; the previously loaded files stay in
                // place.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Error al cargar archivos: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Set filter for risk level
     */
    fun setRiskFilter(filter: RiskFilter) {
        // The full list, not the current filteredFiles, is filtered again, so switching from
        // CRITICAL back to ALL brings back the files hidden earlier; the existing search query
        // still applies.
        _uiState.update { currentState ->
            val filtered = filterFiles(
                currentState.suspiciousFiles,
                filter,
                currentState.searchQuery
            )

            currentState.copy(
                selectedFilter = filter,
                filteredFiles = filtered
            )
        }
    }

    /**
     * Search files by name
     */
    fun searchFiles(query: String) {
        // An empty or whitespace-only query makes filterFiles skip the name check, which clears
        // the search.
        _uiState.update { currentState ->
            val filtered = filterFiles(
                currentState.suspiciousFiles,
                currentState.selectedFilter,
                query
            )

            currentState.copy(
                searchQuery = query,
                filteredFiles = filtered
            )
        }
    }

    /**
     * Set sort order
     */
    fun setSortOrder(sortOrder: SortOrder) {
        // Only the visible list is reordered; the full list stays in scan order, and later
        // filtering reads sortOrder back from the state to keep this order.
        _uiState.update { currentState ->
            currentState.copy(
                sortOrder = sortOrder,
                filteredFiles = sortFiles(currentState.filteredFiles, sortOrder)
            )
        }
    }

    /**
     * Delete a suspicious file
     */
    fun deleteFile(file: SuspiciousDownloadInfo) {
        viewModelScope.launch {
            try {
                val success = suspiciousDownloadsRepository.deleteSuspiciousFile(file)

                // A false result leaves the lists untouched and only sets an error.
                if (success) {
                    // Remove from list
                    _uiState.update { currentState ->
                        val updatedFiles = currentState.suspiciousFiles.filter {
                            // Files are matched by path, so an entry is removed even if its other
                            // fields differ from the one passed in.
                            it.file.path != file.file.path
                        }

                        // withoutFile must run after suspiciousFiles is replaced, because it
                        // counts risk levels from the receiver's already-reduced list.
                        currentState.copy(
                            suspiciousFiles = updatedFiles,
                            filteredFiles = filterFiles(
                                updatedFiles,
                                currentState.selectedFilter,
                                currentState.searchQuery
                            )
                        ).withoutFile(file)
                    }

                    Timber.i("File deleted successfully: ${file.file.name}")
                } else {
                    _uiState.update {
                        it.copy(error = "No se pudo eliminar el archivo")
                    }
                }

            } catch (e: Exception) {
                Timber.e(e, "Error deleting file")
                _uiState.update {
                    it.copy(error = "Error al eliminar: ${e.message}")
                }
            }
        }
    }

    /**
     * Mark file as safe
     */
    fun markAsSafe(file: SuspiciousDownloadInfo) {
        viewModelScope.launch {
            try {
                // No result is checked here; any call that returns without throwing is treated as
                // success and the file leaves the list.
                suspiciousDownloadsRepository.markFileAsSafe(file)

                // Remove from suspicious list
                _uiState.update { currentState ->
                    val updatedFiles = currentState.suspiciousFiles.filter {
                        it.file.path != file.file.path
                    }

                    currentState.copy(
                        suspiciousFiles = updatedFiles,
                        filteredFiles = filterFiles(
                            updatedFiles,
                            currentState.selectedFilter,
                            currentState.searchQuery
                        )
                    ).withoutFile(file)
                }

                Timber.i("File marked as safe: ${file.file.name}")

            } catch (e: Exception) {
                Timber.e(e, "Error marking file as safe")
                _uiState.update {
                    it.copy(error = "Error al marcar como seguro: ${e.message}")
                }
            }
        }
    }

    /**
     * Delete multiple files
     */
    fun deleteMultipleFiles(files: List<SuspiciousDownloadInfo>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isDeleting = true) }

            var deletedCount = 0

            // Files are deleted one at a time; a failure is logged and skipped, so the remaining
            // files are still attempted and deletedCount counts only successes.
            files.forEach { file ->
                try {
                    val success = suspiciousDownloadsRepository.deleteSuspiciousFile(file)
                    if (success) {
                        deletedCount++
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error deleting file: ${file.file.name}")
                }
            }

            // Reload
            loadSuspiciousFiles()

            _uiState.update {
                it.copy(
                    isDeleting = false,
                    selectedFiles = emptySet()
                )
            }

            Timber.i("Deleted $deletedCount of ${files.size} files")
        }
    }

    /**
     * Toggle file selection for bulk operations
     */
    fun toggleFileSelection(file: SuspiciousDownloadInfo) {
        _uiState.update { currentState ->
            val selected = if (file in currentState.selectedFiles) {
                currentState.selectedFiles - file
            } else {
                currentState.selectedFiles + file
            }

            currentState.copy(selectedFiles = selected)
        }
    }

    /**
     * Select all filtered files
     */
    fun selectAll() {
        _uiState.update { currentState ->
            currentState.copy(
                selectedFiles = currentState.filteredFiles.toSet()
            )
        }
    }

    /**
     * Clear selection
     */
    fun clearSelection() {
        _uiState.update { it.copy(selectedFiles = emptySet()) }
    }

    /**
     * Clear error
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // ========== PRIVATE HELPERS ==========

    /** Recuentos por riesgo y resultado de la lista ya sin [file]; tampoco queda seleccionado. */
    private fun DangerousDownloadsUiState.withoutFile(file: SuspiciousDownloadInfo): DangerousDownloadsUiState {
        // Example: removing one of two CRITICAL files from a list with one LOW file gives critical
        // 1 and low 1, and the missing HIGH and MEDIUM keys fall back to 0 through the elvis
        // operator. A null scanResult stays null, and totalScanned is left as scanned.
        val counts = suspiciousFiles.groupingBy { it.riskLevel }.eachCount()
        return copy(
            scanResult = scanResult?.copy(
                suspiciousFiles = suspiciousFiles,
                criticalCount = counts[RiskLevel.CRITICAL] ?: 0, highRiskCount = counts[RiskLevel.HIGH] ?: 0,
                mediumRiskCount = counts[RiskLevel.MEDIUM] ?: 0, lowRiskCount = counts[RiskLevel.LOW] ?: 0
            ),
            criticalCount = counts[RiskLevel.CRITICAL] ?: 0, highCount = counts[RiskLevel.HIGH] ?: 0,
            mediumCount = counts[RiskLevel.MEDIUM] ?: 0, lowCount = counts[RiskLevel.LOW] ?: 0,
            selectedFiles = selectedFiles.filterTo(mutableSetOf()) { it.file.path != file.file.path }
        )
    }

    private fun filterFiles(
        files: List<SuspiciousDownloadInfo>,
        filter: RiskFilter,
        searchQuery: String
    ): List<SuspiciousDownloadInfo> {
        // Each RiskFilter other than ALL keeps only the files whose riskLevel has the same name;
        // ALL returns the input list as it is.
        var filtered = when (filter) {
            RiskFilter.ALL -> files
            RiskFilter.CRITICAL -> files.filter { it.riskLevel == RiskLevel.CRITICAL }
            RiskFilter.HIGH -> files.filter { it.riskLevel == RiskLevel.HIGH }
            RiskFilter.MEDIUM -> files.filter { it.riskLevel == RiskLevel.MEDIUM }
            RiskFilter.LOW -> files.filter { it.riskLevel == RiskLevel.LOW }
        }

        // Apply search
        if (searchQuery.isNotBlank()) {
            // Case-insensitive substring match on the file name, so the query "APK" matches
            // "setup.apk".
            filtered = filtered.filter { file ->
                file.file.name.contains(searchQuery, ignoreCase = true)
            }
        }

        // Apply current sort order
        return sortFiles(filtered, _uiState.value.sortOrder)
    }

    private fun sortFiles(
        files: List<SuspiciousDownloadInfo>,
        sortOrder: SortOrder
    ): List<SuspiciousDownloadInfo> {
        // All branches use stable sorts, so entries with equal keys keep their previous relative
        // order.
        return when (sortOrder) {
            // A higher score comes first in RISK_DESC, so the riskiest files head the list.
            SortOrder.RISK_DESC -> files.sortedByDescending { it.riskLevel.score }
            SortOrder.RISK_ASC -> files.sortedBy { it.riskLevel.score }
            // Names compare with plain String ordering, which is case-sensitive, so names starting
            // with an uppercase letter come before lowercase ones in ascending order.
            SortOrder.NAME_ASC -> files.sortedBy { it.file.name }
            SortOrder.NAME_DESC -> files.sortedByDescending { it.file.name }
            SortOrder.SIZE_DESC -> files.sortedByDescending { it.file.size }
            SortOrder.SIZE_ASC -> files.sortedBy { it.file.size }
            SortOrder.DATE_DESC -> files.sortedByDescending { it.detectedAt }
            SortOrder.DATE_ASC -> files.sortedBy { it.detectedAt }
        }
    }
}
