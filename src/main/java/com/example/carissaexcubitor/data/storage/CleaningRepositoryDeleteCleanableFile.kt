package com.example.carissaexcubitor.data.storage

import com.example.carissaexcubitor.domain.model.CleanableFile
import com.example.carissaexcubitor.domain.model.toReadableSize

import java.io.File

import timber.log.Timber

/**
 * Elimina un archivo limpiable
 *
 * @param file Archivo a eliminar
 * @return true si se eliminó correctamente
 */
suspend fun CleaningRepository.deleteFile(file: CleanableFile): Boolean {
    // Returns false for a missing file, a failed delete or any exception; no error is passed to
    // the caller.
    return try {
        val fileToDelete = File(file.path)
        if (fileToDelete.exists()) {
            val deleted = fileToDelete.delete()
            if (deleted) {
                Timber.d("File deleted successfully: ${file.name} (${file.size.toReadableSize()})")
            } else {
                Timber.w("Failed to delete file: ${file.path}")
            }
            deleted
        } else {
            Timber.w("File does not exist: ${file.path}")
            // A file that is already gone counts as not deleted.
            false
        }
    } catch (e: Exception) {
        Timber.e(e, "Error deleting file: ${file.path}")
        false
    }
}
