/*
 * Mutable tally of generated files by category, their total byte size and an optional error;
 * summary() builds multi-line text, and toReadableSize() gives the total with two decimals.
 */
package com.example.carissaexcubitor.utils

import android.annotation.SuppressLint

@SuppressLint("DefaultLocale")
data class GenerationReport(
    var cacheFiles: Int = 0,
    var apkFiles: Int = 0,
    var largeFiles: Int = 0,
    var threatFiles: Int = 0,
    var totalSize: Long = 0,
    var error: String? = null
) {
    fun summary(): String {
        val sb = StringBuilder()
        sb.appendLine("📊 Archivos generados:")
        sb.appendLine("  • Caché: $cacheFiles archivos")
        sb.appendLine("  • APKs: $apkFiles archivos")
        sb.appendLine("  • Grandes: $largeFiles archivos")
        sb.appendLine("  • Amenazas: $threatFiles archivos")
        // Integer division truncates: 1,500,000 bytes shows as 1 MB, and anything under 1,000,000
        // shows as 0.
        sb.appendLine("  • Total: ${totalSize / 1_000_000} MB")
        if (error != null) {
            sb.appendLine("  Error: $error")
        }
        return sb.toString()
    }

    @SuppressLint("DefaultLocale")
    fun toReadableSize(): String {
        val mb = totalSize / 1_000_000.0
        return String.format("%.2f MB", mb)
    }
}
