/*
 * Drives the storage screen: it loads a storage overview with insights, a list of cleanable
 * categories and a system-health stream from four injected repositories, and runs single,
 * multiple, quick-all and deep cleans. Every public action launches a coroutine in viewModelScope
 * and returns at once, publishing results through private mutable flows exposed read-only. After a
 * successful clean the usual sequence is: set the result, show confetti for two seconds,
 * invalidate the cleaning cache, then call startAnalysis and loadCleaningCategories to reload.
 * cleaningProgress, cleaningResult and showConfetti are shared by all clean paths, so two cleans
 * running together write the same flows.
 */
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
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
    /**
     * Holds overview, insights, cleaning categories, system health and the isLoading, isCleaning,
     * isDeepCleaning and error fields; every writer uses update with copy, so fields set by other
     * coroutines are kept.
     */
    val uiState: StateFlow<StorageUiState> = _uiState.asStateFlow()

    // Estado específico del análisis
    private val _analysisState = MutableStateFlow<StorageAnalysisState>(StorageAnalysisState.Idle)
    /**
     * Written only by startAnalysis, which steps it through Analyzing values to Completed or
     * Error; refresh leaves it unchanged.
     */
    val analysisState: StateFlow<StorageAnalysisState> = _analysisState.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    /**
     * True only while a refresh coroutine runs; it is reset in that coroutine's finally block, so
     * it also clears when the refresh fails.
     */
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    // Estado de limpieza
    private val _cleaningProgress = MutableStateFlow(0f)
    /**
     * Fraction from 0 to 1 written by every clean path; all of them except cleanMultipleCategories
     * reset it to 0 in a finally block, while cleanMultipleCategories leaves it at 1.
     */
    val cleaningProgress: StateFlow<Float> = _cleaningProgress.asStateFlow()

    private val _cleaningResult = MutableStateFlow<CleaningResult?>(null)
    /**
     * Holds the last result from any clean path until the next clean replaces it or
     * dismissCleaningResult clears it.
     */
    val cleaningResult: StateFlow<CleaningResult?> = _cleaningResult.asStateFlow()

    // Estado de confeti
    private val _showConfetti = MutableStateFlow(false)
    /**
     * Set to true for a fixed 2000 ms window after a clean that freed something, then set back to
     * false by the same coroutine.
     */
    val showConfetti: StateFlow<Boolean> = _showConfetti.asStateFlow()

    // Estado de permisos de almacenamiento
    private val _needsStoragePermission = MutableStateFlow(false)
    /**
     * Set to true only by deepClean(false); both permission callbacks set it back to false.
     */
    val needsStoragePermission: StateFlow<Boolean> = _needsStoragePermission.asStateFlow()

    // Eventos de navegación
    private val _navigationEvent = MutableSharedFlow<NavigationEvent>()
    /**
     * Created with no replay and no extra buffer, so an event emitted while nobody is collecting
     * is dropped rather than delivered later.
     */
    val navigationEvent: SharedFlow<NavigationEvent> = _navigationEvent.asSharedFlow()

    /**
     * A sealed hierarchy with one subtype, so collectors can use an exhaustive when on navigation
     * events.
     */
    sealed class NavigationEvent {
        data class NavigateToCategory(val category: CleaningCategory) : NavigationEvent()
    }


    /**
     * Each of the three calls launches its own coroutine and returns immediately. Analysis,
     * category loading and health observation therefore run side by side and may finish in any
     * order, each writing a different part of uiState.
     */
    init {
        startAnalysis()
        loadCleaningCategories()
        observeSystemHealth()
    }

    fun onPermissionDenied() {
        // Clears the flag so the permission prompt stops showing; no clean is attempted.
        _needsStoragePermission.value = false
        Timber.w("Storage permission denied by user")
    }

    fun onPermissionGranted() {
        // The flag is cleared before the retry. deepClean then runs with its default of true, so
        // the permission check passes and the clean goes ahead.
        _needsStoragePermission.value = false
        Timber.i("Storage permission granted, retrying deep clean")
        // Reintentar la limpieza profunda
        deepClean()
    }

    /**
     * Replaces the whole cleaningCategories list with the repository's answer. On failure the
     * previous list stays in state and the error is only logged. quickCleanAll reads this list, so
     * it determines what a quick clean covers.
     */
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

    /**
     * Collects healthState for the ViewModel's lifetime and copies each emission into
     * uiState.systemHealth. The catch operator handles upstream errors and then ends the flow, so
     * after an error no further health updates arrive.
     */
    private fun observeSystemHealth() {
        viewModelScope.launch {
            systemHealthRepository.healthState
                .catch { e ->
                    Timber.e(e, "Error observing system health state")
                }
                .collect { healthState ->
                    _uiState.update { state ->
                        state.copy(systemHealth = healthState)
                    }
                }
        }
    }

    /**
     * This is both a public entry point and the reload step after every clean. It invalidates the
     * cleaning cache, forces a fresh analyzeStorage, derives insights from that overview and
     * stores both in uiState before publishing Completed.
     */
    fun startAnalysis() {
        viewModelScope.launch {
            try {
                // Invalidar caché forzado para garantizar datos frescos en un análisis manual
                Timber.d("Invalidando caché antes de análisis manual...")
                cleaningRepository.invalidateCache()
                
                // 0.1 and 0.3 are assigned with only a log call between them, so a collector of
                // this conflated StateFlow may see only 0.3. The visible steps are 0.3 during
                // analysis, 0.7 while insights are built and 1.0 just before Completed.
                _analysisState.value = StorageAnalysisState.Analyzing(0.1f, "Iniciando análisis...")

                Timber.d("Starting storage analysis...")
                
                _analysisState.value = StorageAnalysisState.Analyzing(0.3f, "Analizando almacenamiento...")

                val overview = storageAnalysisRepository.analyzeStorage(forceRefresh = true)
                
                _analysisState.value = StorageAnalysisState.Analyzing(0.7f, "Generando recomendaciones...")

                val insights = storageAnalysisRepository.generateInsights(overview)

                _analysisState.value = StorageAnalysisState.Analyzing(1.0f, "Finalizando...")

                // uiState is updated before analysisState becomes Completed, so a screen reacting
                // to Completed already finds the new overview in uiState.
                _uiState.update { state ->
                    state.copy(
                        overview = overview,
                        insights = insights,
                        isLoading = false
                    )
                }

                Timber.i("UI State actualizado - Disponible: ${overview.availableSpace} bytes, Limpiable: ${overview.cleanableSpace} bytes")
                _analysisState.value = StorageAnalysisState.Completed(overview, insights)
                Timber.i("Storage analysis completed successfully")

            } catch (e: Exception) {
                Timber.e(e, "Error during storage analysis")
                // The message falls back to a fixed text when the exception has none. The previous
                // overview and insights stay in uiState; only isLoading is cleared.
                _analysisState.value = StorageAnalysisState.Error(
                    e.message ?: "Error desconocido durante el análisis"
                )

                _uiState.update { state ->
                    state.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * Runs the same forced analysis as startAnalysis without changing analysisState or
     * invalidating the cleaning cache, then reloads the categories. All steps run in order in one
     * coroutine, so a failed analysis skips the category reload while the finally block still
     * clears isRefreshing.
     */
    fun refresh() {
        Timber.d("REFRESH BUTTON CLICKED - Starting background refresh")
        viewModelScope.launch {
            _isRefreshing.value = true
            Timber.d("_isRefreshing set to TRUE")
            try {
                // Actualizar análisis de almacenamiento
                Timber.d("Starting storage analysis...")
                val overview = storageAnalysisRepository.analyzeStorage(forceRefresh = true)
                Timber.d("Generating insights...")
                val insights = storageAnalysisRepository.generateInsights(overview)
                
                // Actualizar el estado UI con los datos
                _uiState.update { it.copy(
                    overview = overview,
                    insights = insights,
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

    /**
     * Cleans one category while showing simulated progress, then on success shows confetti and
     * reloads analysis, categories and health. isCleaning is set before the repository call and
     * cleared on every path: by the failure branch, by the update after the if, or by the catch.
     */
    fun cleanCategory(category: CleaningCategory) {
        viewModelScope.launch {
            var progressJob: Job? = null
            try {
                Timber.d("Starting cleaning for category: ${category.type}")
                _uiState.update { it.copy(isCleaning = true) }

                // Progress animation (simulated progress while the cleaning runs)
                progressJob = launch {
                    // The child coroutine runs only while the repository call runs; it is
                    // cancelled before the 1.0 below and before the finally block's reset to 0.
                    for (i in 0..10) {
                        // i / 10f goes 0.0, 0.1 up to 1.0 in 200 ms steps, so the bar reaches 1.0
                        // after about 2 s if the repository call takes longer than that, and stays
                        // there.
                        _cleaningProgress.value = i / 10f
                        delay(200)
                    }
                }

                val result = cleaningRepository.cleanCategory(category)
                // The child is cancelled before 1.0 is written, so a later loop step cannot
                // overwrite the final value with a lower one.
                progressJob.cancel()
                _cleaningProgress.value = 1.0f
                _cleaningResult.value = result

                // On success, isCleaning stays true through the 2 s confetti, the further 1 s wait
                // and the health updates. Progress stays at 1.0 until the finally block.
                if (result.success) {
                    Timber.i("Cleaning successful: ${result.bytesFreed} bytes freed")

                    // Show confetti animation
                    _showConfetti.value = true
                    delay(2000) // Show confetti for 2 seconds
                    _showConfetti.value = false

                    // Small delay before reloading
                    delay(1000)

                    // Invalidate cache after cleaning
                    Timber.d("Invalidando caché antes de recargar...")
                    // startAnalysis invalidates again inside its own coroutine; this call clears
                    // the cache before either reload coroutine is launched.
                    cleaningRepository.invalidateCache()

                    // Recargar el análisis
                    Timber.d("Recargando análisis después de limpieza individual...")
                    startAnalysis()
                    loadCleaningCategories() // Recargar categorías

                    // Update system health after cleaning
                    systemHealthRepository.updateStorageHealth()

                    // Also update files health if dangerous files were cleaned
                    if (category.type == CleaningType.DANGEROUS_DOWNLOADS) {
                        // Files health is refreshed only for DANGEROUS_DOWNLOADS; storage health
                        // above is refreshed after every successful category.
                        systemHealthRepository.updateFilesHealth()
                    }
                } else {
                    Timber.e("Cleaning failed: ${result.errorMessage}")
                    // For a failed result the message goes to uiState.error, with a fixed fallback
                    // when errorMessage is null, and no reload takes place.
                    _uiState.update {
                        it.copy(
                            isCleaning = false,
                            error = result.errorMessage ?: "Error desconocido durante la limpieza"
                        )
                    }
                }

                // Runs on both branches; on the failure branch isCleaning is already false, so the
                // update changes nothing there.
                _uiState.update { it.copy(isCleaning = false) }

            } catch (e: Exception) {
                Timber.e(e, "Error during cleaning")
                // Reached when the repository or a reload step throws; isCleaning is cleared here
                // because the update above was skipped.
                _uiState.update {
                    it.copy(
                        error = e.message ?: "Error durante la limpieza",
                        isCleaning = false
                    )
                }
            } finally {
                // Also handles the case where cleanCategory threw before the cancel above ran; on
                // every exit the bar drops to 0.
                progressJob?.cancel()
                _cleaningProgress.value = 0f
            }
        }
    }

    fun dismissCleaningResult() {
        // Clears the shared result; the next clean of any kind sets it again.
        _cleaningResult.value = null
    }

    /**
     * Limpia múltiples categorías de forma secuencial y agrega los resultados.
     */
    fun cleanMultipleCategories(categories: List<CleaningCategory>) {
        // Each category has its own try, so a category that throws or fails is logged and skipped
        // while the loop continues; only successful results add to the totals.
        viewModelScope.launch {
            Timber.d("Limpiando ${categories.size} categorías de forma secuencial...")

            // Indicar que está limpiando
            _uiState.update { it.copy(isCleaning = true) }

            var totalBytesFreed = 0L
            var totalFilesDeleted = 0
            val allCategories = mutableListOf<CleaningType>()

            // Limpiar cada categoría de forma secuencial (una tras otra)
            categories.forEachIndexed { index, category ->
                try {
                    // Progress is set before each call as index / size: with 4 categories it shows
                    // 0, 0.25, 0.5 and 0.75, then 1 after the loop. An empty list skips the loop,
                    // so no division by zero occurs.
                    Timber.d("[$index/${categories.size}] Limpiando ${category.type}...")

                    // ✅ Actualizar progreso
                    _cleaningProgress.value = (index.toFloat() / categories.size.toFloat())

                    val result = cleaningRepository.cleanCategory(category)

                    if (result.success) {
                        totalBytesFreed += result.bytesFreed
                        totalFilesDeleted += result.filesDeleted
                        // Types are taken from each result rather than from the input category,
                        // and duplicates are removed when the combined result is built.
                        allCategories.addAll(result.categoriesCleaned)

                        Timber.i("${category.type}: ${result.bytesFreed} bytes, ${result.filesDeleted} archivos")
                    } else {
                        Timber.e("Error en ${category.type}: ${result.errorMessage}")
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error limpiando ${category.type}")
                }
            }

            // ✅ Actualizar progreso al 100% al completar
            _cleaningProgress.value = 1f

            // Actualizar resultado agregado
            _cleaningResult.value = CleaningResult(
                success = totalFilesDeleted > 0,
                bytesFreed = totalBytesFreed,
                filesDeleted = totalFilesDeleted,
                categoriesCleaned = allCategories.distinct()
            )

            // Combined success and confetti both depend on totalFilesDeleted > 0; an empty or
            // fully failed batch gives success false with zero totals.
            if (totalFilesDeleted > 0) {
                Timber.i("Limpieza múltiple completada: $totalBytesFreed bytes, $totalFilesDeleted archivos")

                // Lanzar confeti
                _showConfetti.value = true
                delay(2000)
                _showConfetti.value = false
            }

            // Esperar a que MediaStore se sincronice antes de actualizar
            Timber.d("Esperando sincronización de MediaStore...")
            // This wait runs even when nothing was deleted, so isCleaning stays true for at least
            // 3 s, or 5 s when confetti is shown.
            delay(3000)  // Esperar 3 segundos para sincronizar con MediaStore

            // ✅ Invalidar cache y recargar análisis
            Timber.d("Invalidando caché después de limpieza múltiple...")
            // Invalidated before startAnalysis and loadCleaningCategories launch. Both return at
            // once, so isCleaning is cleared below before their data arrives.
            cleaningRepository.invalidateCache()

            // Recargar análisis completo para que la pestaña "Archivos" se actualice
            Timber.d("Recargando análisis para actualizar pestaña Archivos...")
            startAnalysis()

            // Recargar categorías de limpieza
            loadCleaningCategories()

            // SystemHealth: Actualizar medidores después de limpieza
            Timber.d("Actualizando SystemHealthRepository después de limpieza...")
            systemHealthRepository.updateStorageHealth()
            // Both health meters are refreshed every time here, whereas cleanCategory refreshes
            // files health only for DANGEROUS_DOWNLOADS.
            systemHealthRepository.updateFilesHealth()

            // Limpieza completada
            _uiState.update { it.copy(isCleaning = false) }

            Timber.i("Pestaña Archivos y SystemHealth actualizados automáticamente")
        }
    }

    /**
     * Emits from a new coroutine so the caller never waits on collectors; a category with an empty
     * files list produces no event.
     */
    fun onCategoryClick(category: CleaningCategory) {
        viewModelScope.launch {
            Timber.d("Category clicked: ${category.type}")
            if (category.files.isNotEmpty()) {
                _navigationEvent.emit(StorageViewModel.NavigationEvent.NavigateToCategory(category))
            } else {
                Timber.w("Category has no files, navigation skipped")
            }
        }
    }

    fun onInsightClick(insight: SmartInsight) {
        Timber.d("Insight clicked: ${insight.type}")
    }

    /**
     * Delegates to the toReadableSize extension so all screens format sizes the same way.
     */
    fun formatBytes(bytes: Long): String {
        return bytes.toReadableSize()
    }

    fun getCategoryColor(category: StorageCategory): Color {
        // when is an expression over the enum with no else, so adding a StorageCategory value
        // fails to compile until it is given a color here.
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

    /**
     * Cleans every loaded category with totalSize above 0, one after another with a 300 ms pause,
     * and reports one combined result. It uses whatever cleaningCategories holds at that moment,
     * so if no categories have been loaded yet the list is empty and it returns early.
     */
    fun quickCleanAll() {
        viewModelScope.launch {
            try {
                Timber.d("Starting quick clean all categories")

                _uiState.update { it.copy(isCleaning = true) }

                val categoriesToClean = _uiState.value.cleaningCategories.filter {
                    it.totalSize > 0
                }

                if (categoriesToClean.isEmpty()) {
                    Timber.w("No categories to clean")
                    _uiState.update { it.copy(isCleaning = false) }
                    return@launch
                }

                var totalBytesFreed = 0L
                var totalFilesDeleted = 0
                val cleanedCategories = mutableListOf<CleaningType>()

                // Clean each category with progress updates
                categoriesToClean.forEachIndexed { index, category ->
                    _cleaningProgress.value = (index + 1).toFloat() / categoriesToClean.size

                    // Progress is (index + 1) / size and is set before each call, so with 4
                    // categories the bar reads 0.25 while the first is cleaned and 1.0 during the
                    // last.
                    Timber.d("Cleaning category: ${category.type}")

                    // There is no try per category here: a throw stops the loop, skips the
                    // remaining categories and the combined result, and goes to the outer catch.
                    val result = cleaningRepository.cleanCategory(category)

                    if (result.success) {
                        totalBytesFreed += result.bytesFreed
                        totalFilesDeleted += result.filesDeleted
                        // Records the requested category type, whereas cleanMultipleCategories
                        // takes the types from each result.
                        cleanedCategories.add(category.type)
                        Timber.i("Cleaned ${category.type}: ${result.bytesFreed} bytes")
                    } else {
                        Timber.w("Failed to clean ${category.type}: ${result.errorMessage}")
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

                // Success here means totalBytesFreed > 0, whereas cleanMultipleCategories tests
                // files deleted; 3 files totalling 0 bytes give success false here and true there.
                _cleaningResult.value = finalResult

                // Show confetti if bytes were freed
                if (totalBytesFreed > 0) {
                    _showConfetti.value = true
                    kotlinx.coroutines.delay(2000)
                    _showConfetti.value = false
                }

                // Refresh storage data
                Timber.d("Invalidando caché antes de recargar (cleanAll)...")
                cleaningRepository.invalidateCache()
                
                Timber.d("Reloading storage data after cleaning")
                // startAnalysis and loadCleaningCategories each launch their own coroutine and
                // return at once. isCleaning is therefore cleared below before the
                // reloaded data arrives.
                startAnalysis()
                loadCleaningCategories()

                _uiState.update { it.copy(isCleaning = false) }

            } catch (e: Exception) {
                Timber.e(e, "Error during quick clean all")
                _uiState.update {
                    it.copy(
                        isCleaning = false,
                        error = e.message ?: "Error durante la limpieza rápida"
                    )
                }
            } finally {
                // Progress drops to 0 on every exit, including the early return for an empty list.
                _cleaningProgress.value = 0f
            }
        }
    }

    /**
     * Ejecuta limpieza profunda con permisos reales
     * @param hasStoragePermission false if the user denied storage permission (default: true)
     */
    fun deepClean(hasStoragePermission: Boolean = true) {
        // With hasStoragePermission false it only raises needsStoragePermission and sets an error.
        // Otherwise it clears any earlier error, sets isDeepCleaning and runs a single
        // performDeepClean call, framed by progress steps and a reload.
        viewModelScope.launch {
            try {
                // Verificar permisos primero
                if (!hasStoragePermission) {
                    Timber.w("Permisos de almacenamiento insuficientes")
                    // The early return leaves isDeepCleaning unchanged; the finally block still
                    // sets progress to 0.
                    _needsStoragePermission.value = true
                    _uiState.update { it.copy(
                        error = "Se necesitan permisos de almacenamiento para limpieza profunda"
                    ) }
                    return@launch
                }

                Timber.d("=== INICIANDO LIMPIEZA PROFUNDA REAL ===")

                _uiState.update { it.copy(isDeepCleaning = true, error = null) }
                _cleaningProgress.value = 0.1f

                delay(300)

                // Fase 1: Escanear sistema
                Timber.d("Fase 1: Analizando sistema...")
                // 0.3, 0.5, 0.7 and 0.8 are assigned with only log calls between them, so a
                // collector may see 0.1 for 300 ms and then 0.8. The deletion itself is the single
                // call below.
                _cleaningProgress.value = 0.3f

                // Fase 2: Limpiar cache antigua
                Timber.d("Fase 2: Limpiando caché antigua (30+ días)...")
                _cleaningProgress.value = 0.5f

                // Fase 3: Limpiar thumbnails
                Timber.d("Fase 3: Limpiando thumbnails...")
                _cleaningProgress.value = 0.7f

                // Fase 4: Limpiar logs viejos
                Timber.d("Fase 4: Limpiando logs antiguos...")
                _cleaningProgress.value = 0.8f

                // EJECUTAR LIMPIEZA PROFUNDA REAL
                Timber.d("Ejecutando limpieza profunda...")
                // Suspends until the repository finishes; a throw skips the result, health updates
                // and reload and goes to the catch.
                val result = deepCleaningRepository.performDeepClean()

                _cleaningProgress.value = 0.95f

                // Log detallado del resultado
                Timber.i("=== LIMPIEZA PROFUNDA COMPLETADA ===")
                Timber.i("Bytes liberados: ${result.bytesFreed}")
                Timber.i("Archivos eliminados: ${result.filesDeleted}")
                Timber.i("Categorías limpiadas: ${result.categoriesCleaned}")

                _cleaningResult.value = result

                // Solo mostrar confeti si realmente se liberó espacio
                if (result.success) {
                    // Health meters are updated for any successful result, even one that freed 0
                    // bytes; confetti appears only when bytesFreed > 0.
                    if (result.bytesFreed > 0) {
                        Timber.i("Limpieza exitosa: ${result.bytesFreed} bytes liberados")
                        _showConfetti.value = true
                        delay(2000)
                        _showConfetti.value = false
                    } else {
                        Timber.i("Limpieza completada pero no se encontraron archivos para eliminar")
                    }

                    // Actualizar salud del sistema
                    systemHealthRepository.updateStorageHealth()
                    systemHealthRepository.updateFilesHealth()
                } else {
                    // A failed result is logged and exposed only through cleaningResult.
                    // uiState.error is not set, and the reload below still runs.
                    Timber.e("Error en limpieza: ${result.errorMessage}")
                }

                _cleaningProgress.value = 1f

                // Recargar datos reales
                Timber.d("Fase 5: Recargando datos del sistema...")
                delay(1000)
                // Both reload calls return at once; the 500 ms delay after them keeps
                // isDeepCleaning true a little longer but does not wait for their data.
                startAnalysis()
                loadCleaningCategories()

                delay(500)
                _uiState.update { it.copy(isDeepCleaning = false) }

            } catch (e: Exception) {
                Timber.e(e, "ERROR CRÍTICO durante limpieza profunda")
                _uiState.update { it.copy(
                    isDeepCleaning = false,
                    error = e.message ?: "Error en limpieza profunda"
                ) }
            } finally {
                _cleaningProgress.value = 0f
            }
        }
    }
    
    fun analyzeUnusedApps() {
        viewModelScope.launch {
            try {
                Timber.d("Analyzing unused apps")
                
                // Any exception from the repository is caught and logged, and no flow is changed.
                val unusedApps = deepCleaningRepository.analyzeUnusedApps()
                
                Timber.i("Found ${unusedApps.size} unused apps")
                
            } catch (e: Exception) {
                Timber.e(e, "Error analyzing unused apps")
            }
        }
    }
}
