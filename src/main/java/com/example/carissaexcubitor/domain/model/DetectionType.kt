package com.example.carissaexcubitor.domain.model

/**
 * Kinds of evidence used to flag a file; a file may carry several reasons.
 */
enum class DetectionType {
    DANGEROUS_EXTENSION,      // Extensión peligrosa
    APK_UNSIGNED,             // .apk sin firma
    MIME_MISMATCH,            // Extensión vs contenido no coinciden
    SUSPICIOUS_NAME,          // Nombres sospechosos
    RECENT_DOWNLOAD,          // Descarga reciente
    ABNORMAL_SIZE,            // Tamaño anormal
    ENCRYPTED_CONTENT,        // Archivos cifrados
    KNOWN_MALWARE_PATTERN     // Patrón conocido de malware
}
