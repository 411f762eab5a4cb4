package com.example.carissaexcubitor.data.storage

import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningHistoryEntry
import com.example.carissaexcubitor.domain.model.CleaningResult

import java.io.File

import timber.log.Timber

/**
 * Deletes every file in the category one by one; a failure on one file is logged and skipped, so
 * the rest are still attempted.
 */
suspend fun CleaningRepository.cleanCategory(category: CleaningCategory): CleaningResult {
        var bytesFreed = 0L
        var filesDeleted = 0

        try {
            category.files.forEach { file ->
                try {
                    val fileObj = File(file.path)
                    if (fileObj.exists()) {
                        val deleted = fileObj.delete()

                        if (deleted) {
                            // Counts the size recorded at scan time, not a fresh size from disk,
                            // so bytesFreed may differ from what the file held when deleted.
                            bytesFreed += file.size
                            filesDeleted++
                            Timber.d("Borrado exitoso (File API): ${file.name}")
                        } else {
                            Timber.w("Fallo al borrar (File.delete() devolvió false): ${file.path}")
                        }
                    } else {
                        Timber.w("Archivo no encontrado al intentar borrar: ${file.path}")
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error excepcional borrando archivo: ${file.path}")
                }
            }

            // Invalidar el cache si se borraron archivos
            if (filesDeleted > 0) {
                // Cache is only dropped when at least one file went away; otherwise cached results
                // stay valid.
                invalidateCache()
                Timber.d("Caché invalidado después de eliminar $filesDeleted archivos")
            } else {
                Timber.w("No se eliminaron archivos de ${category.type}")
            }

            // Guardar en el historial
            val historyEntry = CleaningHistoryEntry(
                timestamp = System.currentTimeMillis(),
                bytesFreed = bytesFreed,
                filesDeleted = filesDeleted,
                categoriesCleaned = listOf(category.type.displayName)
            )
            // History is saved even when nothing was deleted, giving an entry with zero bytes and
            // zero files.
            saveCleaningHistory(historyEntry)

            // success is true whenever no exception escaped, even if every single deletion failed.
            return CleaningResult(
                success = true,
                bytesFreed = bytesFreed,
                filesDeleted = filesDeleted,
                categoriesCleaned = listOf(category.type)
            )
        } catch (e: Exception) {
            Timber.e(e, "Error cleaning category: ${category.type}")
            return CleaningResult(
                success = false,
                errorMessage = e.message
            )
        }
    }
