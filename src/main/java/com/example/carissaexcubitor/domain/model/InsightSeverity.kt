package com.example.carissaexcubitor.domain.model

/**
 * A higher priority means more urgent, so sort by priority to rank insights.
 */
enum class InsightSeverity(val priority: Int) {
    CRITICAL(3),  // Requiere acción inmediata
    HIGH(2),      // Importante
    MEDIUM(1),    // Sugerencia
    LOW(0)        // Información
}
