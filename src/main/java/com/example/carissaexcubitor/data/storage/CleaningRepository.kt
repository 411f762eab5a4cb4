/*
 * Scans device storage for four kinds of removable files, keeps a summary of the result in memory
 * and in SharedPreferences for one hour, and deletes files on request while keeping a running
 * history of freed space. analyzeCleaningCategories is the entry point. It tries the in-memory
 * cache first, then the persisted sizes and counts, and only then walks storage through the cache,
 * APK, large-file and suspicious-download scans. The APK and large-file searches each combine a
 * MediaStore query with depth-limited File walks of fixed folder lists, falling back to a shell
 * find on Android 11+ when a data folder cannot be listed, and then merge both sources by path.
 * deleteFile and cleanCategory remove files with java.io.File and call invalidateCache after
 * successful deletions, which empties both cache tiers so the next analysis rescans. cleanCategory
 * also writes to a separate history preferences file that getCleaningStats reads back.
 */
package com.example.carissaexcubitor.data.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.example.carissaexcubitor.domain.model.AutomationLevel
import com.example.carissaexcubitor.domain.model.CleanableFile
import com.example.carissaexcubitor.domain.model.CleaningCategory
import com.example.carissaexcubitor.domain.model.CleaningHistoryEntry
import com.example.carissaexcubitor.domain.model.CleaningResult
import com.example.carissaexcubitor.domain.model.CleaningStats
import com.example.carissaexcubitor.domain.model.CleaningType
import com.example.carissaexcubitor.domain.model.SafetyLevel
import com.example.carissaexcubitor.domain.model.toReadableSize
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A single shared instance holds the scan cache, so every caller sees the same cachedCategories
 * and lastScanTimestamp. The public suspend functions switch to ioDispatcher before touching
 * storage or preferences. The private scan helpers are plain blocking functions and rely on being
 * called from inside those withContext blocks.
 */
@Singleton
class CleaningRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val suspiciousDownloadsRepository: SuspiciousDownloadsRepository
) {

    // Cache para evitar análisis repetitivos
    private var cachedCategories: List<CleaningCategory>? = null
    /**
     * Epoch milliseconds of the scan or restore behind cachedCategories. A value of 0 together
     * with a null cachedCategories is the empty state that invalidateCache resets to.
     */
    private var lastScanTimestamp = 0L
    /**
     * Both cache tiers use this window. Example: a scan stored at time T is reused by a call at T
     * + 3,599,999 ms. A call at T + 3,600,000 ms fails the strict less-than test and rescans.
     */
    private val CACHE_VALIDITY_MS = 60 * 60 * 1000L // 1 hora (persistente entre sesiones)
    
    // SharedPreferences para cache persistente
    private val scanCachePrefs = context.getSharedPreferences("scan_cache", Context.MODE_PRIVATE)
    /**
     * Key for the wall-clock time of the last saved scan. A missing key reads as 0, and
     * analyzeCleaningCategories treats 0 as no persistent cache whatever the per-category keys
     * hold.
     */
    private val PREF_LAST_SCAN_TIME = "last_scan_timestamp"
    /**
     * Each of the four persisted types owns one size key and one count key. saveCategoriesToPrefs
     * and loadCategoriesFromPrefs must pair the same key with the same type and the same value
     * type.
     */
    private val PREF_JUNK_SIZE = "junk_size"
    private val PREF_JUNK_COUNT = "junk_count"
    private val PREF_APKS_SIZE = "apks_size"
    private val PREF_APKS_COUNT = "apks_count"
    private val PREF_LARGE_SIZE = "large_size"
    private val PREF_LARGE_COUNT = "large_count"
    private val PREF_DANGEROUS_SIZE = "dangerous_size"
    private val PREF_DANGEROUS_COUNT = "dangerous_count"

    /**
     * DEBUG_MODE is read in only one place, analyzeCleaningCategories, and only when the scan
     * produced no categories at all.
     */
    companion object {
        // 🔧 Flag de debugging - Cambiar a false para mostrar datos reales en release
        private const val DEBUG_MODE = false // false = muestra "no hay elementos" cuando no hay archivos REALES
    }

    /**
     * Normally returns the four categories in the order JUNK, APKS, LARGE_FILES,
     * DANGEROUS_DOWNLOADS, trying the memory cache, then the persisted summary, then a full scan.
     * Results served from the persisted summary carry empty file lists, while scanned results
     * carry the files found. A scan result, even a partial or empty one, replaces both caches.
     * Callers that need fresh data must call invalidateCache first, as cleanCategory does.
     */
    suspend fun analyzeCleaningCategories(): List<CleaningCategory> = withContext(ioDispatcher) {
        // Verificar si tenemos datos en caché válidos (memoria o persistente)
        val currentTimestamp = System.currentTimeMillis()
        // With lastScanTimestamp at 0 this age is the whole current epoch time, far past the
        // window, but the null test on cachedCategories already rejects that case.
        val memoryCacheAge = currentTimestamp - lastScanTimestamp
        
        // The age test is needed even with a non-null cache, because nothing else expires the
        // memory copy after an hour when no deletion has invalidated it.
        if (cachedCategories != null && memoryCacheAge < CACHE_VALIDITY_MS) {
            Timber.d("Usando caché en memoria (edad: ${memoryCacheAge / 1000}s)")
            return@withContext cachedCategories!!
        }
        
        // Verificar caché persistente
        val persistentCacheTimestamp = scanCachePrefs.getLong(PREF_LAST_SCAN_TIME, 0L)
        // If the stored time is ahead of the device clock, this age is negative, passes the
        // less-than test below, and the persisted summary is still used.
        val persistentCacheAge = currentTimestamp - persistentCacheTimestamp
        
        // A stored timestamp of 0 or a missing key fails the first test, so a cleared preferences
        // file always leads to a rescan.
        if (persistentCacheTimestamp > 0 && persistentCacheAge < CACHE_VALIDITY_MS) {
            Timber.d("Cargando caché persistente (edad: ${persistentCacheAge / 1000}s)")
            val cachedData = loadCategoriesFromPrefs()
            // loadCategoriesFromPrefs returns an empty list only when reading throws. In that case
            // this branch is skipped and a full scan runs instead.
            if (cachedData.isNotEmpty()) {
                cachedCategories = cachedData
                // Copying the stored time instead of now keeps the memory copy from outliving the
                // persisted one. Both expire one hour after the original scan.
                lastScanTimestamp = persistentCacheTimestamp
                Timber.d("Caché restaurado: ${cachedData.size} categorías")
                return@withContext cachedData
            }
        }
        
        Timber.d("Caché expirado o inexistente (edad: ${persistentCacheAge / 1000}s), escaneando...")

        // Categories are appended in a fixed order. A failure inside the try keeps the ones added
        // so far, and those are cached and persisted below like a complete result.
        val categories = mutableListOf<CleaningCategory>()
        
        try {
            Timber.d("Starting cleaning categories analysis...")

            // 🔧 PRIORIDAD 1: Cache de aplicaciones con conteo
            val cacheResult = analyzeCacheFilesWithCount()
            Timber.d("Cache analysis: ${cacheResult.size} bytes, ${cacheResult.fileCount} files")
            
            // JUNK is added even when the cache scan found nothing. Its fileCount includes files
            // in the shared temp folders, but its files list holds only app cache files, so
            // fileCount can exceed files.size.
            categories.add(
                CleaningCategory(
                    type = CleaningType.JUNK,
                    totalSize = cacheResult.size,
                    fileCount = cacheResult.fileCount,
                    safetyLevel = SafetyLevel.SAFE,
                    automationLevel = AutomationLevel.AUTOMATIC,
                    files = cacheResult.files,
                    description = "Caché de apps, archivos temporales y logs del sistema"
                )
            )
            if (cacheResult.size > 0) {
                Timber.i("Added JUNK category: ${cacheResult.size} bytes, ${cacheResult.files.size} archivos")
            } else {
                Timber.i("Added JUNK category: empty (0 bytes)")
            }

            // 🔧 PRIORIDAD 2: APKs descargados
            Timber.d("===INICIANDO ANÁLISIS DE APKs ===")
            // analyzeAPKFiles already merges the MediaStore and File API results by path, so the
            // total below counts each path once.
            val apkFiles = analyzeAPKFiles()
            Timber.d("APK analysis completed: ${apkFiles.size} files found")
            
            // The logs divide by 1000000, giving decimal megabytes. For example, 25,000,000 bytes
            // logs as 25 MB, while the large-file helpers log 1024-based megabytes.
            val apkTotalSize = apkFiles.sumOf { it.size }
            Timber.d("APK total size: $apkTotalSize bytes (${apkTotalSize / 1000000} MB)")
            
            if (apkFiles.isNotEmpty()) {
                apkFiles.forEach { apk ->
                    Timber.d("APK detected: ${apk.name} - ${apk.size / 1000000} MB")
                }
            } else {
                Timber.w("NO APK FILES FOUND!")
                Timber.w("Possible reasons:")
                Timber.w("1. No .apk files in Downloads folder")
                Timber.w("2. MediaStore hasn't indexed files yet")
                Timber.w("3. File API can't access Downloads (Android 11+ restriction)")
                Timber.w("4. Files were deleted or path is incorrect")
            }
            
            // APKS is added even when no APK was found, with totalSize and fileCount both 0, so
            // the list keeps the same four-entry shape.
            categories.add(
                CleaningCategory(
                    type = CleaningType.APKS,
                    totalSize = apkTotalSize,
                    fileCount = apkFiles.size,
                    safetyLevel = SafetyLevel.REVIEW,
                    automationLevel = AutomationLevel.SEMI_AUTO,
                    files = apkFiles,
                    description = "APKs de instaladores descargados"
                )
            )
            if (apkFiles.isNotEmpty()) {
                Timber.i("Added APKS category: ${apkFiles.size} files, $apkTotalSize bytes")
            } else {
                Timber.i("Added APKS category: empty (0 files, 0 bytes)")
            }

            // Descargas grandes
            Timber.d("===INICIANDO ANÁLISIS DE DESCARGAS GRANDES ===")
            // analyzeLargeFiles returns at most 20 MediaStore hits plus, when its File API pass
            // completes, at most 50 File API hits before merging by path. This category therefore
            // lists the biggest files found, not every file above the threshold.
            val largeFiles = analyzeLargeFiles()
            Timber.d("Large files analysis completed: ${largeFiles.size} files found")
            
            val largeTotalSize = largeFiles.sumOf { it.size }
            Timber.d("Large files total size: $largeTotalSize bytes (${largeTotalSize / 1000000} MB)")
            
            if (largeFiles.isNotEmpty()) {
                largeFiles.forEach { file ->
                    Timber.d("Large file detected: ${file.name} - ${file.size / 1000000} MB")
                }
            } else {
                Timber.w("NO LARGE FILES FOUND!")
                Timber.w("Possible reasons:")
                Timber.w("1. No files >100MB in Downloads")
                Timber.w("2. MediaStore hasn't indexed files yet")
                Timber.w("3. File API can't access large files")
            }
            
            // The scans use a threshold of 60 MiB (62,914,560 bytes). LARGE_FILES is the only
            // category with MANUAL for both safety and automation.
            categories.add(
                CleaningCategory(
                    type = CleaningType.LARGE_FILES,
                    totalSize = largeTotalSize,
                    fileCount = largeFiles.size,
                    safetyLevel = SafetyLevel.MANUAL,
                    automationLevel = AutomationLevel.MANUAL,
                    files = largeFiles,
                    description = "Archivos mayores a 60MB que ocupan mucho espacio"
                )
            )
            if (largeFiles.isNotEmpty()) {
                Timber.i("Added LARGE_FILES category: ${largeFiles.size} files, $largeTotalSize bytes")
            } else {
                Timber.i("Added LARGE_FILES category: empty (0 files, 0 bytes)")
            }

            // Descargas potencialmente peligrosas
            val suspiciousScanResult = suspiciousDownloadsRepository.scanSuspiciousDownloads()
            Timber.d("Dangerous downloads analysis: ${suspiciousScanResult.totalSuspicious} suspicious files")
            
            // totalSize is summed from each suspicious entry's file.size, while fileCount takes
            // totalSuspicious as reported, so the two numbers come from different fields of the
            // scan result.
            categories.add(
                CleaningCategory(
                    type = CleaningType.DANGEROUS_DOWNLOADS,
                    totalSize = suspiciousScanResult.suspiciousFiles.sumOf { it.file.size },
                    fileCount = suspiciousScanResult.totalSuspicious,
                    safetyLevel = SafetyLevel.REVIEW,
                    automationLevel = AutomationLevel.MANUAL,
                    files = suspiciousScanResult.suspiciousFiles.map { it.file },
                    description = "Archivos potencialmente peligrosos detectados en Descargas"
                )
            )
            if (suspiciousScanResult.totalSuspicious > 0) {
                Timber.i("Added DANGEROUS_DOWNLOADS category: ${suspiciousScanResult.totalSuspicious} files")
            } else {
                Timber.i("Added DANGEROUS_DOWNLOADS category: empty (0 files)")
            }

            Timber.d("Found ${categories.size} cleaning categories")
            
    
            // Every successful step above adds a category, so this list is empty only when an
            // exception was thrown before JUNK was added. With DEBUG_MODE false, that case returns
            // an empty list.
            if (categories.isEmpty()) {
                Timber.w("NO REAL CATEGORIES FOUND!")
                Timber.w("Possible reasons:")
                Timber.w("1. No cache files in app directories")
                Timber.w("2. No APK files in Downloads folder") 
                Timber.w("3. No files >100MB in Downloads")
                Timber.w("4. No suspicious files detected")
                Timber.w("5. Missing storage permissions")
                
                if (DEBUG_MODE) {
                    Timber.w("DEBUG_MODE: Adding sample data for development")
                    // Sample categories have a non-zero fileCount and an empty files list, so
                    // cleanCategory would rescan for them instead of deleting anything directly.
                    val sampleCategories = createSampleCategories()
                    categories.addAll(sampleCategories)
                    sampleCategories.forEach { category ->
                        Timber.w("Sample category: ${category.type} - ${category.fileCount} files")
                    }
                } else {
                    Timber.i("DEBUG_MODE is OFF: Showing empty state (correct behavior)")
                }
            } else {
                Timber.i("Successfully found ${categories.size} real categories:")
                categories.forEach { category ->
                    Timber.i("  - ${category.type.displayName}: ${category.totalSize} bytes, ${category.fileCount} files")
                }
            }
        } catch (e: Exception) {
            // An exception from any of the four scans is only logged. The method still returns
            // normally with whatever categories were added before it.
            Timber.e(e, "Error analyzing cleaning categories")
        }
        
        // Guardar en caché y persistir
        cachedCategories = categories
        // Both tiers are refreshed after every scan, so an empty or partial result is also served
        // for the next hour unless invalidateCache runs.
        lastScanTimestamp = System.currentTimeMillis()
        saveCategoriesToPrefs(categories)
        Timber.d("Categorías cacheadas y persistidas (${categories.size} categorías)")

        categories
    }

    /**
     * 📱 Crea datos de ejemplo para desarrollo
     * Solo se ejecuta si DEBUG_MODE = true
     */
    private fun createSampleCategories(): List<CleaningCategory> {
        // Four fixed categories that mirror the real types and levels, with sizes such as
        // 45,000,000 bytes for JUNK. None of them points at any file on disk.
        return listOf(
            CleaningCategory(
                type = CleaningType.JUNK,
                totalSize = 45_000_000L, // 45MB de ejemplo
                fileCount = 120,
                safetyLevel = SafetyLevel.SAFE,
                automationLevel = AutomationLevel.AUTOMATIC,
                files = emptyList(), 
                description = "📱 Ejemplo: Caché de apps (DEBUG)"
            ),
            CleaningCategory(
                type = CleaningType.APKS,
                totalSize = 28_000_000L, // 28MB de ejemplo
                fileCount = 4,
                safetyLevel = SafetyLevel.REVIEW,
                automationLevel = AutomationLevel.SEMI_AUTO,
                files = emptyList(), // No crear objetos File que no existen
                description = "📦 Ejemplo: APKs descargados (DEBUG)"
            ),
            CleaningCategory(
                type = CleaningType.LARGE_FILES,
                totalSize = 180_000_000L, // 180MB de ejemplo
                fileCount = 6,
                safetyLevel = SafetyLevel.MANUAL,
                automationLevel = AutomationLevel.MANUAL,
                files = emptyList(), // No crear objetos File que no existen
                description = "📊 Ejemplo: Archivos grandes (DEBUG)"
            ),
            CleaningCategory(
                type = CleaningType.DANGEROUS_DOWNLOADS,
                totalSize = 12_500_000L, // 12.5MB de ejemplo
                fileCount = 2,
                safetyLevel = SafetyLevel.REVIEW,
                automationLevel = AutomationLevel.MANUAL,
                files = emptyList(), // No crear objetos File que no existen
                description = "Ejemplo: Archivos peligrosos (DEBUG)"
            )
        )
    }

    /**
     * Deletes one scanned entry from disk and returns true when it no longer exists afterwards.
     * "scan_cache" items are treated as deleted without any file access. A deletion drops the
     * cache, as cleanCategory does, so the next analysis no longer lists the file.
     */
    suspend fun deleteFile(file: CleanableFile): Boolean = withContext(ioDispatcher) {
        try {
            // Every branch except "scan_cache" runs the same exists-then-delete logic. In this
            // file, APK entries get source "apk", and cache and large-file entries get their file
            // extension, such as "mp4", so those reach the else branch.
            when (file.source) {
                "apk" -> {
                    // APKs se procesan normalmente
                    val fileToDelete = File(file.path)
                    // A path that is already gone counts as success. Repeated calls for the same
                    // entry therefore keep returning true, and each one still invalidates the
                    // cache through the .also below.
                    if (fileToDelete.exists()) {
                        // File.delete returns false without throwing when the file cannot be
                        // removed, for example for a non-empty directory. That false is returned
                        // as is and leaves the cache untouched.
                        val deleted = fileToDelete.delete()
                        if (deleted) {
                            Timber.i("APK deleted successfully: ${file.name}")
                        } else {
                            Timber.w("Failed to delete APK: ${file.name}")
                        }
                        deleted
                    } else {
                        Timber.v("APK already deleted: ${file.name}")
                        // Si ya no existe, se considera eliminado
                        true  
                    }
                }
                "scan_cache" -> {
                    // Items del escaneo JUNK - no son archivos reales, siempre "eliminados"
                    Timber.i("JUNK scan item processed: ${file.name}")
                    true
                }
                "cache", "file_api_large", "mediastore_large" -> {
                    // Archivos normales
                    val fileToDelete = File(file.path)
                    if (fileToDelete.exists()) {
                        val deleted = fileToDelete.delete()
                        if (deleted) {
                            Timber.i("File deleted successfully: ${file.name}")
                        } else {
                            Timber.w("Failed to delete file: ${file.name}")
                        }
                        deleted
                    } else {
                        // Si el archivo no existe, se considera "eliminado"
                        // ya que el objetivo (que el archivo no exista) se cumple
                        Timber.v("File already deleted: ${file.name}")
                        true
                    }
                }
                else -> {
                    // Otros tipos de archivo - procesar también
                    Timber.d("File with source ${file.source}, processing normally: ${file.name}")
                    val fileToDelete = File(file.path)
                    if (fileToDelete.exists()) {
                        val deleted = fileToDelete.delete()
                        if (deleted) {
                            Timber.i("File deleted successfully: ${file.name}")
                        } else {
                            Timber.w("Failed to delete file: ${file.name}")
                        }
                        deleted
                    } else {
                        Timber.v("File already deleted: ${file.name}")
                        true
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error deleting file: ${file.name}")
            // Any exception, such as a SecurityException from exists or delete, turns into false.
            false
        }
    }.also { deleted -> if (deleted) invalidateCache() }

    /**
     * Deletes the category's files one by one with File.delete and reports the bytes and count
     * actually removed. Each call, even one that deletes nothing, adds a history entry. success
     * becomes false only when an exception escapes the per-file handling.
     */
    suspend fun cleanCategory(category: CleaningCategory): CleaningResult = withContext(ioDispatcher) {
            var bytesFreed = 0L
            var filesDeleted = 0

            try {
                // Una categoría restaurada del caché persistente llega sin su lista de archivos: se buscan de nuevo
                val files = if (category.files.isEmpty() && category.fileCount > 0) {
                    // The cache must be dropped first. Otherwise analyzeCleaningCategories would
                    // return the same restored categories with no files, and nothing would be
                    // deleted.
                    invalidateCache()
                    // If the rescan has no category of this type, orEmpty yields an empty list and
                    // the loop deletes nothing. The rescan also refills both caches with the state
                    // before deletion.
                    analyzeCleaningCategories().find { it.type == category.type }?.files.orEmpty()
                } else category.files
                // Files are taken as listed. A path already missing from disk is only logged and
                // adds nothing to the counters, whereas deleteFile counts such a path as deleted.
                files.forEach { file ->
                    try {
                        val fileObj = File(file.path)
                        if (fileObj.exists()) {
                            val deleted = fileObj.delete()

                            if (deleted) {
                                // bytesFreed adds the size recorded at scan time, not the file's
                                // current length. Example: a file scanned at 70,000,000 bytes adds
                                // 70,000,000 even if it grew since.
                                bytesFreed += file.size
                                filesDeleted++
                                Timber.d("Borrado exitoso (File API): ${file.name}")
                            } else {
                                Timber.w("Fallo al borrar (File.delete() devolvió false): ${file.path}")
                            }
                        } else {
                            Timber.w("Archivo no encontrado al intentar borrar: ${file.path}")
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Error excepcional borrando archivo: ${file.path}")
                    }
                }

                // Invalidar el cache si se borraron archivos
                if (filesDeleted > 0) {
                    // Invalidation happens only when something was removed. With zero deletions,
                    // the caches stay in place, including any refilled by the rescan above.
                    invalidateCache()
                    Timber.d("Caché invalidado después de eliminar $filesDeleted archivos")
                } else {
                    Timber.w("No se eliminaron archivos de ${category.type}")
                }

                // Guardar en el historial
                val historyEntry = CleaningHistoryEntry(
                    timestamp = System.currentTimeMillis(),
                    bytesFreed = bytesFreed,
                    filesDeleted = filesDeleted,
                    categoriesCleaned = listOf(category.type.displayName)
                )
                // The history is written even when nothing was deleted, so total_cleanings still
                // grows by one and total_bytes_freed by 0.
                saveCleaningHistory(historyEntry)

                // success is true whenever no exception escaped, regardless of how many files were
                // actually deleted. Callers must inspect filesDeleted and bytesFreed to see the
                // outcome.
                CleaningResult(
                    success = true,
                    bytesFreed = bytesFreed,
                    filesDeleted = filesDeleted,
                    categoriesCleaned = listOf(category.type)
                )
            } catch (e: Exception) {
                Timber.e(e, "Error cleaning category: ${category.type}")
                // Only the exception message is carried over. The other result fields keep
                // CleaningResult's defaults, and the cache is not invalidated on this path.
                CleaningResult(
                    success = false,
                    errorMessage = e.message
                )
            }
        }

    /**
     * ♻️ Invalida el caché para forzar nuevo análisis
     */
    fun invalidateCache() {
        // Resets the memory state to the same markers analyzeCleaningCategories checks for, then
        // clears every key of the scan_cache file, including the timestamp, so both tiers miss on
        // the next call. apply() updates the in-memory preferences at once and writes to disk
        // asynchronously, so a read that follows already sees the cleared file.
        cachedCategories = null
        lastScanTimestamp = 0L
        scanCachePrefs.edit().clear().apply()
        Timber.d("Caché invalidado (memoria + persistencia)")
    }
    
    /**
     * Guarda los resultados del análisis en SharedPreferences
     */
    private fun saveCategoriesToPrefs(categories: List<CleaningCategory>) {
        // The timestamp is taken here, a few milliseconds after lastScanTimestamp was set. Keys
        // are only written, never removed, so a type missing from the list keeps any value left
        // from an earlier save unless invalidateCache cleared the file.
        try {
            val editor = scanCachePrefs.edit()
            editor.putLong(PREF_LAST_SCAN_TIME, System.currentTimeMillis())
            
            categories.forEach { category ->
                when (category.type) {
                    CleaningType.JUNK -> {
                        editor.putLong(PREF_JUNK_SIZE, category.totalSize)
                        editor.putInt(PREF_JUNK_COUNT, category.fileCount)
                    }
                    CleaningType.APKS -> {
                        editor.putLong(PREF_APKS_SIZE, category.totalSize)
                        editor.putInt(PREF_APKS_COUNT, category.fileCount)
                    }
                    CleaningType.LARGE_FILES -> {
                        editor.putLong(PREF_LARGE_SIZE, category.totalSize)
                        editor.putInt(PREF_LARGE_COUNT, category.fileCount)
                    }
                    CleaningType.DANGEROUS_DOWNLOADS -> {
                        editor.putLong(PREF_DANGEROUS_SIZE, category.totalSize)
                        editor.putInt(PREF_DANGEROUS_COUNT, category.fileCount)
                    }
                    else -> {} // Ignorar otros tipos
                }
            }
            
            // apply() commits all puts together. An exception while building the edit skips the
            // save entirely and leaves the previous values in place.
            editor.apply()
            Timber.d("Categorías guardadas en SharedPreferences")
        } catch (e: Exception) {
            Timber.e(e, "Error guardando caché en SharedPreferences")
        }
    }
    
    /**
     * Carga los resultados del análisis desde SharedPreferences
     */
    private fun loadCategoriesFromPrefs(): List<CleaningCategory> {
        // This always returns four categories in a fixed order: JUNK, APKS, LARGE_FILES,
        // DANGEROUS_DOWNLOADS. A missing key reads as 0. All file lists are empty, so
        // cleanCategory looks the files up again before deleting.
        return try {
            val categories = mutableListOf<CleaningCategory>()
            
            // Cache (JUNK)
            val junkSize = scanCachePrefs.getLong(PREF_JUNK_SIZE, 0L)
            // getInt and getLong must match the putInt and putLong used in saveCategoriesToPrefs.
            // SharedPreferences throws ClassCastException on a type mismatch, which sends this
            // method to its catch and makes analyzeCleaningCategories rescan.
            val junkCount = scanCachePrefs.getInt(PREF_JUNK_COUNT, 0)
            // Only totalSize and fileCount come from preferences. Safety level, automation level
            // and description are rebuilt from constants in this method for each of the four
            // entries.
            categories.add(CleaningCategory(
                type = CleaningType.JUNK,
                totalSize = junkSize,
                fileCount = junkCount,
                safetyLevel = SafetyLevel.SAFE,
                automationLevel = AutomationLevel.AUTOMATIC,
                files = emptyList(), // No guardamos lista completa
                description = "Caché de apps, archivos temporales y logs del sistema"
            ))
            
            // APKs
            val apksSize = scanCachePrefs.getLong(PREF_APKS_SIZE, 0L)
            val apksCount = scanCachePrefs.getInt(PREF_APKS_COUNT, 0)
            categories.add(CleaningCategory(
                type = CleaningType.APKS,
                totalSize = apksSize,
                fileCount = apksCount,
                safetyLevel = SafetyLevel.REVIEW,
                automationLevel = AutomationLevel.MANUAL,
                files = emptyList(), // No guardamos lista completa
                description = "Archivos de instalación Android (.apk)"
            ))
            
            // Large files
            val largeSize = scanCachePrefs.getLong(PREF_LARGE_SIZE, 0L)
            val largeCount = scanCachePrefs.getInt(PREF_LARGE_COUNT, 0)
            categories.add(CleaningCategory(
                type = CleaningType.LARGE_FILES,
                totalSize = largeSize,
                fileCount = largeCount,
                safetyLevel = SafetyLevel.MANUAL,
                automationLevel = AutomationLevel.MANUAL,
                files = emptyList(),
                description = "Archivos mayores a 100 MB"
            ))
            
            // Peligrosos
            val dangerousSize = scanCachePrefs.getLong(PREF_DANGEROUS_SIZE, 0L)
            val dangerousCount = scanCachePrefs.getInt(PREF_DANGEROUS_COUNT, 0)
            categories.add(CleaningCategory(
                type = CleaningType.DANGEROUS_DOWNLOADS,
                totalSize = dangerousSize,
                fileCount = dangerousCount,
                safetyLevel = SafetyLevel.MANUAL,
                automationLevel = AutomationLevel.MANUAL,
                files = emptyList(),
                description = "Archivos potencialmente peligrosos"
            ))
            
            Timber.d("${categories.size} categorías cargadas desde SharedPreferences")
            categories
        } catch (e: Exception) {
            Timber.e(e, "Error cargando caché desde SharedPreferences")
            // An empty list tells analyzeCleaningCategories that the persistent tier failed, so it
            // performs a fresh scan instead.
            emptyList()
        }
    }

    

    /**
     * Stores the last cleaning's time, bytes and file count, overwritten on each call, plus
     * running totals in the separate cleaning_history file, which invalidateCache does not touch.
     * Being internal rather than private, it can also be called from elsewhere in the module.
     */
    internal fun saveCleaningHistory(historyEntry: CleaningHistoryEntry) {
        try {
            val prefs = context.getSharedPreferences("cleaning_history", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            
            // Guardar datos básicos de la última limpieza
            editor.putLong("last_cleaning_time", historyEntry.timestamp)
            editor.putLong("last_bytes_freed", historyEntry.bytesFreed)
            editor.putInt("last_files_deleted", historyEntry.filesDeleted)
            
            // Incrementar totales
            val currentTotal = prefs.getLong("total_bytes_freed", 0L)
            // Totals are read from the current preferences and written back incremented. For
            // example, a stored 500,000,000 plus 200,000,000 freed becomes 700,000,000.
            editor.putLong("total_bytes_freed", currentTotal + historyEntry.bytesFreed)
            
            val currentCount = prefs.getInt("total_cleanings", 0)
            // Each call counts as one cleaning, whatever the value of bytesFreed.
            editor.putInt("total_cleanings", currentCount + 1)
            
            editor.apply()
            
            Timber.i("Cleaning history saved: ${toReadableSize(historyEntry.bytesFreed)} freed")
        } catch (e: Exception) {
            Timber.e(e, "Error saving cleaning history")
        }
    }
    
    /**
     * Analiza archivos de caché general
     */
    private fun analyzeCacheFiles(): Long {
        // Returns the combined byte size of the app's internal and external cache directories,
        // skipping either one the platform reports as null. An error is logged and the sum
        // gathered so far is returned.
        var totalCacheSize = 0L
        try {
            val internalCache = context.cacheDir
            if (internalCache != null) {
                totalCacheSize += calculateDirectorySize(internalCache)
            }

            val externalCache = context.externalCacheDir
            if (externalCache != null) {
                totalCacheSize += calculateDirectorySize(externalCache)
            }

        } catch (e: Exception) {
            Timber.w(e, "Error analyzing cache")
        }
        return totalCacheSize
    }

    /**
     * Analiza archivos APK en descargas y directorios accesibles
     */
    private fun analyzeAPKFiles(): List<CleanableFile> {
        Timber.d("=== INICIANDO ANÁLISIS DE APKs ===")
        
        // 1. Escanear con MediaStore (método principal)
        val mediaStoreApks = scanApksViaMediaStore()
        Timber.d("MediaStore encontró: ${mediaStoreApks.size} APKs")
        
        // 2. Escanear con File API (método de respaldo para API 30+)
        val fileApiApks = scanApksViaFileAPI()
        Timber.d("File API encontró: ${fileApiApks.size} APKs")
        
        // 3. Combinar resultados y eliminar duplicados
        val allApks = (mediaStoreApks + fileApiApks).distinctBy { it.path }
        
        // MediaStore results come first and distinctBy keeps the first entry for each path. When
        // both scans report the same APK, the MediaStore name, size and modification time are the
        // ones kept.
        Timber.i("TOTAL DE APKs ÚNICOS: ${allApks.size}")
        if (allApks.isNotEmpty()) {
            allApks.forEach { apk ->
                Timber.d("  ${apk.name} (${apk.size} bytes) - ${apk.path}")
            }
        }
        
        return allApks
    }
    
    /**
     * Escanea APKs usando MediaStore API
     */
    private fun scanApksViaMediaStore(): List<CleanableFile> {
        // Queries the external Files collection for rows whose display name ends in .apk, newest
        // first. Only rows whose DATA path still exists and is readable are kept.
        val apkFiles = mutableListOf<CleanableFile>()
        
        try {
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
            )
            
            // Buscar archivos APK en todo el almacenamiento
            val selection = "${MediaStore.Files.FileColumns.DISPLAY_NAME} LIKE ?"
            // The % wildcard makes this a suffix match on the name. SQLite's LIKE ignores ASCII
            // case, so names ending in .APK match too.
            val selectionArgs = arrayOf("%.apk")
            val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
            
            // URI de todos los archivos del almacenamiento externo
            val collection = MediaStore.Files.getContentUri("external")
            
            // query may return null, in which case the ?.use block is skipped and the list stays
            // empty. use closes the cursor even when a row throws.
            context.contentResolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )?.use { cursor ->
                
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
                
                Timber.d("MediaStore query returned ${cursor.count} APK files")
                
                while (cursor.moveToNext()) {
                    val name = cursor.getString(nameColumn)
                    val path = cursor.getString(pathColumn)
                    val size = cursor.getLong(sizeColumn)
                    // DATE_MODIFIED is stored in seconds, and multiplying by 1000 gives
                    // milliseconds to match File.lastModified. For example, 1,000 s becomes
                    // 1,000,000 ms.
                    val dateModified = cursor.getLong(dateColumn) * 1000 // Convertir a milliseconds
                    
                    val file = File(path)
                    // The index can list files that were removed or that this app cannot read.
                    // Such rows are only logged and skipped, so cursor.count can exceed the number
                    // of entries added.
                    if (file.exists() && file.canRead()) {
                        apkFiles.add(
                            CleanableFile(
                                name = name,
                                path = path,
                                size = size,
                                lastModified = dateModified,
                                type = CleaningType.APKS,
                                safetyLevel = SafetyLevel.REVIEW,
                                source = "apk"
                            )
                        )
                        
                        Timber.d("  MediaStore APK: $name (${size} bytes)")
                    } else {
                        Timber.w("  APK found in MediaStore but not accessible: $path")
                    }
                }
            }
            
            Timber.i("Total APKs found via MediaStore: ${apkFiles.size}")
            
        } catch (e: Exception) {
            Timber.e(e, "Error analyzing APKs via MediaStore")
        }
        
        return apkFiles
    }
    
    /**
     * Escanea APKs usando File API (respaldo para API 30+)
     */
    private fun scanApksViaFileAPI(): List<CleanableFile> {
        // Builds the list in two passes that can report the same file more than once. The first is
        // a flat listing of the public Downloads folder; the second is a set of depth-limited
        // walks over a fixed set of candidate folders ending with the storage root. Duplicates are
        // left for analyzeAPKFiles to remove by path.
        val apkFiles = mutableListOf<CleanableFile>()
        
        try {
            Timber.d("=== Escaneando APKs con File API (ESCANEO DIRECTO PRIORITARIO) ===")
            
            //  PRIORIDAD 1: Escaneo DIRECTO de Downloads vía raw file access si está disponible
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Only the top level of Downloads is listed here. Its subfolders are reached in the
            // second pass, where Downloads is walked again with depth 5.
            if (downloadsDir?.exists() == true && downloadsDir.canRead()) {
                Timber.d("Scanning Downloads directory directly: ${downloadsDir.absolutePath}")
                try {
                    val allFiles = downloadsDir.listFiles()
                    if (allFiles != null) {
                        Timber.d("Found ${allFiles.size} total files in Downloads")
                        
                        allFiles.forEach { file ->
                            if (file.isFile && file.extension.equals("apk", ignoreCase = true)) {
                                apkFiles.add(
                                    CleanableFile(
                                        name = file.name,
                                        path = file.absolutePath,
                                        size = file.length(),
                                        lastModified = file.lastModified(),
                                        type = CleaningType.APKS,
                                        safetyLevel = SafetyLevel.REVIEW,
                                        source = "apk"
                                    )
                                )
                                Timber.d("  DIRECT APK: ${file.name} (${file.length()} bytes)")
                            }
                        }
                        
                        Timber.i("Direct Downloads scan found ${apkFiles.size} APK files")
                    } else {
                        Timber.w("downloadsDir.listFiles() returned null - permission issue?")
                    }
                } catch (e: SecurityException) {
                    Timber.w("SecurityException accessing Downloads: ${e.message}")
                }
            } else {
                Timber.w("Downloads directory not accessible:")
                Timber.w("  - Exists: ${downloadsDir?.exists()}")
                Timber.w("  - CanRead: ${downloadsDir?.canRead()}")
                Timber.w("  - Path: ${downloadsDir?.absolutePath}")
            }
            
            // PRIORIDAD 2: Búsqueda en TODAS las ubicaciones posibles
            val storageDir = Environment.getExternalStorageDirectory()
            // Candidates are added without checking that they exist. The loop below filters them
            // with exists and isDirectory, and several entries can name the same folder, such as
            // the public Downloads directory and storageDir/Download.
            val searchPaths = mutableListOf<File>()
            
            // 1. Downloads - El directorio más común para instaladores
            val downloadsPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            downloadsPublic?.let { searchPaths.add(it) }
            searchPaths.add(File(storageDir, "Download"))
            searchPaths.add(File(storageDir, "Downloads"))
            
            // 2. Telegram
            val telegramPaths = listOf(
                "Android/data/org.telegram.messenger/files/Telegram/Telegram Files",
                "Android/data/org.telegram.messenger/files/Telegram",
                "Android/data/org.telegram.messenger.web/files/Telegram/Telegram Files",
                "Telegram/Telegram Files",
                "Telegram"
            )
            telegramPaths.forEach { path ->
                val telegramDir = File(storageDir, path)
                searchPaths.add(telegramDir)
                Timber.d("Adding Telegram path (no existe check): ${telegramDir.absolutePath}")
            }
            
            // 3. WhatsApp - Muy común para compartir APKs
            val whatsappPaths = listOf(
                "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents",
                "WhatsApp/Media/WhatsApp Documents",
                "Android/data/com.whatsapp/files"
            )
            whatsappPaths.forEach { path ->
                val whatsappDir = File(storageDir, path)
                searchPaths.add(whatsappDir)
                Timber.d("Adding WhatsApp path (no existe check): ${whatsappDir.absolutePath}")
            }
            
            // 4. Otras aplicaciones de mensajería
            val messagingPaths = listOf(
                "Android/data/com.facebook.orca/files",  // Facebook Messenger
                "Android/data/com.discord/files",        // Discord
                "Android/data/jp.naver.line.android/files", // LINE
                "Android/data/com.viber.voip/files"      // Viber
            )
            messagingPaths.forEach { path ->
                val appDir = File(storageDir, path)
                searchPaths.add(appDir)
                Timber.d("Adding messaging app path (no existe check): ${appDir.absolutePath}")
            }
            
            // 5. Browsers - Descargas de navegadores web
            val browserPaths = listOf(
                "Android/data/com.android.chrome/files/Download",
                "Android/data/com.opera.browser/files/Download",
                "Android/data/com.brave.browser/files/Download",
                "Android/data/org.mozilla.firefox/files/Download"
            )
            browserPaths.forEach { path ->
                val browserDir = File(storageDir, path)
                searchPaths.add(browserDir)
                Timber.d("Adding browser path (no existe check): ${browserDir.absolutePath}")
            }
            
            // 6. Bluetooth - Para archivos transferidos por Bluetooth
            searchPaths.add(File(storageDir, "Bluetooth"))
            
            // 7. Almacenamiento interno - Por si se guardan aquí
            searchPaths.add(File(storageDir, "Documents"))
            searchPaths.add(File(storageDir, "DCIM"))
            // Agregar raíz como último recurso
            searchPaths.add(storageDir)
            
            Timber.i("Total de ${searchPaths.size} rutas para escanear APKs")
            
            // Escanear las rutas que existen y son directorios
            searchPaths.forEachIndexed { index, searchDir ->
                if (searchDir.exists() && searchDir.isDirectory) {
                    Timber.d("[$index/${searchPaths.size}] Escaneando: ${searchDir.absolutePath}")
                    
                    // Profundidad dinámica según tipo de ruta
                    val depth = when {
                        // The first matching branch wins. A path containing either app-name
                        // substring of the first branch gets depth 2, even when it also lies under
                        // Android/data. Other Android/data or Android/media folders get 3, the
                        // root gets 4, and everything else, such as the public Downloads folder,
                        // gets 5.
                        searchDir.path.contains("Telegram") || searchDir.path.contains("WhatsApp") -> 2
                        searchDir.path.contains("Android/data") || searchDir.path.contains("Android/media") -> 3
                        searchDir == storageDir -> 4  // Buscar profundo en raíz
                        else -> 5  // Profundidad estándar para directorios comunes
                    }
                    
                    try {
                        // scanDirectoryForApks catches its own exceptions as well. These handlers
                        // cover anything that escapes it, so a failure in one folder does not end
                        // the loop.
                        scanDirectoryForApks(searchDir, apkFiles, depth)
                    } catch (e: SecurityException) {
                        Timber.w("Sin acceso a: ${searchDir.absolutePath}")
                    } catch (e: Exception) {
                        Timber.e(e, "Error escaneando: ${searchDir.absolutePath}")
                    }
                }
            }
            
            Timber.i("File API encontró ${apkFiles.size} APKs en total")
            
        } catch (e: Exception) {
            Timber.e(e, "Error general en escaneo de APKs")
        }
        
        return apkFiles
    }
    
    /**
     * Escanea un directorio buscando archivos APK recursivamente
     */
    private fun scanDirectoryForApks(
        directory: File, 
        apkFiles: MutableList<CleanableFile>,
        maxDepth: Int = 3,
        currentDepth: Int = 0
    ) {
        // Depth example with maxDepth 2: the start folder is listed at depth 0, its subfolders at
        // 1 and theirs at 2. A call at depth 3 returns at once, so files up to three path segments
        // below the start are found.
        if (currentDepth > maxDepth) return
        
        try {
            // A SecurityException from listing becomes null. It then takes the same path as an
            // unreadable folder, including the shell fallback.
            val files = try {
                directory.listFiles()
            } catch (e: SecurityException) {
                Timber.w("Sin acceso directo a: ${directory.absolutePath}")
                null
            }
            // listFiles returns null both for unreadable folders and for non-directories. Only
            // null results under Android/data on API 30 and above get the shell fallback; any
            // other null ends this branch silently.
            if (files == null) {
                // Sin listado directo: en Android 11+ intentar usar comandos shell como último recurso
                if (directory.path.contains("Android/data") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Timber.d("Intentando método alternativo para: ${directory.absolutePath}")
                    scanAndroidDataFolderAlternative(directory, apkFiles, maxDepth, currentDepth)
                }
                return
            }
            
            files.forEach { file ->
                when {
                    // Archivo APK encontrado
                    file.isFile && file.extension.equals("apk", ignoreCase = true) -> {
                        apkFiles.add(
                            CleanableFile(
                                name = file.name,
                                path = file.absolutePath,
                                size = file.length(),
                                lastModified = file.lastModified(),
                                type = CleaningType.APKS,
                                safetyLevel = SafetyLevel.REVIEW,
                                source = "apk"
                            )
                        )
                        Timber.d("  File API APK: ${file.name} (${file.length()} bytes)")
                    }
                    
                    // Directorio - continuar búsqueda recursiva (evitar directorios ocultos)
                    file.isDirectory && !file.name.startsWith(".") -> {
                        // Folders whose name starts with a dot are never entered. An APK file
                        // whose own name starts with a dot is still collected by the branch above.
                        scanDirectoryForApks(file, apkFiles, maxDepth, currentDepth + 1)
                    }
                }
            }
        } catch (e: SecurityException) {
            Timber.w("SecurityException en: ${directory.absolutePath} - ${e.message}")
        } catch (e: Exception) {
            Timber.e(e, "Error escaneando ${directory.absolutePath}")
        }
    }
    
    /**
     * Método alternativo para Android 11+ usando comandos shell
     */
    private fun scanAndroidDataFolderAlternative(
        directory: File,
        apkFiles: MutableList<CleanableFile>,
        maxDepth: Int,
        currentDepth: Int
    ) {
        // Runs find through sh and adds every reported path that exists and ends in .apk. The
        // depth passed to find is what remains of the walk's budget: with maxDepth 3 and
        // currentDepth 1, the command uses -maxdepth 2.
        if (currentDepth > maxDepth) return
        
        try {
            Timber.d("Ejecutando escaneo alternativo con find command...")
            
            // Usar comando find con maxdepth efectivo; la ruta va como argumento posicional para que el shell no la interprete
            val command = "find \"\$1\" -maxdepth ${maxDepth - currentDepth} -name \"*.apk\" -type f 2>/dev/null"
            Timber.d("Comando: $command (${directory.absolutePath})")
            
            // The second "sh" fills $0 for the script, which is what makes the directory path the
            // $1 that the command refers to.
            val process = Runtime.getRuntime().exec(arrayOf("sh", "-c", command, "sh", directory.absolutePath))
            
            var filesFound = 0
            // stdout is read to the end before waitFor. Draining the pipe first lets find finish
            // even when its output exceeds the pipe buffer. stderr is discarded by the redirect in
            // the command, so it cannot fill up either.
            process.inputStream.bufferedReader().use { reader ->
                reader.lineSequence().forEach { filePath ->
                    try {
                        val file = File(filePath.trim())
                        // Existence and the .apk suffix are checked again in Kotlin, so output
                        // lines that are not APK paths on disk are dropped.
                        if (file.exists() && file.name.endsWith(".apk", ignoreCase = true)) {
                            apkFiles.add(
                                CleanableFile(
                                    name = file.name,
                                    path = file.absolutePath,
                                    size = file.length(),
                                    lastModified = file.lastModified(),
                                    type = CleaningType.APKS,
                                    safetyLevel = SafetyLevel.REVIEW,
                                    source = "apk"
                                )
                            )
                            filesFound++
                            Timber.d("  Alternative method APK: ${file.name} (${file.length()} bytes)")
                        }
                    } catch (e: Exception) {
                        Timber.w("Error processing file: $filePath - ${e.message}")
                    }
                }
            }
            
            // The exit code is only logged. find exits non-zero when some subfolders could not be
            // read, and the paths it did print have already been kept.
            val exitCode = process.waitFor()
            Timber.d("Comando find terminó. Exit code: $exitCode, Archivos encontrados: $filesFound")
            
        } catch (e: Exception) {
            Timber.e(e, "Error con método alternativo")
        }
    }

    /**
     * Merges like analyzeAPKFiles: MediaStore results first, then File API results, deduplicated
     * by path keeping the first. The merged list is not re-sorted, so each group stays in its own
     * size order, and it holds at most 70 files when the File API pass completes.
     */
    private fun analyzeLargeFiles(): List<CleanableFile> {
        Timber.d("=== INICIANDO ANÁLISIS DE DESCARGAS GRANDES ===")
        
        // 1. Escanear archivos grandes con MediaStore (método principal)
        val mediaStoreFiles = scanLargeFilesViaMediaStore()
        Timber.d("MediaStore encontró: ${mediaStoreFiles.size} descargas grandes")
        
        // 2. Escanear con File API (método de respaldo para API 30+)
        val fileApiFiles = scanLargeFilesViaFileAPI()
        Timber.d("File API encontró: ${fileApiFiles.size} descargas grandes")
        
        // 3. Combinar resultados y eliminar duplicados
        val allFiles = (mediaStoreFiles + fileApiFiles).distinctBy { it.path }
        
        Timber.i("TOTAL DE DESCARGAS GRANDES ÚNICAS: ${allFiles.size}")
        if (allFiles.isNotEmpty()) {
            allFiles.forEach { file ->
                Timber.d("  ${file.name} (${(file.size / (1024.0 * 1024.0)).toInt()}MB)")
            }
        }
        
        return allFiles
    }
    
    /**
     * Escanea archivos grandes usando MediaStore (mejor rendimiento)
     */
    private fun scanLargeFilesViaMediaStore(): List<CleanableFile> {
        val largeFiles = mutableListOf<CleanableFile>()
        // 60 × 1024 × 1024 = 62,914,560 bytes. This exact value is sent as the SIZE bound, and the
        // >= comparison includes a file of exactly that size.
        val minSizeBytes = 60L * 1024L * 1024L // 60MB
        
        try {
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED
            )
            
            // Buscar archivos de al menos 60MB en todo el almacenamiento
            val selection = "${MediaStore.Files.FileColumns.SIZE} >= ?"
            val selectionArgs = arrayOf(minSizeBytes.toString())
            // Sorting by SIZE descending means the 20-entry cap below keeps the largest indexed
            // files.
            val sortOrder = "${MediaStore.Files.FileColumns.SIZE} DESC" // Ordenar por tamaño descendente
            
            val collection = MediaStore.Files.getContentUri("external")
            
            context.contentResolver.query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )?.use { cursor ->
                
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
                
                Timber.d("MediaStore found ${cursor.count} files >100MB")
                
                var count = 0
                // count grows only for rows that pass the exists and canRead check, so up to 20
                // accessible files are kept even when inaccessible rows come first.
                while (cursor.moveToNext() && count < 20) {
                    val name = cursor.getString(nameColumn)
                    val path = cursor.getString(pathColumn)
                    val size = cursor.getLong(sizeColumn)
                    val dateModified = cursor.getLong(dateColumn) * 1000
                    
                    val file = File(path)
                    // Rows are checked against the real file system before use. The cursor.count
                    // logged above counts all matching rows, readable or not.
                    if (file.exists() && file.canRead()) {
                        largeFiles.add(
                            CleanableFile(
                                name = name,
                                path = path,
                                size = size,
                                lastModified = dateModified,
                                type = CleaningType.LARGE_FILES,
                                safetyLevel = SafetyLevel.MANUAL,
                                source = file.extension
                            )
                        )
                        
                        val sizeMB = size / (1024.0 * 1024.0)
                        Timber.d("  MediaStore: $name (${sizeMB.toInt()}MB)")
                        count++
                    }
                }
            }
            
            Timber.i("Total large files found via MediaStore: ${largeFiles.size}")
            
        } catch (e: Exception) {
            Timber.e(e, "Error analyzing large files via MediaStore")
        }
        
        return largeFiles
    }
    
    /**
     * Escanea archivos grandes usando File API (método de respaldo)
     */
    private fun scanLargeFilesViaFileAPI(): List<CleanableFile> {
        // Makes the same two passes as the APK scan: a flat listing of Downloads, then
        // depth-limited walks of media, download, messaging and other common folders ending at the
        // storage root. The collected list, which may hold a path several times, is sorted by size
        // descending and cut to 50.
        val largeFiles = mutableListOf<CleanableFile>()
        val minSizeBytes = 60L * 1024L * 1024L // 60MB

        try {
            Timber.d("=== Escaneando archivos grandes con File API (ESCANEO DIRECTO PRIORITARIO) ===")
            
            //  PRIORIDAD 1: Escaneo DIRECTO de Downloads para archivos grandes
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (downloadsDir?.exists() == true && downloadsDir.canRead()) {
                Timber.d("Scanning Downloads directly for large files: ${downloadsDir.absolutePath}")
                try {
                    val allFiles = downloadsDir.listFiles()
                    if (allFiles != null) {
                        Timber.d("Total files in Downloads: ${allFiles.size}")
                        allFiles.forEach { file ->
                            val sizeMB = file.length() / (1024.0 * 1024.0)
                            Timber.v("${file.name}: ${sizeMB.toInt()} MB")
                            
                            // The isFile check matters because a directory's length() does not
                            // reflect its contents. Only regular files of at least 62,914,560
                            // bytes qualify.
                            if (file.isFile && file.length() >= minSizeBytes) {
                                largeFiles.add(
                                    CleanableFile(
                                        name = file.name,
                                        path = file.absolutePath,
                                        size = file.length(),
                                        lastModified = file.lastModified(),
                                        type = CleaningType.LARGE_FILES,
                                        safetyLevel = SafetyLevel.MANUAL,
                                        source = file.extension,
                                        mimeType = null
                                    )
                                )
                                Timber.d("  DIRECT LARGE: ${file.name} (${sizeMB.toInt()} MB)")
                            }
                        }
                        Timber.i("Direct Downloads scan found ${largeFiles.size} large files (>60MB)")
                    } else {
                        Timber.w("downloadsDir.listFiles() returned null for large files scan")
                    }
                } catch (e: SecurityException) {
                    Timber.w("SecurityException accessing Downloads for large files: ${e.message}")
                }
            } else {
                Timber.w("Downloads directory not accessible for large files:")
                Timber.w("  - Exists: ${downloadsDir?.exists()}")
                Timber.w("  - CanRead: ${downloadsDir?.canRead()}")
            }
            
            // PRIORIDAD 2: Búsqueda en TODAS las ubicaciones posibles
            val storageDir = Environment.getExternalStorageDirectory()
            // As in the APK scan, candidates are filtered by exists and isDirectory only in the
            // loop below. The public DCIM folder and storageDir/DCIM can name the same folder and
            // produce duplicate entries.
            val searchPaths = mutableListOf<File>()
            
            // 1. Downloads - Prioridad máxima
            val downloadsPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            downloadsPublic?.let { searchPaths.add(it) }
            
            // 2. Multimedia - Videos y películas grandes
            val dcimPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            dcimPublic?.let { searchPaths.add(it) }
            val moviesPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            moviesPublic?.let { searchPaths.add(it) }
            val musicPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            musicPublic?.let { searchPaths.add(it) }
            val picturesPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            picturesPublic?.let { searchPaths.add(it) }
            
            // 3. Directorios estándar en raíz
            searchPaths.add(File(storageDir, "Download"))
            searchPaths.add(File(storageDir, "Downloads"))
            searchPaths.add(File(storageDir, "Movies"))
            searchPaths.add(File(storageDir, "DCIM"))
            searchPaths.add(File(storageDir, "Camera"))
            
            // 4. Telegram - Devices sin restricción de Android/data
            val telegramPaths = listOf(
                "Android/data/org.telegram.messenger/files/Telegram/Telegram Files",
                "Android/data/org.telegram.messenger/files/Telegram/Telegram Video",
                "Android/data/org.telegram.messenger/files/Telegram/Telegram Audio",
                "Telegram"
            )
            telegramPaths.forEach { path ->
                val telegramDir = File(storageDir, path)
                searchPaths.add(telegramDir)
                Timber.d("Adding Telegram media path (no existe check): ${telegramDir.absolutePath}")
            }
            
            // 5. WhatsApp - Videos y archivos grandes
            val whatsappPaths = listOf(
                "Android/media/com.whatsapp/WhatsApp/Media",
                "WhatsApp/Media",
                "Android/data/com.whatsapp/files"
            )
            whatsappPaths.forEach { path ->
                val whatsappDir = File(storageDir, path)
                searchPaths.add(whatsappDir)
                Timber.d("Adding WhatsApp media path (no existe check): ${whatsappDir.absolutePath}")
            }
            
            // 6. Otras ubicaciones comunes
            searchPaths.add(File(storageDir, "Documents"))
            searchPaths.add(File(storageDir, "Bluetooth"))
            searchPaths.add(File(storageDir, "Podcasts"))
            searchPaths.add(File(storageDir, "Recordings"))
            
            // 7. Raíz como último recurso
            searchPaths.add(storageDir)
            
            Timber.i("Total de ${searchPaths.size} rutas para escanear archivos grandes")
            
            // Escanear las rutas que existen y son directorios
            searchPaths.forEachIndexed { index, searchDir ->
                if (searchDir.exists() && searchDir.isDirectory) {
                    Timber.d("[$index/${searchPaths.size}] Escaneando: ${searchDir.absolutePath}")
                    
                    // Profundidad adaptativa según tipo de directorio
                    val depth = when {
                        // The first match wins. Paths with either app-name substring get 3;
                        // Android/data, Android/media, DCIM or Movies get 4; the root gets 3;
                        // anything else, such as Pictures or Music, gets 5. Example: a messaging
                        // folder under Android/media gets 3 because the name check comes first,
                        // while the public DCIM folder gets 4.
                        searchDir.path.contains("Telegram") || 
                        searchDir.path.contains("WhatsApp") -> 3
                        searchDir.path.contains("Android/data") || 
                        searchDir.path.contains("Android/media") ||
                        searchDir.path.contains("DCIM") ||
                        searchDir.path.contains("Movies") -> 4
                        searchDir == storageDir -> 3
                        else -> 5
                    }
                    
                    try {
                        scanDirectoryForLargeFiles(searchDir, largeFiles, minSizeBytes, depth)
                    } catch (e: SecurityException) {
                        Timber.w("Sin acceso a: ${searchDir.absolutePath}")
                    } catch (e: Exception) {
                        Timber.e(e, "Error escaneando: ${searchDir.absolutePath}")
                    }
                }
            }
            
            // Ordenar por tamaño y tomar los más grandes
            val sortedLargeFiles = largeFiles
                .sortedByDescending { it.size }
                .take(50)
            
            // Duplicate paths still count toward the 50 here. analyzeLargeFiles merges them
            // afterwards, so the File API share of the final list can be smaller than 50.
            Timber.i("File API encontró ${sortedLargeFiles.size} archivos grandes en total")
            return sortedLargeFiles
            
        } catch (e: Exception) {
            Timber.e(e, "Error general en escaneo de archivos grandes")
        }
        
        // Reached only when an exception escaped the block above. The files found so far are
        // returned unsorted and without the 50-entry limit.
        return largeFiles
    }
    
    /**
     * Escanea un directorio buscando archivos grandes recursivamente
     */
    private fun scanDirectoryForLargeFiles(
        directory: File, 
        largeFiles: MutableList<CleanableFile>,
        minSizeBytes: Long,
        maxDepth: Int = 3,
        currentDepth: Int = 0
    ) {
        // Uses the same depth rule as scanDirectoryForApks: a call returns immediately once
        // currentDepth exceeds maxDepth. So maxDepth 3 lists four levels of folders, from the
        // start folder down.
        if (currentDepth > maxDepth) return
        
        try {
            // A SecurityException from listing becomes null, so it follows the same fallback route
            // as any other unreadable folder.
            val files = try {
                directory.listFiles()
            } catch (e: SecurityException) {
                Timber.w("Sin acceso directo a: ${directory.absolutePath}")
                null
            }
            // Null listings get the shell fallback only under Android/data on API 30 and above, as
            // in the APK walk. Other unreadable folders are skipped.
            if (files == null) {
                // Intentar método alternativo para Android 11+
                if (directory.path.contains("Android/data") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Timber.d("Intentando método alternativo para archivos grandes en: ${directory.absolutePath}")
                    scanAndroidDataForLargeFilesAlternative(directory, largeFiles, minSizeBytes, maxDepth, currentDepth)
                }
                return
            }
            
            files.forEach { file ->
                when {
                    // Archivo grande encontrado
                    file.isFile && file.length() >= minSizeBytes -> {
                        // The size test is inclusive, matching the MediaStore query. Smaller files
                        // match neither branch and are ignored.
                        val sizeMB = file.length() / (1024.0 * 1024.0)
                        largeFiles.add(
                            CleanableFile(
                                name = file.name,
                                path = file.absolutePath,
                                size = file.length(),
                                lastModified = file.lastModified(),
                                type = CleaningType.LARGE_FILES,
                                safetyLevel = SafetyLevel.MANUAL,
                                source = file.extension
                            )
                        )
                        Timber.d("  File API: ${file.name} (${sizeMB.toInt()}MB)")
                    }
                    
                    // Directorio - continuar búsqueda (evitar directorios ocultos)
                    file.isDirectory && !file.name.startsWith(".") -> {
                        // Folders whose names start with a dot are skipped, but large files with
                        // dot-prefixed names are still collected by the branch above.
                        scanDirectoryForLargeFiles(file, largeFiles, minSizeBytes, maxDepth, currentDepth + 1)
                    }
                }
            }
        } catch (e: SecurityException) {
            Timber.w("SecurityException en: ${directory.absolutePath}")
        } catch (e: Exception) {
            Timber.e(e, "Error escaneando ${directory.absolutePath}")
        }
    }
    
    /**
     * Método alternativo para Android 11+ usando comandos shell
     */
    private fun scanAndroidDataForLargeFilesAlternative(
        directory: File,
        largeFiles: MutableList<CleanableFile>,
        minSizeBytes: Long,
        maxDepth: Int,
        currentDepth: Int
    ) {
        if (currentDepth > maxDepth) return
        
        try {
            // Usar find con tamaño mínimo en MB; la ruta va como argumento posicional para que el shell no la interprete
            val sizeInMB = minSizeBytes / (1024 * 1024)
            // sizeInMB is 62,914,560 / 1,048,576 = 60, giving -size +60M. The depth follows the
            // same subtraction as the APK fallback; for example, maxDepth 4 and currentDepth 2
            // give -maxdepth 2.
            val command = "find \"\$1\" -maxdepth ${maxDepth - currentDepth} -type f -size +${sizeInMB}M 2>/dev/null"
            Timber.d("Ejecutando: $command (${directory.absolutePath})")
            
            val process = Runtime.getRuntime().exec(arrayOf("sh", "-c", command, "sh", directory.absolutePath))
            
            // Output is drained before waitFor for the same reason as in the APK fallback. Each
            // reported path is checked only for existence, since the size filter comes from find
            // alone.
            process.inputStream.bufferedReader().use { reader ->
                reader.lineSequence().forEach { filePath ->
                    try {
                        val file = File(filePath.trim())
                        if (file.exists()) {
                            val sizeMB = file.length() / (1024.0 * 1024.0)
                            largeFiles.add(
                                CleanableFile(
                                    name = file.name,
                                    path = file.absolutePath,
                                    size = file.length(),
                                    lastModified = file.lastModified(),
                                    type = CleaningType.LARGE_FILES,
                                    safetyLevel = SafetyLevel.MANUAL,
                                    source = file.extension
                                )
                            )
                            Timber.d("  Alternative method: ${file.name} (${sizeMB.toInt()}MB)")
                        }
                    } catch (e: Exception) {
                        Timber.w("Error processing file: $filePath")
                    }
                }
            }
            
            // The exit code is ignored. Every path find printed has already been added by this
            // point.
            process.waitFor()
        } catch (e: Exception) {
            Timber.e(e, "Error con método alternativo para archivos grandes")
        }
    }

    /**
     * Calcula el tamaño de un directorio recursivamente
     */
    private fun calculateDirectorySize(directory: File): Long {
        // Sums length() of every non-directory entry at any depth, with no depth limit and without
        // skipping hidden folders. listFiles returns null for an unreadable folder or a regular
        // file, which then contributes 0. An exception ends only the current folder's loop, and
        // its partial sum goes back to the parent, which keeps adding.
        var size = 0L
        try {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    size += if (file.isDirectory) {
                        calculateDirectorySize(file)
                    } else {
                        file.length()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Error calculating directory size: ${directory.path}")
        }
        return size
    }
    
    /**
     * Cuenta archivos en un directorio recursivamente
     */
    private fun countDirectoryFiles(directory: File): Int {
        // Counts non-directory entries at every depth, and folders themselves add nothing.
        // Example: a folder with two files and a subfolder holding one file yields 3, while a tree
        // of empty folders yields 0.
        var count = 0
        try {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    count += if (file.isDirectory) {
                        countDirectoryFiles(file)
                    } else {
                        1
                    }
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Error counting files in: ${directory.path}")
        }
        return count
    }
    
    /**
     * Versión mejorada de analyzeCacheFiles que retorna más información
     * También escanea carpetas temporales como .temp, .cache, etc.
     */
    private fun analyzeCacheFilesWithCount(): CacheAnalysisResult {
        // Each app cache directory is walked three times: once for size, once for count, and once
        // to collect CleanableFile entries. Shared temp folders under external storage add to
        // totalSize and totalFiles only, so cleaning JUNK removes just the collected app cache
        // files.
        var totalSize = 0L
        var totalFiles = 0
        val allFiles = mutableListOf<CleanableFile>()

        try {
            // 1. Cache interna
            val internalCacheDir = context.cacheDir
            if (internalCacheDir != null) {
                // A null directory and a non-existent one are both skipped with a warning, and
                // neither adds anything to the totals.
                if (!internalCacheDir.exists()) {
                    Timber.w("Internal cache dir does not exist: ${internalCacheDir.absolutePath}")
                } else {
                    val size = calculateDirectorySize(internalCacheDir)
                    val count = countDirectoryFiles(internalCacheDir)
                    Timber.d("Internal cache: ${internalCacheDir.absolutePath} = $size bytes, $count files")
                    totalSize += size
                    totalFiles += count
                    
                    // Recopilar archivos individuales
                    val files = collectFilesRecursively(internalCacheDir)
                    allFiles.addAll(files)
                }
            } else {
                Timber.w("Internal cache dir is null")
            }

            // 2. Cache externa
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null) {
                if (!externalCacheDir.exists()) {
                    Timber.w("External cache dir does not exist: ${externalCacheDir.absolutePath}")
                } else {
                    val size = calculateDirectorySize(externalCacheDir)
                    val count = countDirectoryFiles(externalCacheDir)
                    Timber.d("External cache: ${externalCacheDir.absolutePath} = $size bytes, $count files")
                    totalSize += size
                    totalFiles += count
                    
                    val files = collectFilesRecursively(externalCacheDir)
                    allFiles.addAll(files)
                }
            } else {
                Timber.w("External cache dir is null")
            }

            // 3. Carpetas temporales comunes en el almacenamiento
            try {
                // These folders are relative to the external storage root and are measured with no
                // depth limit. When the app cannot list one, calculateDirectorySize and
                // countDirectoryFiles return 0 for it.
                val externalStorage = Environment.getExternalStorageDirectory()
                val tempDirs = listOf(
                    File(externalStorage, ".temp"),
                    File(externalStorage, "temp"),
                    File(externalStorage, ".cache"),
                    File(externalStorage, "cache"),
                    File(externalStorage, ".trash"),
                    File(externalStorage, ".thumbnails"),
                    File(externalStorage, "DCIM/.thumbnails"),
                    File(externalStorage, "Android/data/.cache")
                )
                
                for (tempDir in tempDirs) {
                    if (tempDir.exists() && tempDir.isDirectory) {
                        try {
                            val size = calculateDirectorySize(tempDir)
                            val count = countDirectoryFiles(tempDir)
                            // Adding zero would not change the totals, so this check only decides
                            // whether the folder is logged.
                            if (size > 0 || count > 0) {
                                Timber.d("Temp folder: ${tempDir.absolutePath} = $size bytes, $count files")
                                totalSize += size
                                totalFiles += count
                            }
                        } catch (e: SecurityException) {
                            Timber.w("No access to temp folder: ${tempDir.absolutePath}")
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.w(e, "Error scanning temp folders")
            }

            Timber.i("Total cache + temp files: $totalSize bytes, $totalFiles files")
        } catch (e: Exception) {
            Timber.e(e, "Error analyzing cache with count")
        }
        
        // The result is built positionally from size, count and files. analyzeCleaningCategories
        // reads these back as size, fileCount and files.
        return CacheAnalysisResult(totalSize, totalFiles, allFiles)
    }
    
    /**
     * Recopila archivos recursivamente
     */
    private fun collectFilesRecursively(directory: File): List<CleanableFile> {
        // Creates a CleanableFile for every regular file at any depth, with JUNK type, SAFE level
        // and the extension as source. Unlike the APK and large-file walks, it has no depth limit
        // and also enters hidden folders. An exception in one folder keeps the entries gathered
        // before it, and the parent keeps whatever the child returned.
        val files = mutableListOf<CleanableFile>()
        
        try {
            directory.listFiles()?.forEach { file ->
                when {
                    file.isFile -> {
                        files.add(
                            CleanableFile(
                                name = file.name,
                                path = file.absolutePath,
                                size = file.length(),
                                lastModified = file.lastModified(),
                                type = CleaningType.JUNK,
                                safetyLevel = SafetyLevel.SAFE,
                                source = file.extension
                            )
                        )
                    }
                    file.isDirectory -> {
                        files.addAll(collectFilesRecursively(file))
                    }
                }
            }
        } catch (e: SecurityException) {
            Timber.w("No access to directory: ${directory.absolutePath}")
        } catch (e: Exception) {
            Timber.e(e, "Error collecting files from: ${directory.absolutePath}")
        }
        
        return files
    }

    /**
     * Obtiene estadísticas de limpieza del historial
     */
    fun getCleaningStats(): CleaningStats {
        // Reads the values that saveCleaningHistory maintains in cleaning_history. Missing keys
        // give 0, so before the first cleaning all three values are 0. On any exception, the
        // default CleaningStats() is returned instead.
        return try {
            val prefs = context.getSharedPreferences("cleaning_history", Context.MODE_PRIVATE)

            CleaningStats(
                totalBytesFreed = prefs.getLong("total_bytes_freed", 0L),
                totalCleanings = prefs.getInt("total_cleanings", 0),
                lastCleaningTime = prefs.getLong("last_cleaning_time", 0L)
            )
        } catch (e: Exception) {
            Timber.e(e, "Error getting cleaning stats")
            CleaningStats()
        }
    }
}
