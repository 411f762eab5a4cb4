/*
 * Publishes storage usage for a detail screen as one observable state. Construction and both
 * public reload calls run loadStorageDetails. It queries the repository on the injected
 * dispatcher, turns per-category figures into sorted display rows, and writes totals, rows and a
 * timestamp into that state. Any exception becomes an error message in the same state rather than
 * being thrown.
 */
package com.example.carissaexcubitor.presentation.metrics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel para la pantalla de detalles de almacenamiento
 */
@HiltViewModel
class StorageDetailViewModel @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val storageAnalysisRepository: com.example.carissaexcubitor.data.storage.StorageAnalysisRepository
) : ViewModel() {

    /**
     * This mutable flow is private and screens read only the read-only view below, so every change
     * goes through update calls inside this class.
     */
    private val _uiState = MutableStateFlow(StorageDetailUiState())
    val uiState: StateFlow<StorageDetailUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the ViewModel is created, with forceRefresh false.
     */
    init {
        loadStorageDetails()
    }

    /**
     * Carga detalles de almacenamiento usando el análisis del repositorio
     */
    private fun loadStorageDetails(forceRefresh: Boolean = false) {
        // Each call starts its own coroutine, so overlapping loads both write the state and the
        // last to finish wins.
        viewModelScope.launch(ioDispatcher) {
            try {
                // Clearing error here means a retry hides the previous failure while it loads.
                _uiState.update { it.copy(isLoading = true, error = null) }
                Timber.d("Loading storage details (forceRefresh: $forceRefresh)...")

                // Usar análisis global
                val overview = storageAnalysisRepository.analyzeStorage(forceRefresh)

                // Convertir CategoryInfo a StorageCategory (solo categorías > 0)
                val categories = overview.categories
                    .filter { it.value.size > 0 }
                    .map { (category, info) ->
                        StorageCategory(
                            name = getCategoryDisplayName(category),
                            size = info.size,
                            percentage = info.percentage,
                            fileCount = info.count
                        )
                    }
                    .sortedByDescending { it.size }

                // Actualizar overview
                _uiState.update {
                    // The top large files list is always reset to empty.
                    it.copy(
                        isLoading = false,
                        totalStorage = overview.totalSpace,
                        usedStorage = overview.usedSpace,
                        availableStorage = overview.availableSpace,
                        categories = categories,
                        largestFiles = emptyList(),
                        lastUpdateTime = System.currentTimeMillis(),
                        error = null
                    )
                }

                // Only non-empty categories are counted. For example, with APPS at 2000, IMAGES at
                // 500 and JUNK at 0 bytes, the rows are Aplicaciones then Imágenes, and the count
                // is 2.
                Timber.i("Storage details loaded successfully: ${categories.size} categories")

            } catch (e: Exception) {
                Timber.e(e, "Error loading storage details")
                // Only isLoading and error change here, so totals and rows from an earlier
                // successful load stay next to the error. A null exception message appears as the
                // text null.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Error al cargar detalles de almacenamiento: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Map StorageCategory to display name
     */
    private fun getCategoryDisplayName(category: com.example.carissaexcubitor.domain.model.StorageCategory): String = when (category) {
        // The when has no else branch, so any new constant in the domain enum needs a label here
        // or compilation fails. The domain type is fully qualified because the unqualified
        // StorageCategory in this file is the UI row type.
        com.example.carissaexcubitor.domain.model.StorageCategory.APPS -> "Aplicaciones"
        com.example.carissaexcubitor.domain.model.StorageCategory.IMAGES -> "Imágenes"
        com.example.carissaexcubitor.domain.model.StorageCategory.VIDEOS -> "Videos"
        com.example.carissaexcubitor.domain.model.StorageCategory.AUDIO -> "Música"
        com.example.carissaexcubitor.domain.model.StorageCategory.DOCUMENTS -> "Documentos"
        com.example.carissaexcubitor.domain.model.StorageCategory.DOWNLOADS -> "Descargas"
        com.example.carissaexcubitor.domain.model.StorageCategory.JUNK -> "Caché y Basura"
        com.example.carissaexcubitor.domain.model.StorageCategory.OTHERS -> "Sistema y Otros"
    }

    /**
     * Actualiza los datos (refresh manual)
     */
    fun refresh() {
        Timber.d("Refreshing storage details...")
        // Passes forceRefresh true to the repository, unlike the initial load.
        loadStorageDetails(forceRefresh = true)
    }

    /**
     * Recarga los datos forzando un nuevo análisis
     */
    fun clearCacheAndReload() {
        // This does the same forced load as refresh. The outer coroutine only logs and launches
        // the inner one, then finishes.
        viewModelScope.launch(ioDispatcher) {
            Timber.d("Clearing cache and reloading...")
            loadStorageDetails(forceRefresh = true)
        }
    }
}
