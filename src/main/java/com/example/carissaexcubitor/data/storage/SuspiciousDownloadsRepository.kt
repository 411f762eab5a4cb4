/*
 * Finds files in the shared Downloads collection that look risky, rates how risky each one is, and
 * lets the caller delete a file or exempt it from later scans. A scan queries MediaStore for every
 * non-empty download and turns each row into a private FileData record. It runs up to six
 * independent checks on each record to collect detection reasons, then drops files with no reasons
 * or a whitelisted path or extension. It takes the highest reason severity as the file's risk
 * level and returns the results sorted by risk. The two whitelist sets are the only mutable state.
 * They are concurrent sets, so whitelist calls and a scan running at the same time do not need
 * extra locking.
 */
package com.example.carissaexcubitor.data.storage

import android.content.Context
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import com.example.carissaexcubitor.domain.model.CleanableFile
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.DetectionReason
import com.example.carissaexcubitor.domain.model.DetectionType
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.SafetyLevel
import com.example.carissaexcubitor.domain.model.SuspiciousDownloadInfo
import com.example.carissaexcubitor.domain.model.SuspiciousScanResult
import com.example.carissaexcubitor.domain.model.toReadableSize

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Repositorio principal para detección de descargas sospechosas
 * 
 * Funcionalidades:
 * - Scan de carpeta Downloads
 * - Análisis multicapa (extensión, MIME, nombre, atributos)
 * - Scoring de riesgo
 * - Sistema de whitelist
 * - Acciones sobre archivos
 */
@Singleton
class SuspiciousDownloadsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) {
    
    // Whitelist de archivos marcados como seguros por el usuario
    private val whitelistedFiles: MutableSet<String> = ConcurrentHashMap.newKeySet() // paths de archivos
    
    // Extensiones consideradas siempre seguras
    private val whitelistedExtensions: MutableSet<String> = ConcurrentHashMap.newKeySet()
    
    // Extensiones peligrosas (ejecutables, scripts)
    private val dangerousExtensions = setOf(
        "exe", "bat", "cmd", "com", "scr", "vbs", "js", "jar",
        "sh", "bash", "run", "docm", "xlsm", "pptm", "msi",
        "dll", "sys", "drv"
    )
    
    // Extensiones que requieren revisión (archivos comprimidos, APKs)
    private val reviewExtensions = setOf(
        "apk", "zip", "rar", "7z", "tar", "gz"
    )
    
    /**
     * Realiza un scan completo de la carpeta Downloads
     */
    suspend fun scanSuspiciousDownloads(): SuspiciousScanResult = withContext(ioDispatcher) {
        // The wall-clock start time, used to report how long the whole scan took, including the
        // MediaStore query.
        val startTime = System.currentTimeMillis()
        
        try {
            Timber.d("Starting suspicious downloads scan...")
            
            val suspiciousFiles = mutableListOf<SuspiciousDownloadInfo>()
            val downloadFiles = scanDownloadsFolder()
            val totalScanned = downloadFiles.size
            
            // Every file is analysed before the whitelist check, so a whitelisted file still runs
            // all the checks before it is dropped.
            downloadFiles.forEach { fileData ->
                val reasons = analyzeFile(fileData)
                
                // A file is reported only if at least one check fired and neither its exact path
                // nor its lowercased extension is whitelisted.
                if (reasons.isNotEmpty() && !isFileWhitelisted(fileData)) {
                    val riskLevel = calculateRiskLevel(reasons)
                    
                    // Every reported file gets the same cleaning type and REVIEW safety level
                    // whatever its risk. The MIME type stored here is the one guessed from the
                    // name, not the one MediaStore recorded.
                    val cleanableFile = CleanableFile(
                        name = fileData.name,
                        path = fileData.path,
                        size = fileData.size,
                        lastModified = fileData.lastModified,
                        type = CleaningType.DANGEROUS_DOWNLOADS,
                        safetyLevel = SafetyLevel.REVIEW,
                        extension = fileData.extension,
                        mimeType = getMimeType(fileData.name)
                    )
                    
                    // isWhitelisted is always false here because whitelisted files never reach
                    // this point.
                    suspiciousFiles.add(
                        SuspiciousDownloadInfo(
                            file = cleanableFile,
                            riskLevel = riskLevel,
                            reasons = reasons,
                            detectedAt = System.currentTimeMillis(),
                            isWhitelisted = false
                        )
                    )
                }
            }
            
            val scanDuration = System.currentTimeMillis() - startTime
            
            val criticalCount = suspiciousFiles.count { it.riskLevel == RiskLevel.CRITICAL }
            val highCount = suspiciousFiles.count { it.riskLevel == RiskLevel.HIGH }
            val mediumCount = suspiciousFiles.count { it.riskLevel == RiskLevel.MEDIUM }
            val lowCount = suspiciousFiles.count { it.riskLevel == RiskLevel.LOW }
            
            Timber.i("Scan completed: $totalScanned scanned, ${suspiciousFiles.size} suspicious (Critical: $criticalCount, High: $highCount)")
            
            // sortedByDescending is stable, so files with the same risk keep the newest-first
            // order of the MediaStore query.
            SuspiciousScanResult(
                totalFilesScanned = totalScanned,
                suspiciousFiles = suspiciousFiles.sortedByDescending { it.riskLevel.score },
                criticalCount = criticalCount,
                highRiskCount = highCount,
                mediumRiskCount = mediumCount,
                lowRiskCount = lowCount,
                scanDurationMs = scanDuration
            )
            
        } catch (e: Exception) {
            // The exception is logged and then rethrown, so callers must handle it as well.
            Timber.e(e, "Error scanning suspicious downloads")
            // A failed scan is passed on to the caller, so it is not shown as a clean Downloads folder
            throw e
        }
    }
    
    /**
     * Data class temporal para archivo
     */
    private data class FileData(
        val name: String,
        val path: String,
        val size: Long,
        val lastModified: Long,
        val mimeType: String?,
        val extension: String
    )
    
    /**
     * Escanea la carpeta Downloads y retorna lista de archivos
     */
    private fun scanDownloadsFolder(): List<FileData> {
        val files = mutableListOf<FileData>()
        
        /**
         * DATA holds the file system path. It is the path used for whitelisting by path and for
         * deletion. _ID is requested but never read.
         */
        val projection = arrayOf(
            MediaStore.Downloads._ID,
            MediaStore.Downloads.DISPLAY_NAME,
            MediaStore.Downloads.SIZE,
            MediaStore.Downloads.DATE_MODIFIED,
            MediaStore.Downloads.MIME_TYPE,
            MediaStore.Downloads.DATA
        )
        
        /**
         * Only rows with a size above zero are returned, so empty or still-pending entries are
         * never scanned or counted.
         */
        val selection = "${MediaStore.Downloads.SIZE} > ?"
        val selectionArgs = arrayOf("0")
        
        /**
         * The newest files come first. This order survives the later sort by risk for files with
         * equal risk.
         */
        val sortOrder = "${MediaStore.Downloads.DATE_MODIFIED} DESC"
        
        /**
         * If the resolver returns null, the use block is skipped and the scan sees an empty folder
         * instead of failing.
         */
        context.contentResolver.query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )?.use { cursor ->
            val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE)
            val modifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_MODIFIED)
            val mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads.MIME_TYPE)
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATA)
            
            while (cursor.moveToNext()) {
                // A row with no display name is skipped and is not counted in totalFilesScanned.
                val name = cursor.getString(nameColumn) ?: continue
                val size = cursor.getLong(sizeColumn)
                // DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds to match
                // System.currentTimeMillis. For example, 90 becomes 90000.
                val modified = cursor.getLong(modifiedColumn) * 1000
                val mimeType = cursor.getString(mimeColumn)
                // A row with no path is also skipped, because the path is the key for whitelisting
                // and deletion.
                val path = cursor.getString(dataColumn) ?: continue
                // The extension is the text after the last dot, keeping its original case.
                // "archive.tar.gz" gives "gz", and "README" gives "".
                val extension = name.substringAfterLast('.', "")
                
                files.add(
                    FileData(
                        name = name,
                        path = path,
                        size = size,
                        lastModified = modified,
                        mimeType = mimeType,
                        extension = extension
                    )
                )
            }
        }
        
        Timber.d("Found ${files.size} files in Downloads folder")
        return files
    }
    
    /**
     * Analiza un archivo y retorna razones de detección
     */
    private fun analyzeFile(file: FileData): List<DetectionReason> {
        val reasons = mutableListOf<DetectionReason>()
        
        // 1. Verificar extensión peligrosa
        if (file.extension.lowercase() in dangerousExtensions) {
            // These extensions get CRITICAL. The two extension sets do not overlap, so a file gets
            // at most one extension reason from these two checks.
            reasons.add(
                DetectionReason(
                    type = DetectionType.DANGEROUS_EXTENSION,
                    description = "Extensión peligrosa: .${file.extension}",
                    severity = RiskLevel.CRITICAL
                )
            )
        }
        
        // 2. Verificar extensión de revisión
        if (file.extension.lowercase() in reviewExtensions) {
            reasons.add(
                DetectionReason(
                    type = DetectionType.DANGEROUS_EXTENSION,
                    description = "Requiere revisión: .${file.extension}",
                    severity = RiskLevel.HIGH
                )
            )
        }
        
        // 3. Verificar MIME type mismatch
        val expectedMime = getMimeType(file.name)
        // This check fires only when both MIME types are known and they differ as exact strings.
        // For example, a file named "a.pdf" that MediaStore lists as "application/zip" is flagged
        // as HIGH.
        if (file.mimeType != null && expectedMime != null && file.mimeType != expectedMime) {
            reasons.add(
                DetectionReason(
                    type = DetectionType.MIME_MISMATCH,
                    description = "MIME no coincide: esperado $expectedMime, encontrado ${file.mimeType}",
                    severity = RiskLevel.HIGH
                )
            )
        }
        
        // 4. Verificar nombre sospechoso (múltiples extensiones)
        val dotCount = file.name.count { it == '.' }
        // This is a double-extension check. "photo.jpg.exe" has two dots and splits into ["photo",
        // "jpg", "exe"]. Its inner part "jpg" is in the list, so it gets MEDIUM on top of the
        // CRITICAL reason for "exe".
        if (dotCount > 1) {
            val parts = file.name.split('.')
            if (parts.size >= 3) {
                val innerExt = parts[parts.size - 2].lowercase()
                // Only these five inner extensions are matched, in lowercase. "report.docx.exe"
                // does not match here.
                if (innerExt in setOf("jpg", "png", "pdf", "doc", "txt")) {
                    reasons.add(
                        DetectionReason(
                            type = DetectionType.SUSPICIOUS_NAME,
                            description = "Posible doble extensión: ${parts[parts.size - 2]}.${file.extension}",
                            severity = RiskLevel.MEDIUM
                        )
                    )
                }
            }
        }
        
        // 5. Verificar si fue descargado recientemente (últimas 48h) y tiene extensión sospechosa
        val hoursSinceDownload = (System.currentTimeMillis() - file.lastModified) / 3600000
        // Integer division rounds the age down, so a file 47.9 hours old counts as 47 and is
        // flagged. A modification time in the future gives a negative age, which is also below 48.
        // Only files with an extension from either set are checked.
        if (hoursSinceDownload < 48 && (file.extension.lowercase() in (dangerousExtensions + reviewExtensions))) {
            reasons.add(
                DetectionReason(
                    type = DetectionType.RECENT_DOWNLOAD,
                    description = "Descargado hace ${hoursSinceDownload}h",
                    severity = RiskLevel.MEDIUM
                )
            )
        }
        
        // 6. Verificar tamaño anómalo para APK
        if (file.extension.lowercase() == "apk" && file.size > 200_000_000) { // > 200MB
            // The size limit is 200,000,000 bytes. Only files with the "apk" extension, in any
            // case, are checked.
            reasons.add(
                DetectionReason(
                    type = DetectionType.ABNORMAL_SIZE,
                    description = "APK inusualmente grande: ${file.size.toReadableSize()}",
                    severity = RiskLevel.LOW
                )
            )
        }
        
        // The list is empty when no check fired. The scan loop treats that as "not suspicious".
        return reasons
    }
    
    /**
     * Calcula el nivel de riesgo general basado en las razones
     */
    private fun calculateRiskLevel(reasons: List<DetectionReason>): RiskLevel {
        // This guard is never hit from the scan loop, which passes only non-empty lists.
        if (reasons.isEmpty()) return RiskLevel.LOW
        
        // The reason whose severity has the largest score wins. For example, HIGH and MEDIUM give
        // HIGH. On a tie, maxByOrNull keeps the first reason.
        val maxSeverity = reasons.maxByOrNull { it.severity.score }
        return maxSeverity?.severity ?: RiskLevel.LOW
    }
    
    /**
     * Verifica si un archivo está en la whitelist
     */
    private fun isFileWhitelisted(file: FileData): Boolean {
        // The path must match exactly. The extension check is case-insensitive because
        // whitelistExtension also stores lowercase values.
        return whitelistedFiles.contains(file.path) || 
               whitelistedExtensions.contains(file.extension.lowercase())
    }
    
    /**
     * Obtiene el MIME type esperado basado en la extensión
     */
    private fun getMimeType(fileName: String): String? {
        // The file name is cut the same way as in scanDownloadsFolder. The platform map returns
        // null for an unknown extension or an empty one, and that null turns off the MIME mismatch
        // check.
        val extension = fileName.substringAfterLast('.', "")
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension.lowercase())
    }
    
    /**
     * Elimina un archivo sospechoso
     */
    suspend fun deleteSuspiciousFile(file: SuspiciousDownloadInfo): Boolean = withContext(ioDispatcher) {
        // The deletion uses the DATA path captured during the scan. Any exception is logged and
        // reported as false instead of being thrown.
        try {
            val fileObj = File(file.file.path)
            // A file that has already gone since the scan gives false, not an error.
            if (fileObj.exists()) {
                val deleted = fileObj.delete()
                if (deleted) {
                    Timber.i("Deleted suspicious file: ${file.file.name}")
                }
                // File.delete returns false without throwing when the file cannot be removed. That
                // value is passed back to the caller unchanged.
                deleted
            } else {
                Timber.w("File not found: ${file.file.path}")
                false
            }
        } catch (e: Exception) {
            Timber.e(e, "Error deleting suspicious file: ${file.file.name}")
            false
        }
    }
    
    /**
     * Marca un archivo como seguro (whitelist)
     */
    suspend fun markFileAsSafe(file: SuspiciousDownloadInfo) = withContext(ioDispatcher) {
        // Only later scans are affected. The path is compared exactly, so the same file under a
        // different path string is still reported.
        whitelistedFiles.add(file.file.path)
        Timber.i("File whitelisted: ${file.file.name}")
    }
    
    /**
     * Agrega una extensión a la whitelist
     */
    suspend fun whitelistExtension(extension: String) = withContext(ioDispatcher) {
        // The extension is stored in lowercase so that "APK" and "apk" exempt the same files. The
        // log line below still prints it as the caller passed it.
        whitelistedExtensions.add(extension.lowercase())
        Timber.i("Extension whitelisted: .$extension")
    }
}
