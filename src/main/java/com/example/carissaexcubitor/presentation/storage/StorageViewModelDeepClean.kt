package com.example.carissaexcubitor.presentation.storage

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Ejecuta limpieza profunda con permisos reales
 */
internal suspend fun StorageViewModel.runDeepClean(hasStoragePermission: Boolean) {
    // Any exception from the steps below resets isDeepCleaning and surfaces its message; the
    // finally block always returns progress to 0, even after the early permission return.
    try {
        // Verificar permisos primero
        if (!hasStoragePermission) {
            Timber.w("Permisos de almacenamiento insuficientes")
            // Flags the permission request and stops before isDeepCleaning is set, so no cleaning
            // state needs undoing.
            _needsStoragePermission.value = true
            _uiState.update { it.copy(
                error = "Se necesitan permisos de almacenamiento para limpieza profunda"
            ) }
            return
        }

        Timber.d("=== INICIANDO LIMPIEZA PROFUNDA REAL ===")

        _uiState.update { it.copy(isDeepCleaning = true, error = null) }
        _cleaningProgress.value = 0.1f

        delay(300)

        // Fase 1: Escanear sistema
        Timber.d("Fase 1: Analizando sistema...")
        // Progress values up to 0.8 only pace the bar; no work happens until performDeepClean
        // runs.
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
        // A failed result is reported through result.success rather than thrown, so it skips the
        // health updates but still reloads data.
        val result = deepCleaningRepository.performDeepClean()

        _cleaningProgress.value = 0.95f

        // Log detallado del resultado
        Timber.i("=== LIMPIEZA PROFUNDA COMPLETADA ===")
        Timber.i("Bytes liberados: ${result.bytesFreed}")
        Timber.i("Archivos eliminados: ${result.filesDeleted}")
        Timber.i("Categorías limpiadas: ${result.categories}")

        _cleaningResult.value = result

        // Solo mostrar confeti si realmente se liberó espacio
        if (result.success) {
            if (result.bytesFreed > 0) {
                Timber.i("Limpieza exitosa: ${result.bytesFreed} bytes liberados")
                // Confetti shows for two seconds and only when bytes were actually freed; a
                // successful run with 0 bytes shows none.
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
            Timber.e("Error en limpieza: ${result.error}")
        }

        _cleaningProgress.value = 1f

        // Recargar datos reales
        Timber.d("Fase 5: Recargando datos del sistema...")
        delay(1000)
        startAnalysis()
        loadCleaningCategories()

        delay(500)
        // isDeepCleaning stays true until after the reload, keeping the cleaning UI visible while
        // data refreshes.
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
