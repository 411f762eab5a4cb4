/*
 * Builds a storage breakdown and a list of cleanup insights for the device, running all work on
 * the injected I/O dispatcher. analyzeStorage reads total and free bytes from StatFs on the data
 * directory, fills per-category sizes from MediaStore queries, StorageStatsManager and recursive
 * directory walks, adds a cleanable-space estimate, and keeps the resulting StorageOverview in
 * memory. generateInsights takes such an overview, adds threshold-based findings plus three
 * Downloads and security detections that each keep their own shorter-lived cache, and returns them
 * ordered by severity. The cached results are plain mutable properties on this singleton, so every
 * caller sees the same cached values.
 */
package com.example.carissaexcubitor.data.storage

import android.Manifest
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.example.carissaexcubitor.domain.model.CategoryInfo
import com.example.carissaexcubitor.domain.model.InsightSeverity
import com.example.carissaexcubitor.domain.model.InsightType
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.SmartInsight
import com.example.carissaexcubitor.domain.model.StorageCategory
import com.example.carissaexcubitor.domain.model.StorageOverview
import com.example.carissaexcubitor.domain.model.toReadableSize
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Real storage analysis repository using Android APIs.
 * Provides storage statistics with caching.
 * Analyzes by file type with MediaStore queries.
 */
@Singleton
class StorageAnalysisRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val suspiciousDownloadsRepository: SuspiciousDownloadsRepository
) {
    // Cache storage analysis for 5 minutes
    private var cachedOverview: StorageOverview? = null
    /**
     * Set only when an analysis finishes without throwing; the error path in analyzeStorage leaves
     * both this and cachedOverview untouched, so a failed run is never served from cache.
     */
    private var lastAnalysisTime: Long = 0
    /**
     * Compared with a strict less-than, so an overview exactly 300,000 ms old is recomputed rather
     * than reused.
     */
    private val CACHE_DURATION_MS = 300_000L  // 5 minutes
    
    // Separate cache for detected files (2 minutes)
    private var cachedApksInfo: DetectedFileInfo? = null
    /**
     * Each detector cache holds its own DetectedFileInfo with its own timestamp, so the three
     * expire independently; they are assigned only inside their detectors and never cleared
     * elsewhere in this class.
     */
    private var cachedLargeFilesInfo: DetectedFileInfo? = null
    private var cachedDangerousFilesInfo: DetectedFileInfo? = null
    /**
     * 120,000 ms is 2 × 60 × 1000, checked with strict less-than against each cached entry's
     * timestamp.
     */
    private val FILE_CACHE_DURATION_MS = 120_000L  // 2 minutes
    
    /**
     * Perform real storage analysis using Android APIs + MediaStore.
     * Caches results for 5 minutes.
     * @param forceRefresh If true, bypass cache and force new analysis
     * @return StorageOverview with real data
     */
    suspend fun analyzeStorage(forceRefresh: Boolean = false): StorageOverview = withContext(ioDispatcher) {
        // Any exception escaping the steps below lands in the catch, which returns a fallback
        // overview instead of propagating.
        try {
            // Captured before any scanning, so the cache age counts from the start of the
            // analysis, not from when it finished.
            val now = System.currentTimeMillis()
            
            // Return cached result if valid and not forcing refresh
            if (!forceRefresh && cachedOverview != null && (now - lastAnalysisTime) < CACHE_DURATION_MS) {
                // Example: an analysis stamped at 1,000,000 ms is reused for a call at 1,200,000
                // (age 200,000 < 300,000) but recomputed at 1,300,000 (age exactly 300,000).
                Timber.d("Returning cached storage overview")
                // cachedOverview is only ever assigned non-null values in this class, so the null
                // check in the condition still holds here.
                return@withContext cachedOverview!!
            }
            
            Timber.d("Starting storage analysis...")
            
            // Total and free space come from two separate StatFs reads; for example 128 GB total
            // and 40 GB free gives 88 GB used.
            val totalSpace = getTotalSpace()
            val availableSpace = getAvailableSpace()
            val usedSpace = totalSpace - availableSpace
            
            // Analyze using MediaStore
            val categories = analyzeCategoriesWithMediaStore()
            
            // Calculate cleanable space
            val cleanableSpace = calculateCleanableSpace()
            
            // The category map recomputes used space from its own StatFs reads, so its OTHERS
            // share is measured against that figure, which can differ slightly from usedSpace here
            // if free space changes in between.
            val overview = StorageOverview(
                totalSpace = totalSpace,
                usedSpace = usedSpace,
                availableSpace = availableSpace,
                categories = categories,
                cleanableSpace = cleanableSpace
            )
            
            // Cache the result
            cachedOverview = overview
            // Stamped with the start time captured above, so a slow scan leaves less than five
            // minutes of cache life after it completes.
            lastAnalysisTime = now
            
            Timber.i("Storage analysis completed: ${usedSpace.toReadableSize()} used, ${cleanableSpace.toReadableSize()} cleanable")
            
            overview
            
        } catch (e: Exception) {
            // The fallback reports zero used and cleanable bytes and no categories; getTotalSpace
            // and getAvailableSpace catch their own errors and return 0, so building it does not
            // throw from those calls.
            Timber.e(e, "Error analyzing storage")
            // Return safe defaults on error
            StorageOverview(
                totalSpace = getTotalSpace(),
                usedSpace = 0L,
                availableSpace = getAvailableSpace(),
                categories = emptyMap(),
                cleanableSpace = 0L
            )
        }
    }
    
    /**
     * Analyze storage categories using MediaStore APIs.
     */
    private suspend fun analyzeCategoriesWithMediaStore(): Map<StorageCategory, CategoryInfo> = 
        withContext(ioDispatcher) {
            // Every StorageCategory entry is seeded first, so callers find every key even when a
            // permission is missing or a later step throws.
            val categoriesMap = mutableMapOf<StorageCategory, CategoryInfo>()
            
            // One try covers all steps: if one throws, entries already filled keep their values,
            // the rest keep the zero seed, and the percentage pass is skipped.
            try {
                // Initialize all categories to 0
                StorageCategory.entries.forEach { category ->
                    categoriesMap[category] = CategoryInfo(
                        category = category,
                        size = 0,
                        count = 0
                    )
                }
                
                // Query MediaStore for images
                if (hasMediaPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                    // Without the permission the IMAGES entry stays at its zero seed; videos and
                    // audio below follow the same rule.
                    val imageInfo = getMediaStoreImages()
                    categoriesMap[StorageCategory.IMAGES] = imageInfo
                }
                
                // Query MediaStore for videos
                if (hasMediaPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
                    val videoInfo = getMediaStoreVideos()
                    categoriesMap[StorageCategory.VIDEOS] = videoInfo
                }
                
                // Query MediaStore for audio
                if (hasMediaPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                    val audioInfo = getMediaStoreAudio()
                    categoriesMap[StorageCategory.AUDIO] = audioInfo
                }
                
                // Calculate installed apps size
                val appsInfo = getInstalledAppsSize()
                // Apps, downloads, documents and junk are measured regardless of media
                // permissions; each helper returns zeros on its own failures.
                categoriesMap[StorageCategory.APPS] = appsInfo
                
                // Calculate downloads folder
                val downloadsInfo = getDownloadsSize()
                categoriesMap[StorageCategory.DOWNLOADS] = downloadsInfo
                
                // Calculate documents
                val documentsInfo = getDocumentsSize()
                categoriesMap[StorageCategory.DOCUMENTS] = documentsInfo
                
                // Calculate junk/cache
                val junkInfo = getJunkSize()
                categoriesMap[StorageCategory.JUNK] = junkInfo
                
                // Calculate others (total - sum of all specific categories)
                val totalCategorized = categoriesMap.values.sumOf { it.size }
                val totalUsed = getTotalSpace() - getAvailableSpace()
                // Clamped at zero: with 88 GB used and 95 GB categorized the result is 0 rather
                // than -7 GB, since the categories can overlap or exceed the StatFs figure.
                val othersSize = maxOf(0L, totalUsed - totalCategorized)
                
                // Count is 0 because OTHERS is a remainder of bytes, not a set of scanned files.
                categoriesMap[StorageCategory.OTHERS] = CategoryInfo(
                    category = StorageCategory.OTHERS,
                    size = othersSize,
                    count = 0
                )
                
                // Calculate percentages
                categoriesMap.forEach { (category, info) ->
                    val percentage = if (totalUsed > 0) {
                        (info.size.toFloat() / totalUsed) * 100
                    } else 0f
                    // Replacing the value of an existing key is not a structural change, so doing
                    // it inside forEach over the same map does not raise
                    // ConcurrentModificationException. Example: 22 GB of images with 88 GB used
                    // gives 25.0; percentages are of used space, not total, and can sum past 100
                    // when categories exceed used space.
                    categoriesMap[category] = info.copy(percentage = percentage)
                }
                
            } catch (e: Exception) {
                Timber.e(e, "Error analyzing categories with MediaStore")
            }
            
            // Returned even after a caught exception, holding whatever was filled before the
            // failure.
            categoriesMap
        }
    
    /**
     * Get images info from MediaStore.
     */
    private fun getMediaStoreImages(): CategoryInfo {
        // Sums the SIZE column over every row of the external images table; no selection is
        // passed, so every indexed image is counted.
        var totalSize = 0L
        var fileCount = 0
        
        try {
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.SIZE
            )
            
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
            )?.use { cursor ->
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                // Each row adds its SIZE to the total and one to the count, so count equals the
                // number of rows returned.
                while (cursor.moveToNext()) {
                    totalSize += cursor.getLong(sizeColumn)
                    fileCount++
                }
            }
        } catch (e: Exception) {
            // Sums gathered before an exception are kept and returned; a null cursor from query
            // simply yields zeros.
            Timber.e(e, "Error querying images from MediaStore")
        }
        
        return CategoryInfo(
            category = StorageCategory.IMAGES,
            size = totalSize,
            count = fileCount
        )
    }
    
    /**
     * Get videos info from MediaStore.
     */
    private fun getMediaStoreVideos(): CategoryInfo {
        // Same pattern as getMediaStoreImages, reading the external video table.
        var totalSize = 0L
        var fileCount = 0
        
        try {
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE
            )
            
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
            )?.use { cursor ->
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                while (cursor.moveToNext()) {
                    totalSize += cursor.getLong(sizeColumn)
                    fileCount++
                }
            }
        } catch (e: Exception) {
            // Partial totals survive an error here as in the image query.
            Timber.e(e, "Error querying videos from MediaStore")
        }
        
        return CategoryInfo(
            category = StorageCategory.VIDEOS,
            size = totalSize,
            count = fileCount
        )
    }
    
    /**
     * Get audio info from MediaStore.
     */
    private fun getMediaStoreAudio(): CategoryInfo {
        // Same pattern as getMediaStoreImages, reading the external audio table.
        var totalSize = 0L
        var fileCount = 0
        
        try {
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.SIZE
            )
            
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
            )?.use { cursor ->
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                while (cursor.moveToNext()) {
                    totalSize += cursor.getLong(sizeColumn)
                    fileCount++
                }
            }
        } catch (e: Exception) {
            // Partial totals survive an error here as in the image query.
            Timber.e(e, "Error querying audio from MediaStore")
        }
        
        return CategoryInfo(
            category = StorageCategory.AUDIO,
            size = totalSize,
            count = fileCount
        )
    }
    
    /**
     * Get installed apps size using StorageStatsManager (API 26+).
     */
    private fun getInstalledAppsSize(): CategoryInfo {
        // Sizes are summed over packages; appCount counts only packages whose stats were read
        // successfully on API 26 and above.
        var totalSize = 0L
        var appCount = 0
        
        try {
            // StorageStatsManager exists from API 26 (Android O); older devices take the
            // directory-walk branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The safe casts yield null if a service is unavailable, which skips the loop and
                // returns zeros.
                val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as? StorageStatsManager
                val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as? StorageManager
                
                if (storageStatsManager != null && storageManager != null) {
                    val packageManager = context.packageManager
                    // Lists every application the package manager reports; the GET_META_DATA flag
                    // only affects what each entry carries.
                    val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                    
                    // Stats are queried on the volume that holds this app's files directory, so
                    // every package is measured on that one volume.
                    val storageUuid = storageManager.getUuidForPath(context.filesDir)
                    
                    installedApps.forEach { appInfo ->
                        try {
                            // Querying packages other than this app needs usage-stats access; a
                            // SecurityException or any other error for one package is swallowed
                            // below and that package is neither sized nor counted.
                            val stats = storageStatsManager.queryStatsForPackage(
                                storageUuid,
                                appInfo.packageName,
                                android.os.Process.myUserHandle()
                            )
                            // The total combines app code and data bytes for each package;
                            // dataBytes already includes the cache bytes.
                            totalSize += stats.appBytes + stats.dataBytes
                            // Counted only after its stats were added, keeping count and size in
                            // step.
                            appCount++
                        } catch (_: Exception) {
                            // Ignore individual app errors
                        }
                    }
                }
            } else {
                // Fallback for API < 26: Just estimate from app data directory
                val appsDir = File(context.applicationInfo.dataDir).parentFile
                // parentFile can be null for a root path, in which case both values stay zero.
                if (appsDir != null) {
                    // Sums whatever is listable under the parent of this app's data directory;
                    // unreadable subdirectories add nothing.
                    totalSize = calculateDirectorySize(appsDir)
                    // The count is every installed application, independent of how much of the
                    // directory could be read.
                    appCount = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA).size
                }
            }
        } catch (e: Exception) {
            // Errors outside the per-package loop leave whatever was summed so far.
            Timber.e(e, "Error getting installed apps size")
        }
        
        return CategoryInfo(
            category = StorageCategory.APPS,
            size = totalSize,
            count = appCount
        )
    }
    
    /**
     * Get downloads folder size.
     */
    private fun getDownloadsSize(): CategoryInfo {
        // Size and count come from two separate recursive walks of the same folder.
        var totalSize = 0L
        var fileCount = 0
        
        try {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // A missing or unreadable Downloads folder yields zero size and count rather than an
            // error.
            if (downloadsDir.exists() && downloadsDir.canRead()) {
                totalSize = calculateDirectorySize(downloadsDir)
                // countFiles counts regular files only, so subfolders add their contents but not
                // themselves.
                fileCount = countFiles(downloadsDir)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error getting downloads size")
        }
        
        return CategoryInfo(
            category = StorageCategory.DOWNLOADS,
            size = totalSize,
            count = fileCount
        )
    }
    
    /**
     * Get documents folder size.
     */
    private fun getDocumentsSize(): CategoryInfo {
        // Same approach as getDownloadsSize, applied to the public Documents folder.
        var totalSize = 0L
        var fileCount = 0
        
        try {
            val documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            // A missing or unreadable Documents folder yields zero size and count.
            if (documentsDir.exists() && documentsDir.canRead()) {
                totalSize = calculateDirectorySize(documentsDir)
                fileCount = countFiles(documentsDir)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error getting documents size")
        }
        
        return CategoryInfo(
            category = StorageCategory.DOCUMENTS,
            size = totalSize,
            count = fileCount
        )
    }
    
    /**
     * Get junk/cache size from app cache, thumbnail and temp directories.
     */
    private fun getJunkSize(): CategoryInfo {
        // Junk covers four locations: internal cache, external cache, and the .thumbnails and temp
        // folders at the external storage root.
        var totalSize = 0L
        var fileCount = 0
        
        try {
            // App cache directories
            context.cacheDir?.let {
                // Only this app's own internal cache directory, not other apps' caches.
                totalSize += calculateDirectorySize(it)
                fileCount += countFiles(it)
            }
            
            // externalCacheDir is null when shared storage is unavailable, and then this location
            // is skipped.
            context.externalCacheDir?.let {
                totalSize += calculateDirectorySize(it)
                fileCount += countFiles(it)
            }
            
            // Common thumbnail locations
            val thumbsDir = File(Environment.getExternalStorageDirectory(), ".thumbnails")
            // Only scanned when present; a missing folder adds nothing.
            if (thumbsDir.exists()) {
                totalSize += calculateDirectorySize(thumbsDir)
                fileCount += countFiles(thumbsDir)
            }
            
            // Common temp folders
            val tempDir = File(Environment.getExternalStorageDirectory(), "temp")
            // Same existence check for a folder named temp at the external storage root.
            if (tempDir.exists()) {
                totalSize += calculateDirectorySize(tempDir)
                fileCount += countFiles(tempDir)
            }
            
        } catch (e: Exception) {
            // A single try, so an error in one location drops that location and all later ones
            // while keeping earlier sums.
            Timber.e(e, "Error getting junk size")
        }
        
        return CategoryInfo(
            category = StorageCategory.JUNK,
            size = totalSize,
            count = fileCount
        )
    }
    
    
    /**
     * Shared result type for the three detectors; each of them passes its own scan start time, so
     * the default timestamp is not used by the shown code.
     */
    private data class DetectedFileInfo(
        val size: Long,
        val count: Int,
        val timestamp: Long = System.currentTimeMillis()
    )
    
    /**
     * Detect APK files in Downloads.
     * Results are cached.
     */
    private suspend fun detectApkFiles(): DetectedFileInfo = withContext(ioDispatcher) {
        // Return cached result if valid
        val now = System.currentTimeMillis()
        /**
         * A fresh cached entry is returned as is, skipping the Downloads scan entirely.
         */
        cachedApksInfo?.let {
            if (now - it.timestamp < FILE_CACHE_DURATION_MS) {
                return@withContext it
            }
        }
        
        /**
         * Accumulates byte size and count of matching files from a single listing.
         */
        var totalSize = 0L
        var fileCount = 0
        
        try {
            // Scan Downloads folder for APK files
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Only the top level of Downloads is listed; APKs inside subfolders are not counted.
            if (downloadsDir.exists() && downloadsDir.canRead()) {
                downloadsDir.listFiles()?.forEach { file ->
                    if (file.isFile && file.extension.equals("apk", ignoreCase = true)) {
                        // Extension matching ignores case, so both .apk and .APK are counted.
                        totalSize += file.length()
                        fileCount++
                    }
                }
            }
            
            // Logged after a successful scan; a failure logs only the error below.
            Timber.d("Detected $fileCount APK files (${totalSize.toReadableSize()})")
            
        } catch (e: Exception) {
            // Even after an error, the partial or zero result is cached below and served for the
            // next two minutes.
            Timber.e(e, "Error detecting APK files")
        }
        
        /**
         * Timestamped with the scan start time, so its two-minute life is measured from when the
         * scan began.
         */
        val result = DetectedFileInfo(totalSize, fileCount, now)
        
        // Cache result
        cachedApksInfo = result
        
        /**
         * Returned whether it came from a full scan or a partial one.
         */
        result
    }
    
    /**
     * Detect large files (>100 MB) in Downloads.
     * Results are cached.
     */
    private suspend fun detectLargeFiles(): DetectedFileInfo = withContext(ioDispatcher) {
        // Check cache
        val now = System.currentTimeMillis()
        // Cache check identical to detectApkFiles, using this detector's own entry.
        cachedLargeFilesInfo?.let {
            if (now - it.timestamp < FILE_CACHE_DURATION_MS) {
                return@withContext it
            }
        }
        
        var totalSize = 0L
        var fileCount = 0
        // 100 × 1024 × 1024 = 104,857,600 bytes; the comparison is strict, so a file of exactly
        // that size is not counted.
        val LARGE_FILE_THRESHOLD = 100 * 1024 * 1024L  // 100 MB
        
        try {
            // Scan Downloads
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Top-level Downloads only, like detectApkFiles; an APK over the threshold is counted
            // by both detectors.
            if (downloadsDir.exists() && downloadsDir.canRead()) {
                downloadsDir.listFiles()?.forEach { file ->
                    if (file.isFile && file.length() > LARGE_FILE_THRESHOLD) {
                        totalSize += file.length()
                        fileCount++
                        Timber.v("Large file detected: ${file.name} (${file.length().toReadableSize()})")
                    }
                }
            }
            
            // Logged after a successful scan; a failure logs only the error below.
            Timber.d("Detected $fileCount large files (${totalSize.toReadableSize()})")
            
        } catch (e: Exception) {
            // Errors still fall through to caching whatever was summed.
            Timber.e(e, "Error detecting large files")
        }
        
        // Stamped with the scan start time and cached even after an error, as with the APK
        // detector.
        val result = DetectedFileInfo(totalSize, fileCount, now)
        cachedLargeFilesInfo = result
        result
    }
    
    /**
     * Detect dangerous files from SuspiciousDownloadsRepository.
     * Uses existing security scanner data with cache.
     */
    private suspend fun detectDangerousFiles(): DetectedFileInfo = withContext(ioDispatcher) {
        // Check cache
        val now = System.currentTimeMillis()
        // Cache check identical to the other detectors, so the security scan runs at most once per
        // two-minute window while cached.
        cachedDangerousFilesInfo?.let {
            if (now - it.timestamp < FILE_CACHE_DURATION_MS) {
                return@withContext it
            }
        }
        
        // Only files rated HIGH or CRITICAL contribute to size and count; lower ratings are
        // ignored.
        var totalSize = 0L
        var fileCount = 0
        
        // Any exception from the scanner is caught here, leaving zero totals that are still
        // cached.
        try {
            // Get suspicious files from existing security scanner
            val scanResult = suspiciousDownloadsRepository.scanSuspiciousDownloads()
            
            // Filter only HIGH/CRITICAL files
            scanResult.suspiciousFiles
                .filter { it.riskLevel == RiskLevel.CRITICAL || it.riskLevel == RiskLevel.HIGH }
                .forEach { file ->
                    totalSize += file.file.size
                    // Size comes from the scanned file record's size field rather than from the
                    // file system.
                    fileCount++
                }
            
            // Logged after a successful scan; a failure logs only the error below.
            Timber.d("Detected $fileCount dangerous files (${totalSize.toReadableSize()})")
            
        } catch (e: Exception) {
            // Errors still fall through to caching whatever was summed.
            Timber.e(e, "Error detecting dangerous files")
        }
        
        // Stamped with the scan start time and cached whether or not the scanner succeeded.
        val result = DetectedFileInfo(totalSize, fileCount, now)
        cachedDangerousFilesInfo = result
        result
    }
    
    /**
     * Check if we have media permission.
     */
    private fun hasMediaPermission(permission: String): Boolean {
        // From API 33 (TIRAMISU) each media type has its own read permission; below that the
        // passed permission is ignored and READ_EXTERNAL_STORAGE decides for all three.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        } else {
            // On older releases images, video and audio are therefore all granted or all denied
            // together.
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }
    
    /**
     * Count files in directory recursively.
     */
    private fun countFiles(dir: File): Int {
        // Recursive count of regular files; directories contribute their contents, not themselves.
        var count = 0
        try {
            // listFiles returns null for unreadable paths and non-directories, which then
            // contribute zero.
            dir.listFiles()?.forEach { file ->
                count += if (file.isFile) 1 else countFiles(file)
            }
        } catch (e: Exception) {
            // Counts gathered before the error are kept and returned.
            Timber.w(e, "Error counting files in ${dir.path}")
        }
        return count
    }
    
    /**
     * Calculate cleanable space (app cache, temp files, thumbnails).
     */
    private suspend fun calculateCleanableSpace(): Long = withContext(ioDispatcher) {
        // Sums internal cache, temp and .thumbnails; unlike getJunkSize it leaves out
        // externalCacheDir, so junk is never smaller than this value for the same moment.
        var cleanable = 0L
        
        // A single try, so a failure keeps earlier sums and drops the later locations.
        try {
            // App cache
            context.cacheDir?.let {
                // Only this app's own internal cache directory is counted.
                cleanable += calculateDirectorySize(it)
            }
            
            // Temp directories
            val tempDir = File(Environment.getExternalStorageDirectory(), "temp")
            // A missing temp folder adds nothing.
            if (tempDir.exists()) {
                cleanable += calculateDirectorySize(tempDir)
            }
            
            // Thumbnails
            val thumbsDir = File(Environment.getExternalStorageDirectory(), ".thumbnails")
            // A missing .thumbnails folder adds nothing.
            if (thumbsDir.exists()) {
                cleanable += calculateDirectorySize(thumbsDir)
            }
            
        } catch (e: Exception) {
            // Returns the partial sum rather than throwing.
            Timber.e(e, "Error calculating cleanable space")
        }
        
        cleanable
    }
    
    /**
     * Recursively calculate directory size.
     */
    private fun calculateDirectorySize(dir: File): Long {
        // Depth-first sum of file lengths under dir, with no limit on nesting depth.
        var size = 0L
        try {
            // A null listing from an unreadable path or a non-directory adds zero.
            dir.listFiles()?.forEach { file ->
                size += if (file.isDirectory) {
                    // Subdirectories recurse; each regular file adds its length in bytes.
                    calculateDirectorySize(file)
                } else {
                    file.length()
                }
            }
        } catch (e: Exception) {
            // Bytes summed before the error at this level are kept.
            Timber.w(e, "Error calculating directory size: ${dir.path}")
        }
        return size
    }
    
    /**
     * Get total internal storage space.
     */
    fun getTotalSpace(): Long {
        // Measures the volume holding the data directory, i.e. internal storage.
        return try {
            val statFs = StatFs(Environment.getDataDirectory().path)
            // Example: 31,250,000 blocks × 4,096 bytes = 128,000,000,000 bytes.
            statFs.blockCountLong * statFs.blockSizeLong
        } catch (e: Exception) {
            Timber.e(e, "Error getting total space")
            // Zero on failure, which callers receive as a normal value.
            0L
        }
    }
    
    /**
     * Get available (free) storage space.
     */
    fun getAvailableSpace(): Long {
        // Uses the same data-directory volume as getTotalSpace.
        return try {
            val statFs = StatFs(Environment.getDataDirectory().path)
            // availableBlocksLong counts blocks usable by apps, which can be fewer than the raw
            // free blocks.
            statFs.availableBlocksLong * statFs.blockSizeLong
        } catch (e: Exception) {
            Timber.e(e, "Error getting available space")
            // Zero on failure, which callers receive as a normal value.
            0L
        }
    }
    
    /**
     * Generate insights based on storage analysis and deep cleaning detections:
     * APK detection, large files and dangerous files.
     */
    suspend fun generateInsights(overview: StorageOverview): List<SmartInsight> = withContext(ioDispatcher) {
        // Insights are appended in a fixed order; sortedByDescending is stable, so insights of
        // equal priority keep this order in the result.
        val insights = mutableListOf<SmartInsight>()
        
        // One try covers every check, so if a detector throws, insights already added are still
        // sorted and returned.
        try {
            // 1. Low storage warning (CRITICAL)
            if (overview.isLowStorage()) {
                // The low-storage rule itself belongs to StorageOverview.isLowStorage; this branch
                // only reports it with cleanableSpace as the possible savings.
                insights.add(
                    SmartInsight(
                        id = "low_storage",
                        type = InsightType.LOW_STORAGE,
                        severity = InsightSeverity.CRITICAL,
                        title = "Espacio Crítico",
                        message = "Solo ${overview.availableSpace.toReadableSize()} disponibles. Puedes liberar hasta ${overview.cleanableSpace.toReadableSize()}",
                        potentialSavingsBytes = overview.cleanableSpace,
                        actionable = true,
                        actionLabel = "Liberar Espacio"
                    )
                )
            }
            
            // 2. Junk accumulation
            val junkSize = overview.categories[StorageCategory.JUNK]?.size ?: 0L
            // 104,857,600 bytes; above 1,073,741,824 it is HIGH. Example: 300 MB of junk gives
            // MEDIUM, 1.5 GB gives HIGH. Both constants fit in Int before comparison with the
            // Long.
            if (junkSize > 100 * 1024 * 1024) {  // > 100 MB
                insights.add(
                    SmartInsight(
                        id = "junk_buildup",
                        type = InsightType.CACHE_BUILDUP,
                        severity = if (junkSize > 1024 * 1024 * 1024) InsightSeverity.HIGH else InsightSeverity.MEDIUM,
                        title = "🗑️ Basura Acumulada",
                        message = "${junkSize.toReadableSize()} de archivos temporales y caché",
                        potentialSavingsBytes = junkSize,
                        actionable = true,
                        actionLabel = "Limpiar Ahora"
                    )
                )
            }
            
            // 3. Downloads folder large
            val downloadsSize = overview.categories[StorageCategory.DOWNLOADS]?.size ?: 0L
            // 500 × 1024 × 1024 = 524,288,000 bytes; the savings estimate is half the folder, e.g.
            // 800 MB reports 400 MB.
            if (downloadsSize > 500 * 1024 * 1024) {  // > 500 MB
                insights.add(
                    SmartInsight(
                        id = "downloads",
                        type = InsightType.OLD_DOWNLOADS,
                        severity = InsightSeverity.MEDIUM,
                        title = "📥 Carpeta de Descargas Grande",
                        message = "${downloadsSize.toReadableSize()} en descargas. Revisa archivos antiguos",
                        potentialSavingsBytes = downloadsSize / 2,
                        actionable = true,
                        actionLabel = "Revisar"
                    )
                )
            }
            
            // 4. APK files detected
            val apksDetected = detectApkFiles()
            // This call may reuse a result up to two minutes old rather than rescanning. Severity:
            // 3 APKs gives LOW, 6 gives MEDIUM.
            if (apksDetected.count > 0) {
                insights.add(
                    SmartInsight(
                        id = "apks_residual",
                        type = InsightType.APKS_RESIDUAL,
                        severity = if (apksDetected.count > 5) InsightSeverity.MEDIUM else InsightSeverity.LOW,
                        title = "📦 APKs Antiguos",
                        message = "${apksDetected.count} archivos APK (${apksDetected.size.toReadableSize()})",
                        potentialSavingsBytes = apksDetected.size,
                        actionable = true,
                        actionLabel = "Eliminar APKs"
                    )
                )
            }
            
            // 5. Large files detected (>100 MB)
            val largeFilesDetected = detectLargeFiles()
            // Severity is HIGH when the combined size passes 1,073,741,824 bytes, e.g. three 400
            // MB files total 1.2 GB.
            if (largeFilesDetected.count > 0) {
                insights.add(
                    SmartInsight(
                        id = "large_files",
                        type = InsightType.LARGE_FILES,
                        severity = if (largeFilesDetected.size > 1024 * 1024 * 1024) InsightSeverity.HIGH else InsightSeverity.MEDIUM,
                        title = "📥 Descargas Grandes",
                        message = "${largeFilesDetected.count} archivos >100MB en Descargas (${largeFilesDetected.size.toReadableSize()})",
                        potentialSavingsBytes = largeFilesDetected.size,
                        actionable = true,
                        actionLabel = "Revisar Descargas"
                    )
                )
            }
            
            // 6. Dangerous files detected (from SuspiciousDownloadsRepository)
            val dangerousFiles = detectDangerousFiles()
            // Any HIGH or CRITICAL file from the security scan yields a CRITICAL insight, placing
            // it at the top after sorting together with a low-storage warning.
            if (dangerousFiles.count > 0) {
                insights.add(
                    SmartInsight(
                        id = "dangerous_files",
                        type = InsightType.LARGE_FILES,  // Reuses the large-files type
                        severity = InsightSeverity.CRITICAL,
                        title = "Archivos Peligrosos",
                        message = "${dangerousFiles.count} archivos sospechosos detectados",
                        potentialSavingsBytes = dangerousFiles.size,
                        actionable = true,
                        actionLabel = "Ver Amenazas"
                    )
                )
            }
            
            // Logs how many insights were built before sorting.
            Timber.d("Generated ${insights.size} insights")
            
        } catch (e: Exception) {
            // On error the list is not cleared; partial insights continue to the sort below.
            Timber.e(e, "Error generating insights")
        }
        
        // Sort by severity priority, highest first
        insights.sortedByDescending { it.severity.priority }
    }
}
