/*
 * Accumulated cleaning statistics; fromHistory derives the total, the count, the latest time and
 * the average from a list of history entries.
 */
package com.example.carissaexcubitor.domain.model

/**
 * Estadísticas de limpieza acumuladas
 */
data class CleaningStats(
    val totalBytesFreed: Long = 0,
    val totalCleanings: Int = 0,
    val lastCleaningTime: Long = 0,
    val averageBytesPerClean: Long = 0
) {
    companion object {
        fun fromHistory(history: List<CleaningHistoryEntry>): CleaningStats {
            // An empty history returns the all-zero defaults, so the average never divides by
            // zero.
            if (history.isEmpty()) {
                return CleaningStats()
            }

            val totalBytes = history.sumOf { it.bytesFreed }
            val totalCount = history.size
            // Takes the greatest timestamp, so the list's order does not matter.
            val lastTime = history.maxOfOrNull { it.timestamp } ?: 0L
            // Integer division truncates: 3 entries freeing 10 bytes in total give an average of
            // 3.
            val average = if (totalCount > 0) totalBytes / totalCount else 0L

            return CleaningStats(
                totalBytesFreed = totalBytes,
                totalCleanings = totalCount,
                lastCleaningTime = lastTime,
                averageBytesPerClean = average
            )
        }
    }
}
