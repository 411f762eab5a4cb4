package com.example.carissaexcubitor.presentation.storage

import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Limpia múltiples categorías de forma secuencial y agrega los resultados.
 */
suspend fun StorageViewModel.cleanMultipleCategories(categories: List<CleaningCategory>) {
    Timber.d("Limpiando ${categories.size} categorías de forma secuencial...")

    // Indicar que está limpiando
    _uiState.update { it.copy(isCleaning = true) }

    // Long because summed byte counts across categories can exceed Int range.
    var totalBytesFreed = 0L
    var totalFilesDeleted = 0
    val allCategories = mutableListOf<CleaningCategory>()

    // Limpiar cada categoría de forma secuencial (una tras otra)
    categories.forEachIndexed { index, category ->
        try {
            Timber.d("[$index/${categories.size}] Limpiando ${category.type}...")

            // ✅ Actualizar progreso
            _cleaningProgress.value = (index.toFloat() / categories.size.toFloat())

            // A thrown exception is caught below and the loop moves on, so one failing category
            // never stops the rest and adds nothing to the totals.
            val result = cleaningRepository.cleanCategory(category)

            if (result.success) {
                totalBytesFreed += result.bytesFreed
                totalFilesDeleted += result.filesDeleted
                allCategories.addAll(result.categories)

                Timber.i("${category.type}: ${result.bytesFreed} bytes, ${result.filesDeleted} archivos")
            } else {
                Timber.e("Error en ${category.type}: ${result.error}")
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
        categories = allCategories.distinct()
    )

    // Success means at least one file was deleted; bytes freed with zero files still yields
    // success = false and no confetti.
    if (totalFilesDeleted > 0) {
        Timber.i("Limpieza múltiple completada: $totalBytesFreed bytes, $totalFilesDeleted archivos")

        // Lanzar confeti
        _showConfetti.value = true
        // The confetti delay holds up the whole function, so the MediaStore wait and reload start
        // only after it ends.
        delay(2000)
        _showConfetti.value = false
    }

    // Esperar a que MediaStore se sincronice antes de actualizar
    Timber.d("Esperando sincronización de MediaStore...")
    // Fixed wait so deletions are reflected in MediaStore before the cache is invalidated and the
    // analysis reruns; without it the reload may still list the deleted files.
    delay(3000)  // Esperar 3 segundos para sincronizar con MediaStore

    // ✅ Invalidar cache y recargar análisis
    Timber.d("Invalidando caché después de limpieza múltiple...")
    // The cache must be invalidated before startAnalysis, or the reload could serve pre-cleaning
    // data.
    cleaningRepository.invalidateCache()

    // Recargar análisis completo para que la pestaña "Archivos" se actualice
    Timber.d("Recargando análisis para actualizar pestaña Archivos...")
    startAnalysis()

    // Recargar categorías de limpieza
    loadCleaningCategories()

    // SystemHealth: Actualizar medidores después de limpieza
    Timber.d("Actualizando SystemHealthRepository después de limpieza...")
    systemHealthRepository.updateStorageHealth()
    systemHealthRepository.updateFilesHealth()

    // Limpieza completada
    _uiState.update { it.copy(isCleaning = false) }

    Timber.i("Pestaña Archivos y SystemHealth actualizados automáticamente")
}
