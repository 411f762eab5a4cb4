package com.example.carissaexcubitor.domain.model

data class DuplicateGroup(
    val files: List<CleanableFile>,
    val hash: String,
    val totalSize: Long,
    val wastedSpace: Long  // Espacio que se recuperaría eliminando duplicados
) {
    /**
     * Counts every file in the group, including the copy that would be kept.
     */
    val duplicateCount: Int get() = files.size
}
