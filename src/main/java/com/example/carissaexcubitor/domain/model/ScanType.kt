package com.example.carissaexcubitor.domain.model

/**
 * Origen de un escaneo: lanzado por el usuario o por el trabajo periódico.
 */
enum class ScanType {
    FULL,
    AUTOMATIC
}
