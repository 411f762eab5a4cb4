/*
 * Groups one cleaning type's files with their total size, count, safety and automation levels.
 */
package com.example.carissaexcubitor.domain.model

/**
 * Categoría de limpieza con información detallada.
 */
data class CleaningCategory(
    val type: CleaningType,
    val totalSize: Long,
    val fileCount: Int,
    val safetyLevel: SafetyLevel,
    val automationLevel: AutomationLevel,
    val files: List<CleanableFile> = emptyList(),
    val description: String = ""
) {
    /**
     * Read from type on each access, so it is not part of equals or copy.
     */
    val displayName: String get() = type.displayName
    val icon: String get() = type.icon
}
