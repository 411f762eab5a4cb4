package com.example.carissaexcubitor.data.scanner

import com.example.carissaexcubitor.domain.model.FileInfo
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.ThreatType
import java.io.File

/**
 * Nivel 1 de la cascada: reglas locales sobre el nombre y la cabecera del archivo, sin red.
 */
class LocalHeuristicScanner {

    /** null cuando las reglas locales no encuentran nada. */
    fun analyze(fileInfo: FileInfo): CascadeResult? {
        val name = fileInfo.name.lowercase()
        val extension = fileInfo.extension.lowercase()
        val parts = name.split('.')
        val header = readHeader(fileInfo.path)

        return when {
            parts.size > 2 && parts[parts.size - 2] in DOCUMENT_EXTENSIONS && extension in EXECUTABLE_EXTENSIONS ->
                threat(ThreatType.DOUBLE_EXTENSION, RiskLevel.CRITICAL, "Doble extensión: .${parts[parts.size - 2]}.$extension")
            extension in EXECUTABLE_EXTENSIONS ->
                threat(ThreatType.EXECUTABLE_FILE, RiskLevel.HIGH, "Ejecutable de Windows: .$extension")
            extension in DOCUMENT_EXTENSIONS && header.startsWith(PE_MAGIC) ->
                threat(ThreatType.MIME_MISMATCH, RiskLevel.CRITICAL, "El contenido es un ejecutable, no .$extension")
            extension in DOCUMENT_EXTENSIONS && header.startsWith(ZIP_MAGIC) && extension !in ZIP_BASED ->
                threat(ThreatType.MIME_MISMATCH, RiskLevel.HIGH, "El contenido es un paquete comprimido, no .$extension")
            else -> null
        }
    }

    private fun threat(type: ThreatType, risk: RiskLevel, details: String) = CascadeResult(
        isThreat = true,
        threatType = type,
        riskLevel = risk,
        source = SOURCE,
        level = 1,
        cascadeDetails = details
    )

    private fun readHeader(path: String): String = try {
        File(path).inputStream().use { input ->
            val bytes = ByteArray(4)
            val read = input.read(bytes)
            if (read > 0) String(bytes, 0, read, Charsets.ISO_8859_1) else ""
        }
    } catch (e: Exception) {
        ""
    }

    companion object {
        const val SOURCE = "Análisis local"
        private const val PE_MAGIC = "MZ"
        private const val ZIP_MAGIC = "PK"
        private val EXECUTABLE_EXTENSIONS = setOf("exe", "scr", "bat", "cmd", "com", "pif", "vbs", "msi", "dll")
        private val DOCUMENT_EXTENSIONS = setOf("pdf", "jpg", "jpeg", "png", "gif", "mp3", "mp4", "txt", "doc", "docx", "xls", "xlsx")
        private val ZIP_BASED = setOf("docx", "xlsx")
    }
}
