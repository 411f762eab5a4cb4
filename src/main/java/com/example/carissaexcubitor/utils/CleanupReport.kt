/*
 * Mutable counters for a deletion run with an optional error message, rendered as one line.
 */
package com.example.carissaexcubitor.utils

import android.annotation.SuppressLint

@SuppressLint("DefaultLocale")
data class CleanupReport(
    var deletedFiles: Int = 0,
    var deletedFolders: Int = 0,
    var error: String? = null
) {
    fun summary(): String {
        // The error field is left out of this text.
        return "🗑️ Eliminados: $deletedFiles archivos, $deletedFolders carpetas"
    }
}
