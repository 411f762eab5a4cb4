/*
 * Frees storage in two stages. First it runs four passes over the app's own cache and files
 * directories: cache, thumbnails, old logs and temp files. Then it hands the JUNK, APKS and
 * LARGE_FILES categories from CleaningRepository to that repository's cleanCategory.
 * performDeepClean adds every pass's byte and file counts into one CleaningResult, and records a
 * category only when that pass deleted at least one file. Separately, analyzeUnusedApps lists
 * non-system packages whose last update is older than thirty days, largest first.
 */
package com.example.carissaexcubitor.data.storage

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.example.carissaexcubitor.domain.model.CleaningResult
import com.example.carissaexcubitor.domain.model.CleaningType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Repository for deep cleaning operations integrating all categories
 */
@Singleton
class DeepCleaningRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cleaningRepository: CleaningRepository
) {

    /**
     * The passes run in a fixed order, and each private pass switches to Dispatchers.IO itself.
     * Because the cache pass runs first and walks all of cacheDir and externalCacheDir, the
     * thumbnail folders and cacheDir/logs are usually empty by the time their own passes run.
     * Those passes then count only files that survived or appeared since.
     */
    suspend fun performDeepClean(): CleaningResult = withContext(Dispatchers.IO) {
        try {
            Timber.d("Starting deep cleaning process")
            // These totals add each sub-result's counts without checking its success flag, so a
            // pass that failed contributes whatever counts its error result carries.
            var totalBytesFreed = 0L
            var totalFilesDeleted = 0
            val cleanedCategories = mutableListOf<CleaningType>()

            // 1. Clear all app cache
            Timber.d("Limpiando caché completa...")
            val allCacheResult = cleanAllCache()
            totalBytesFreed += allCacheResult.bytesFreed
            totalFilesDeleted += allCacheResult.filesDeleted
            // Cache is reported as CACHE only when something was deleted, so an empty cache leaves
            // that category out of categoriesCleaned.
            if (allCacheResult.filesDeleted > 0) {
                cleanedCategories.add(CleaningType.CACHE)
                Timber.i("Caché: ${allCacheResult.bytesFreed} bytes, ${allCacheResult.filesDeleted} archivos")
            } else {
                Timber.i("No se encontró caché para limpiar")
            }

            // 2. Clean thumbnails
            Timber.d("Limpiando thumbnails...")
            val thumbnailsResult = cleanThumbnails()
            totalBytesFreed += thumbnailsResult.bytesFreed
            totalFilesDeleted += thumbnailsResult.filesDeleted
            if (thumbnailsResult.filesDeleted > 0) {
                // Thumbnail deletions are reported under TEMP_FILES. The log and temp passes below
                // add to the totals but never add a category.
                cleanedCategories.add(CleaningType.TEMP_FILES)
                Timber.i("Thumbnails: ${thumbnailsResult.bytesFreed} bytes, ${thumbnailsResult.filesDeleted} archivos")
            } else {
                Timber.i("No se encontraron thumbnails para limpiar")
            }

            // 3. Clean old logs
            Timber.d("Limpiando logs antiguos...")
            val logsResult = cleanOldLogs()
            totalBytesFreed += logsResult.bytesFreed
            totalFilesDeleted += logsResult.filesDeleted
            if (logsResult.filesDeleted > 0) {
                Timber.i("Logs: ${logsResult.bytesFreed} bytes, ${logsResult.filesDeleted} archivos")
            } else {
                Timber.i("No se encontraron logs antiguos para limpiar")
            }

            // 4. Clean temp files
            Timber.d("Limpiando archivos temporales...")
            val tempResult = cleanTempFiles()
            totalBytesFreed += tempResult.bytesFreed
            totalFilesDeleted += tempResult.filesDeleted
            if (tempResult.filesDeleted > 0) {
                Timber.i("Temp: ${tempResult.bytesFreed} bytes, ${tempResult.filesDeleted} archivos")
            }

            // 5. Clean ALL auto-cleanable categories (Junk, APKs, Large Files)
            Timber.d("Limpiando categorías automáticas (Basura, APKs, Archivos Grandes)...")
            // The analysis result is filtered to the three types that are cleaned without user
            // choice. Any other type returned is ignored here.
            val categories = cleaningRepository.analyzeCleaningCategories()
            val autoCleanableCategories = categories.filter { category ->
                when (category.type) {
                    CleaningType.JUNK,
                    CleaningType.APKS,
                    CleaningType.LARGE_FILES -> true
                    else -> false
                }
            }

            Timber.d("Found ${autoCleanableCategories.size} auto-cleanable categories")
            autoCleanableCategories.forEach { category ->
                Timber.d("  - ${category.type.displayName}: ${category.fileCount} files, ${category.totalSize} bytes")
            }

            // A category whose cleaning deletes nothing is only logged as a warning. An exception
            // thrown by cleanCategory escapes to the outer catch and abandons the totals gathered
            // so far.
            autoCleanableCategories.forEach { category ->
                Timber.d("Limpiando categoría: ${category.type.displayName} (${category.fileCount} archivos)")
                val result = cleaningRepository.cleanCategory(category)
                totalBytesFreed += result.bytesFreed
                totalFilesDeleted += result.filesDeleted
                if (result.filesDeleted > 0) {
                    cleanedCategories.add(category.type)
                    Timber.i("${category.type.displayName}: ${result.bytesFreed} bytes, ${result.filesDeleted} archivos")
                } else {
                    Timber.w("${category.type.displayName}: No se eliminaron archivos")
                }
            }

            Timber.i("Deep clean completed: $totalBytesFreed bytes freed, $totalFilesDeleted files deleted")
            Timber.i("Categories cleaned: $cleanedCategories")

            // For example, with 1,000 cache bytes over 2 files, nothing else found, and JUNK
            // freeing 500 bytes over 1 file, the result is 1,500 bytes, 3 files, and categories
            // [CACHE, JUNK].
            CleaningResult(
                success = true,
                bytesFreed = totalBytesFreed,
                filesDeleted = totalFilesDeleted,
                categoriesCleaned = cleanedCategories
            )
        } catch (e: Exception) {
            // Any exception from the analysis or category cleaning lands here. The caller gets
            // success = false with the exception message, or a fixed fallback text when the
            // message is null, and no counts.
            Timber.e(e, "Error during deep cleaning")
            CleaningResult(
                success = false,
                errorMessage = e.message ?: "Error en limpieza profunda"
            )
        }
    }

    /**
     * Clean ALL cache from the app's cache directory
     */
    private suspend fun cleanAllCache(): CleaningResult = withContext(Dispatchers.IO) {
        // Only regular files are deleted. The directories yielded by walkTopDown are skipped, so
        // the folder tree under the cache stays in place.
        try {
            var bytesFreed = 0L
            var filesDeleted = 0

            // Clear internal cache directory
            val cacheDir = context.cacheDir
            Timber.d("Escaneando: ${cacheDir.absolutePath}")
            cacheDir.walkTopDown().forEach { file ->
                if (file.isFile) {
                    try {
                        // The size is read before deleting because length() reports 0 once the
                        // file is gone. A false return from delete() is simply not counted.
                        val size = file.length()
                        if (file.delete()) {
                            bytesFreed += size
                            filesDeleted++
                            Timber.v("Deleted cache file: ${file.name} (${size} bytes)")
                        }
                    } catch (e: Exception) {
                        // Each file has its own try, so one failure is logged and the walk carries
                        // on with the next file.
                        Timber.w(e, "Failed to delete cache file: ${file.name}")
                    }
                }
            }

            // Clear external cache directory if available
            context.externalCacheDir?.let { extCache ->
                Timber.d("Escaneando caché externa: ${extCache.absolutePath}")
                // externalCacheDir is null when shared storage is unavailable, and the ?.let then
                // skips this second walk entirely.
                extCache.walkTopDown().forEach { file ->
                    if (file.isFile) {
                        try {
                            val size = file.length()
                            if (file.delete()) {
                                bytesFreed += size
                                filesDeleted++
                                Timber.v("Deleted external cache: ${file.name}")
                            }
                        } catch (e: Exception) {
                            Timber.w(e, "Failed to delete external cache: ${file.name}")
                        }
                    }
                }
            }

            Timber.i("Cache cleaned: $bytesFreed bytes, $filesDeleted files")
            CleaningResult(success = true, bytesFreed = bytesFreed, filesDeleted = filesDeleted)
        } catch (e: Exception) {
            Timber.e(e, "Error cleaning cache")
            CleaningResult(success = false, errorMessage = e.message)
        }
    }

    /**
     * Searches only filesDir, recursively. A file matches when its extension, the text after its
     * last dot compared case-sensitively, is exactly "tmp", or its name starts with "temp_". For
     * example, "a.tmp" and "temp_x.dat" are deleted, while "b.TMP" is not.
     */
    private suspend fun cleanTempFiles(): CleaningResult = withContext(Dispatchers.IO) {
        try {
            var bytesFreed = 0L
            var filesDeleted = 0

            val filesDir = context.filesDir
            filesDir.walkTopDown()
                .filter { it.isFile }
                .filter { file ->
                    file.extension == "tmp" ||
                    file.name.startsWith("temp_")
                }
                .forEach { file ->
                    try {
                        val size = file.length()
                        if (file.delete()) {
                            bytesFreed += size
                            filesDeleted++
                            Timber.d("Deleted temp file: ${file.name}")
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Failed to delete temp file: ${file.name}")
                    }
                }

            Timber.i("Temp files cleaned: $bytesFreed bytes, $filesDeleted files")
            CleaningResult(success = true, bytesFreed = bytesFreed, filesDeleted = filesDeleted)
        } catch (e: Exception) {
            Timber.e(e, "Error cleaning temp files")
            CleaningResult(success = false, errorMessage = e.message)
        }
    }

    private suspend fun cleanThumbnails(): CleaningResult = withContext(Dispatchers.IO) {
        try {
            var bytesFreed = 0L
            var filesDeleted = 0

            // When externalCacheDir is null, the File(parent, child) constructor treats the null
            // parent as absent, giving the relative path "thumbnails". exists() then resolves that
            // path against the process working directory.
            val thumbnailDirs = listOf(
                File(context.cacheDir, "thumbnails"),
                File(context.cacheDir, ".thumbnails"),
                File(context.externalCacheDir, "thumbnails")
            )

            // Missing directories are skipped through exists(), so an app that never created these
            // folders reports 0 bytes and 0 files with success = true.
            thumbnailDirs.forEach { dir ->
                if (dir.exists()) {
                    dir.walkTopDown()
                        .filter { it.isFile }
                        .forEach { file ->
                            try {
                                val size = file.length()
                                if (file.delete()) {
                                    bytesFreed += size
                                    filesDeleted++
                                }
                            } catch (e: Exception) {
                                Timber.w(e, "Failed to delete thumbnail: ${file.name}")
                            }
                        }
                }
            }

            Timber.i("Thumbnails cleaned: $bytesFreed bytes, $filesDeleted files")
            CleaningResult(success = true, bytesFreed = bytesFreed, filesDeleted = filesDeleted)
        } catch (e: Exception) {
            Timber.e(e, "Error cleaning thumbnails")
            CleaningResult(success = false, errorMessage = e.message)
        }
    }

    /**
     * Removes files under filesDir/logs and cacheDir/logs whose last-modified time is more than
     * seven days before now. Newer log files are left untouched.
     */
    private suspend fun cleanOldLogs(): CleaningResult = withContext(Dispatchers.IO) {
        try {
            val logDirs = listOf(
                File(context.filesDir, "logs"),
                File(context.cacheDir, "logs")
            )

            var bytesFreed = 0L
            var filesDeleted = 0
            // The product 7 * 24 * 60 * 60 * 1000 is 604,800,000, which fits in an Int, and is
            // widened to Long for the subtraction. A file modified eight days ago falls below this
            // cutoff and is deleted; one modified six days ago is kept.
            val sevenDaysAgo = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)

            logDirs.forEach { dir ->
                if (dir.exists()) {
                    dir.walkTopDown()
                        .filter { it.isFile }
                        .filter { it.lastModified() < sevenDaysAgo }
                        .forEach { file ->
                            try {
                                val size = file.length()
                                if (file.delete()) {
                                    bytesFreed += size
                                    filesDeleted++
                                }
                            } catch (e: Exception) {
                                Timber.w(e, "Failed to delete log: ${file.name}")
                            }
                        }
                }
            }

            Timber.i("Old logs cleaned: $bytesFreed bytes, $filesDeleted files")
            CleaningResult(success = true, bytesFreed = bytesFreed, filesDeleted = filesDeleted)
        } catch (e: Exception) {
            Timber.e(e, "Error cleaning logs")
            CleaningResult(success = false, errorMessage = e.message)
        }
    }

    /**
     * Returns candidates for uninstalling rather than deleting anything. The list is ordered by
     * size, biggest first. An empty list can mean either that nothing qualified or that the outer
     * catch fired.
     */
    suspend fun analyzeUnusedApps(): List<UnusedAppInfo> = withContext(Dispatchers.IO) {
        try {
            val packageManager = context.packageManager
            // getInstalledApplications returns only the packages this app is allowed to see under
            // the platform's package-visibility rules, so other apps may be absent from the scan.
            val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

            val unusedApps = mutableListOf<UnusedAppInfo>()
            // The L suffix keeps this product in Long. 30 * 24 * 60 * 60 * 1000 equals
            // 2,592,000,000, which is above Int's maximum of 2,147,483,647 and would wrap to a
            // negative number in Int arithmetic.
            val thirtyDaysAgo = System.currentTimeMillis() - (30 * 24 * 60 * 60 * 1000L)

            for (app in installedApps) {
                try {
                    val packageInfo = packageManager.getPackageInfo(app.packageName, 0)
                    // System apps are excluded by testing the FLAG_SYSTEM bit in the application
                    // flags.
                    val isSystem = (app.flags and ApplicationInfo.FLAG_SYSTEM) != 0

                    // The age test and the lastUsed field both come from lastUpdateTime, the time
                    // the package was installed or last updated. For example, an app updated 45
                    // days ago qualifies; one updated 10 days ago does not.
                    if (!isSystem && packageInfo.lastUpdateTime < thirtyDaysAgo) {
                        unusedApps.add(
                            UnusedAppInfo(
                                packageName = app.packageName,
                                appName = packageManager.getApplicationLabel(app).toString(),
                                size = File(app.sourceDir).length(),
                                lastUsed = packageInfo.lastUpdateTime
                            )
                        )
                    }
                } catch (e: Exception) {
                    // A package that cannot be looked up or measured is logged and skipped, and
                    // the loop moves on to the remaining apps.
                    Timber.w(e, "Failed to analyze app: ${app.packageName}")
                }
            }

            Timber.i("Found ${unusedApps.size} unused apps")
            // The size used for sorting is the length of the file at sourceDir alone.
            // File.length() yields 0 when that file cannot be read.
            unusedApps.sortedByDescending { it.size }
        } catch (e: Exception) {
            Timber.e(e, "Error analyzing unused apps")
            emptyList()
        }
    }
}
