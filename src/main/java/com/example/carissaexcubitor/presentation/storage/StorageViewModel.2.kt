package com.example.carissaexcubitor.presentation.storage

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.data.storage.CleaningRepository
import com.example.carissaexcubitor.data.storage.DeepCleaningRepository
import com.example.carissaexcubitor.data.storage.StorageAnalysisRepository
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningResult
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.SmartInsight
import com.example.carissaexcubitor.domain.model.StorageAnalysisState
import com.example.carissaexcubitor.domain.model.StorageCategory
import com.example.carissaexcubitor.domain.model.toReadableSize
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * ViewModel para el análisis de almacenamiento.
 * Maneja el estado de la UI y coordina con el repository.
 */
@HiltViewModel
class StorageViewModel @Inject constructor(
    private val storageAnalysisRepository: StorageAnalysisRepository,
    private val cleaningRepository: CleaningRepository,
    private val deepCleaningRepository: DeepCleaningRepository,
    private val systemHealthRepository: SystemHealthRepository
) : ViewModel() {

    // Estado combinado de la UI
    private val _uiState = MutableStateFlow(StorageUiState())
    val uiState: StateFlow<StorageUiState> = _uiState.asStateFlow()

    // Estado específico del análisis
    private val _analysisState = MutableStateFlow<StorageAnalysisState>(StorageAnalysisState.Idle)
    val analysisState: StateFlow<StorageAnalysisState> = _analysisState.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // Estado de limpieza
    private val _cleaningProgress = MutableStateFlow(0f)
    val cleaningProgress: StateFlow<Float> = _cleaningProgress.asStateFlow()

    private val _cleaningResult = MutableStateFlow<CleaningResult?>(null)
    val cleaningResult: StateFlow<CleaningResult?> = _cleaningResult.asStateFlow()

    // Estado de confeti
    private val _showConfetti = MutableStateFlow(false)
    val showConfetti: StateFlow<Boolean> = _showConfetti.asStateFlow()

    // Estado de permisos de almacenamiento
    private val _needsStoragePermission = MutableStateFlow(false)
    val needsStoragePermission: StateFlow<Boolean> = _needsStoragePermission.asStateFlow()

    // Eventos de navegación
    private val _navigationEvent = MutableSharedFlow<NavigationEvent>()
    val navigationEvent: SharedFlow<NavigationEvent> = _navigationEvent.asSharedFlow()

    sealed class NavigationEvent {
        data class NavigateToCategory(val category: CleaningCategory) : NavigationEvent()
    }


    /**
     * All three loads start at the same time when the ViewModel is created. The category load does
     * not wait for the storage analysis.
     */
    init {
        startAnalysis()
        loadCleaningCategories()
        observeSystemHealth()
    }

    fun onPermissionDenied() {
        // The flag is cleared whether permission is granted or denied, so the permission prompt is
        // dismissed either way.
        _needsStoragePermission.value = false
        Timber.w("Storage permission denied by user")
    }

    fun onPermissionGranted() {
        _needsStoragePermission.value = false
        Timber.i("Storage permission granted, retrying deep clean")
        // Reintentar la limpieza profunda
        deepClean()
    }

    private fun loadCleaningCategories() {
        viewModelScope.launch {
            try {
                Timber.d("=== LOADING CLEANING CATEGORIES IN VIEWMODEL ===")
                val categories = cleaningRepository.analyzeCleaningCategories()
                Timber.i("Received ${categories.size} categories from repository")
                
                // Log each category for debugging
                categories.forEach { category ->
                    Timber.d("  - ${category.displayName}: ${category.fileCount} files, ${category.totalSize} bytes")
                }
                
                _uiState.update { state ->
                    val newState = state.copy(cleaningCategories = categories)
                    Timber.d("UI State updated. Categories in state: ${newState.cleaningCategories.size}")
                    newState
                }
                Timber.i("Successfully loaded ${categories.size} cleaning categories into UI state")
            } catch (e: Exception) {
                Timber.e(e, "Error loading cleaning categories")
            }
        }
    }

    private fun observeSystemHealth() {
        viewModelScope.launch {
            // A failure in the health flow is logged, and collection stops for the rest of the
            // ViewModel's life.
            systemHealthRepository.healthState
                .catch { e ->
                    Timber.e(e, "Error observing system health")
                }
                .collect { healthState ->
                    _uiState.update { state ->
                        state.copy(systemHealthState = healthState)
                    }
                }
        }
    }

    fun startAnalysis() {
        viewModelScope.launch {
            try {
                // Invalidar caché forzado para garantizar datos frescos en un análisis manual
                Timber.d("Invalidando caché antes de análisis manual...")
                // The cleaning cache is invalidated before every analysis, including the one
                // launched from init, so each call of startAnalysis recomputes from scratch.
                cleaningRepository.invalidateCache()
                
                // The progress values 0.1, 0.3, 0.7 and 1.0 are fixed steps set around each
                // repository call. They do not measure actual work.
                _analysisState.value = StorageAnalysisState.Analyzing(0.1f, "Iniciando análisis...")

                Timber.d("Starting storage analysis...")
                
                _analysisState.value = StorageAnalysisState.Analyzing(0.3f, "Analizando almacenamiento...")

                // Both the overview and the insights must succeed before uiState is updated. A
                // failure in either one leaves the previous overview and insights in place, and
                // the state moves to Error.
                val overview = storageAnalysisRepository.analyzeStorage()
                
                _analysisState.value = StorageAnalysisState.Analyzing(0.7f, "Generando recomendaciones...")

                val insights = storageAnalysisRepository.generateInsights(overview)

                _analysisState.value = StorageAnalysisState.Analyzing(1.0f, "Finalizando...")

                _uiState.update { state ->
                    state.copy(
                        storageOverview = overview,
                        smartInsights = insights,
                        isLoading = false
                    )
                }

                Timber.i("UI State actualizado - Disponible: ${overview.availableSpace} bytes, Limpiable: ${overview.cleanableSpace} bytes")
                _analysisState.value = StorageAnalysisState.Completed(overview, insights)
                Timber.i("Storage analysis completed successfully")

            } catch (e: Exception) {
                Timber.e(e, "Error during storage analysis")
                _analysisState.value = StorageAnalysisState.Error(
                    e.message ?: "Error desconocido durante el análisis"
                )

                _uiState.update { state ->
                    state.copy(isLoading = false)
                }
            }
        }
    }

    fun refresh() {
        Timber.d("REFRESH BUTTON CLICKED - Starting background refresh")
        viewModelScope.launch {
            // refresh only reports through isRefreshing and never sets analysisState. A failure
            // here is logged but changes no state that the UI can see.
            _isRefreshing.value = true
            Timber.d("_isRefreshing set to TRUE")
            try {
                // Actualizar análisis de almacenamiento
                Timber.d("Starting storage analysis...")
                val overview = storageAnalysisRepository.analyzeStorage()
                Timber.d("Generating insights...")
                val insights = storageAnalysisRepository.generateInsights(overview)
                
                // Actualizar el estado UI con los datos
                _uiState.update { it.copy(
                    storageOverview = overview,
                    smartInsights = insights,
                    isLoading = false
                )}
                Timber.d("UI state updated with new overview and insights")
                
                // Actualizar categorías de limpieza
                Timber.d("Reloading cleaning categories...")
                val categories = cleaningRepository.analyzeCleaningCategories()
                _uiState.update { it.copy(cleaningCategories = categories) }
                
                Timber.i("Refresh completed successfully - ${categories.size} categories loaded")
            } catch (e: Exception) {
                Timber.e(e, "Error during refresh")
            } finally {
                _isRefreshing.value = false
                Timber.d("_isRefreshing set to FALSE")
            }
        }
    }

    fun cleanCategory(category: CleaningCategory) {
        viewModelScope.launch {
            Timber.d("Cleaning category: ${category.type}")

            try {
                // The previous result is cleared first, so an old result is not shown while this
                // clean is running.
                _cleaningResult.value = null

                // Call the repository to clean the category
                val result = cleaningRepository.cleanCategory(category)

                // Update cleaning result state
                _cleaningResult.value = result

                if (result.success) {
                    Timber.i("Category cleaned successfully: ${category.type}, freed ${result.bytesFreed} bytes")
                    
                    // Invalidar caché forzado para garantizar datos frescos antes de refrescar la pantalla
                    Timber.d("Invalidando caché antes de recargar...")
                    cleaningRepository.invalidateCache()
                    
                    // Refresh storage data after successful cleaning
                    // usando el mismo patrón sequential pero sin bloquear la UI
                    Timber.d("Reloading storage data after cleaning")
                    // These calls start separate coroutines. This coroutine ends without waiting
                    // for the refreshed overview or categories.
                    startAnalysis()
                    loadCleaningCategories()
                } else {
                    Timber.w("Failed to clean category: ${category.type}")
                }

            } catch (e: Exception) {
                Timber.e(e, "Error cleaning category")

                // Create a failed result
                _cleaningResult.value = CleaningResult(
                    success = false,
                    bytesFreed = 0,
                    filesDeleted = 0,
                    categoriesCleaned = emptyList()
                )
            }
        }
    }

    fun dismissCleaningResult() {
        _cleaningResult.value = null
    }

    fun cleanMultipleCategories(categories: List<CleaningCategory>) {
        viewModelScope.launch {
            Timber.d("Cleaning multiple categories: ${categories.size}")

            try {
                val results = cleaningRepository.cleanMultipleCategories(categories)

                // Combine results
                val combinedResult = results.reduce { acc, result ->
                    CleaningResult(
                        success = acc.success && result.success,
                        bytesFreed = acc.bytesFreed + result.bytesFreed,
                        filesDeleted = acc.filesDeleted + result.filesDeleted,
                        categoriesCleaned = acc.categoriesCleaned + result.categoriesCleaned
                    )
                }

                _cleaningResult.value = combinedResult

                if (combinedResult.success) {
                    Timber.i("Multiple categories cleaned successfully, total freed ${combinedResult.bytesFreed} bytes")
                    
                    // Invalidar caché forzado para garantizar datos frescos antes de refrescar la pantalla
                    Timber.d("Invalidando caché antes de recargar (multiple)...")
                    cleaningRepository.invalidateCache()
                    
                    // Refresh storage data after successful cleaning
                    Timber.d("Reloading storage data after multiple category cleaning")
                    startAnalysis()
                    loadCleaningCategories()
                }

            } catch (e: Exception) {
                Timber.e(e, "Error cleaning multiple categories")

                _cleaningResult.value = CleaningResult(
                    success = false,
                    bytesFreed = 0,
                    filesDeleted = 0,
                    categoriesCleaned = emptyList()
                )
            }
        }
    }

    fun onCategoryClick(category: CleaningCategory) {
        viewModelScope.launch {
            Timber.d("Category clicked: ${category.type}")
            // MutableSharedFlow has no replay, so emit suspends until a collector receives the
            // event. An event emitted when there is no collector is not kept for a later one.
            _navigationEvent.emit(NavigationEvent.NavigateToCategory(category))
        }
    }

    fun onInsightClick(insight: SmartInsight) {
        Timber.d("Insight clicked: ${insight.type}")
    }

    fun formatBytes(bytes: Long): String {
        return bytes.toReadableSize()
    }

    fun getCategoryColor(category: StorageCategory): Color {
        // The when covers every StorageCategory, so adding a new one will not compile until it is
        // given a color here.
        return when (category) {
            StorageCategory.APPS -> Color(0xFF9C27B0)      // Purple
            StorageCategory.IMAGES -> Color(0xFF4CAF50)    // Green
            StorageCategory.VIDEOS -> Color(0xFFF44336)    // Red
            StorageCategory.AUDIO -> Color(0xFF2196F3)     // Blue
            StorageCategory.DOCUMENTS -> Color(0xFFFF9800) // Orange
            StorageCategory.DOWNLOADS -> Color(0xFF00BCD4) // Cyan
            StorageCategory.JUNK -> Color(0xFF546E7A)      // Blue grey
            StorageCategory.OTHERS -> Color(0xFF9E9E9E)    // Grey
        }
    }

    fun quickCleanAll() {
        viewModelScope.launch {
            try {
                Timber.d("Starting quick clean all categories")

                _uiState.update { it.copy(isCleaningInProgress = true) }

                // Only categories that already reported a non-zero size are cleaned. The list
                // comes from the last loaded UI state, so it is empty until loadCleaningCategories
                // has finished at least once.
                val categoriesToClean = _uiState.value.cleaningCategories.filter {
                    it.totalSize > 0
                }

                if (categoriesToClean.isEmpty()) {
                    Timber.w("No categories to clean")
                    _uiState.update { it.copy(isCleaningInProgress = false) }
                    return@launch
                }

                var totalBytesFreed = 0L
                var totalFilesDeleted = 0
                val cleanedCategories = mutableListOf<CleaningType>()

                // Clean each category with progress updates
                categoriesToClean.forEachIndexed { index, category ->
                    _cleaningProgress.value = (index + 1).toFloat() / categoriesToClean.size

                    Timber.d("Cleaning category: ${category.type}")

                    val result = cleaningRepository.cleanCategory(category)

                    if (result.success) {
                        totalBytesFreed += result.bytesFreed
                        totalFilesDeleted += result.filesDeleted
                        cleanedCategories.add(category.type)
                        Timber.i("Cleaned ${category.type}: ${result.bytesFreed} bytes")
                    } else {
                        Timber.w("Failed to clean ${category.type}: ${result.error}")
                    }

                    // Short pause between categories
                    kotlinx.coroutines.delay(300)
                }

                // Final result
                val finalResult = CleaningResult(
                    success = totalBytesFreed > 0,
                    bytesFreed = totalBytesFreed,
                    filesDeleted = totalFilesDeleted,
                    categoriesCleaned = cleanedCategories
                )

                _cleaningResult.value = finalResult

                // Show confetti if bytes were freed
                if (totalBytesFreed > 0) {
                    _showConfetti.value = true
                    // The confetti stays on for 2 seconds, and this coroutine waits for it.
                    // Because of that wait, the cache invalidation and reload below start only
                    // after the confetti ends.
                    kotlinx.coroutines.delay(2000)
                    _showConfetti.value = false
                }

                // Refresh storage data
                Timber.d("Invalidando caché antes de recargar (cleanAll)...")
                cleaningRepository.invalidateCache()
                
                Timber.d("Reloading storage data after cleaning")
                // startAnalysis and loadCleaningCategories each launch their own coroutine and
                // return at once. isCleaningInProgress is therefore cleared below before the
                // reloaded data arrives.
                startAnalysis()
                loadCleaningCategories()

                _uiState.update { it.copy(isCleaningInProgress = false) }

            } catch (e: Exception) {
                Timber.e(e, "Error during quick clean all")
                _uiState.update {
                    it.copy(
                        isCleaningInProgress = false,
                        error = e.message ?: "Error durante la limpieza rápida"
                    )
                }
            } finally {
                _cleaningProgress.value = 0f
            }
        }
    }

    /**
     * Deep clean with permission checking
     * @param hasStoragePermission false if the user denied storage permission (default: true)
     */
    fun deepClean(hasStoragePermission: Boolean = true) {
        viewModelScope.launch {
            Timber.d("Starting deep clean process")

            try {
                // Any previous error is cleared at the start, so a message from an earlier run
                // does not stay visible during this clean.
                _uiState.update { it.copy(isCleaningInProgress = true, error = null) }

                val cleaningJob = deepCleaningRepository.performDeepClean(hasStoragePermission)

                // Wait for the cleaning operation
                val result = cleaningJob.await()

                _uiState.update { it.copy(isCleaningInProgress = false) }

                // Check if permission was denied
                if (!result.permissionGranted) {
                    Timber.w("Deep clean completed with permission denied")
                    _needsStoragePermission.value = true
                }

                // This branch also runs when permission was granted but nothing was cleaned, so
                // the result dialog still shows a zero-byte outcome. It is skipped only when
                // permission was denied and the clean did not succeed; in that case
                // _needsStoragePermission is already true.
                if (result.success || result.permissionGranted) {
                    // Convert DeepCleanResult to CleaningResult for display
                    val displayResult = CleaningResult(
                        success = result.success,
                        bytesFreed = result.bytesFreed,
                        filesDeleted = result.filesDeleted,
                        categoriesCleaned = result.categoriesCleaned.toList()
                    )
                    _cleaningResult.value = displayResult

                    if (result.bytesFreed > 0) {
                        Timber.i("Deep clean completed successfully: ${result.bytesFreed} bytes freed")
                        
                        Timber.d("Invalidando caché antes de recargar (deepClean)...")
                        cleaningRepository.invalidateCache()

                        // Refresh storage data
                        Timber.d("Refreshing storage data after deep clean")
                        startAnalysis()
                        loadCleaningCategories()
                    } else {
                        Timber.i("Deep clean completed, no files found to clean")
                    }
                } else {
                    Timber.w("Deep clean completed with no files cleaned. Errors: ${result.errors.size}")
                }

            } catch (e: Exception) {
                Timber.e(e, "Deep clean process failed")
                _uiState.update {
                    it.copy(
                        isCleaningInProgress = false,
                        error = "Error en limpieza profunda: ${e.message}"
                    )
                }
            }
        }
    }
    
    fun analyzeUnusedApps() {
        viewModelScope.launch {
            try {
                Timber.d("Analyzing unused apps")
                
                // The list is only counted and logged. It is not stored in any state.
                val unusedApps = deepCleaningRepository.analyzeUnusedApps()
                
                Timber.i("Found ${unusedApps.size} unused apps")
                
            } catch (e: Exception) {
                Timber.e(e, "Error analyzing unused apps")
            }
        }
    }
}
