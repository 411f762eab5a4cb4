package com.example.carissaexcubitor.domain.model

/**
 * Estado del parche de seguridad según su antigüedad.
 */
enum class PatchStatus {
    UPDATED,
    OUTDATED,
    CRITICAL
}
