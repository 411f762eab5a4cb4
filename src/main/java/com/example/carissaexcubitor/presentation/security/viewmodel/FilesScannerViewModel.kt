/*
 * Scans files on device storage for threats, one file at a time, and publishes the progress and
 * results for the UI to observe. A start method launches a coroutine on scanScope. That coroutine
 * collects scannable files under a depth and count limit, and scanFiles turns each one into
 * FileInfo for cascadeOrchestrator. The running scan updates scanState, currentPhase and
 * animatedProgress. When the loop ends, the detected threats become threatHistory and the
 * Completed state, a summary notification is sent, cumulative stats are updated and the files
 * health is refreshed. scanJob and scanState together allow only one scan at a time, and
 * cancelScan stops the job and resets the published state.
 */
package com.example.carissaexcubitor.presentation.security.viewmodel

import android.content.Context
import android.os.Environment
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.example.carissaexcubitor.data.notification.ThreatNotificationManager
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator
import com.example.carissaexcubitor.domain.model.FileInfo
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.SystemHealthState
import com.example.carissaexcubitor.domain.model.ThreatType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Files Scanner ViewModel
 *
 * ✅ Progreso animado con 5 fases
 * ✅ Detección de amenazas con análisis en cascada
 * ✅ Notificaciones integradas
 *
 * @see ThreatCascadeOrchestrator
 * @see ThreatNotificationManager
 */
@HiltViewModel
class FilesScannerViewModel @Inject constructor(
    private val cascadeOrchestrator: ThreatCascadeOrchestrator,
    private val notificationManager: ThreatNotificationManager,
    @ApplicationContext private val context: Context,
    private val systemHealthRepository: SystemHealthRepository
) : ViewModel() {

    // Es un @Singleton (ViewModelModule) que cada ViewModelStore limpia al salir de su pantalla:
    // los escaneos corren en un ámbito que vive tanto como la instancia, no en viewModelScope.
    private val scanScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Escaneo en curso, para poder cancelarlo
    private var scanJob: Job? = null

    // Estado del escaneo
    private val _scanState = MutableStateFlow<ScanState>(ScanState.Idle)
    /**
     * The state moves from Idle to Scanning(PREPARING, 0), then through Scanning with later
     * phases, and ends in Completed or Error. cancelScan and clearHistory both set it back to
     * Idle.
     */
    val scanState: StateFlow<ScanState> = _scanState.asStateFlow()

    // Progreso animado
    private val _animatedProgress = mutableStateOf(0f)
    /**
     * Holds a fraction from 0 to 1, equal to progressPercent / 100 of the last processed file. It
     * is set to 0 only by cancelScan.
     */
    val animatedProgress: State<Float> = _animatedProgress


    // Salud del sistema
    private val _systemHealth = MutableStateFlow(SystemHealthState())
    val systemHealth: StateFlow<SystemHealthState> = _systemHealth.asStateFlow()

    // Fase actual del escaneo
    private val _currentPhase = mutableStateOf<String>("Listo")
    /**
     * While scanning, the text has the form "displayName (i/total)", for example "Análisis Local
     * (3/10)".
     */
    val currentPhase: State<String> = _currentPhase

    // Amenazas detectadas del historial
    private val _threatHistory = MutableStateFlow<List<ThreatResult>>(emptyList())
    /**
     * Each completed scan replaces this list wholesale rather than adding to it. getThreatByIndex
     * reads its indices.
     */
    val threatHistory: StateFlow<List<ThreatResult>> = _threatHistory.asStateFlow()

    // Estadísticas
    private val _stats = MutableStateFlow(ScanStats())
    /**
     * These totals add up across every completed scan for the life of this instance, and are kept
     * in memory only.
     */
    val stats: StateFlow<ScanStats> = _stats.asStateFlow()

    // ═══════════════════════════════════════════════════════════════
    // PUBLIC API
    // ═══════════════════════════════════════════════════════════════

    /**
     * Inicia el escaneo de la carpeta Downloads
     */
    fun startDownloadsScan() {
        // A new scan is refused while one is running, even before it has published Scanning.
        // Completed, Error and Idle all allow a fresh scan.
        if (_scanState.value is ScanState.Scanning || scanJob?.isActive == true) {
            Timber.w("Ya hay un escaneo en curso")
            return
        }

        // The job is kept so that cancelScan can cancel it and the guard above can see that it is
        // still active.
        scanJob = scanScope.launch {
            try {
                // Publishing Scanning before any I/O means repeated start calls are rejected
                // through the state check as well.
                _scanState.value = ScanState.Scanning(ScanPhase.PREPARING, 0f)
                _currentPhase.value = "Preparando archivos..."

                // Obtener carpeta Downloads
                val downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )

                // A missing directory is turned into an exception, so the generic catch below
                // reports it as the Error state.
                if (!downloadsDir.exists()) {
                    throw Exception("Directorio de Downloads no accesible")
                }

                // Obtener todos los archivos recursivamente
                val files = getFilesRecursive(downloadsDir)
                Timber.d("Archivos encontrados: ${files.size}")

                // Escanear cada archivo
                scanFiles(files)

            } catch (e: CancellationException) {
                // CancellationException extends Exception, so without this rethrow the next catch
                // would overwrite the Idle state set by cancelScan with Error.
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Error en startDownloadsScan")
                _scanState.value = ScanState.Error("Error al escanear: ${e.message}", e)
            }
        }
    }

    /**
     * Inicia el escaneo de una carpeta específica
     */
    fun startCustomFolderScan(folderPath: String) {
        // Uses the same single-scan guard as startDownloadsScan, but returns silently without
        // logging.
        if (_scanState.value is ScanState.Scanning || scanJob?.isActive == true) return

        scanJob = scanScope.launch {
            try {
                _scanState.value = ScanState.Scanning(ScanPhase.PREPARING, 0f)
                _currentPhase.value = "Preparando archivos..."

                val folder = File(folderPath)
                // A path that exists but names a plain file passes this check. listFiles then
                // returns null, so the scan completes with zero files.
                if (!folder.exists()) {
                    throw Exception("Carpeta no existe: $folderPath")
                }

                val files = getFilesRecursive(folder)
                scanFiles(files)

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Error en startCustomFolderScan")
                _scanState.value = ScanState.Error("Error al escanear: ${e.message}", e)
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // SCAN LOGIC
    // ═══════════════════════════════════════════════════════════════

    private suspend fun scanFiles(files: List<File>) {
        // This same list object later becomes threatHistory and Completed.detectedThreats.
        val detectedThreats = mutableListOf<ThreatResult>()
        var safeFiles = 0
        val scanStartTime = System.currentTimeMillis()
        val totalFiles = files.size

        Timber.d("Iniciando escaneo de $totalFiles archivos")

        // With an empty list the loop body never runs, so the division by totalFiles is never
        // reached and the result is Completed with zeros.
        files.forEachIndexed { index, file ->
            // Calcular progreso total (0-100%)
            val progress = ((index + 1).toFloat() / totalFiles) * 100f

            // Determinar fase según progreso
            val phase = when {
                // The phase depends only on position in the list, not on which cascade level
                // actually ran. With 10 files: file 1 gives 10% (LOCAL_HEURISTIC), file 3 gives
                // 30% (CACHE_CHECK), file 9 gives 90% (FINALIZING), and file 10 gives 100%.
                progress < 30f -> ScanPhase.LOCAL_HEURISTIC
                progress < 60f -> ScanPhase.CACHE_CHECK
                progress < 90f -> ScanPhase.API_ANALYSIS
                else -> ScanPhase.FINALIZING
            }

            // Actualizar estado
            _scanState.value = ScanState.Scanning(phase, progress)
            _currentPhase.value = "${phase.displayName} (${index + 1}/$totalFiles)"
            _animatedProgress.value = progress / 100f

            // A failure on one file is logged and skipped. That file still counts in totalFiles
            // but in neither clean nor threat, so threatsFound + cleanFiles can be less than
            // totalFiles.
            try {
                // Crear FileInfo
                val fileInfo = FileInfo(
                    name = file.name,
                    path = file.absolutePath,
                    size = file.length(),
                    mimeType = getMimeType(file),
                    extension = file.extension,
                    lastModified = file.lastModified()
                )

                // Analizar con cascada
                val result = cascadeOrchestrator.analyzeFileWithCascade(fileInfo)

                // A null threatType from the orchestrator falls back to ThreatType.FILE.
                if (result.isThreat) {
                    val threatResult = ThreatResult(
                        fileName = file.name,
                        filePath = file.absolutePath,
                        threatType = result.threatType ?: ThreatType.FILE,
                        riskLevel = result.riskLevel,
                        source = result.source,
                        cascadeLevel = result.level
                    )
                    // Each threat file gets its own notification here, and one summary
                    // notification is sent after the loop.
                    detectedThreats.add(threatResult)

                    // Notificar amenaza detectada
                    notificationManager.notifyThreatDetected(
                        threatType = threatResult.threatType,
                        riskLevel = threatResult.riskLevel,
                        fileName = file.name,
                        description = result.cascadeDetails
                    )

                    Timber.w("Amenaza detectada: ${file.name} - ${result.riskLevel}")
                } else {
                    safeFiles++
                }

                Timber.d("Escaneado: ${file.name} - ${result.riskLevel} (Nivel ${result.level})")

            } catch (e: CancellationException) {
                // Rethrown so that cancellation ends the whole loop instead of being logged as a
                // per-file error.
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Error escaneando archivo: ${file.name}")
            }
        }

        // The timer starts inside scanFiles, so directory listing time is not included.
        val scanTimeMs = System.currentTimeMillis() - scanStartTime

        // Actualizar historial
        _threatHistory.value = detectedThreats
        // threatHistory is set before Completed is published, so an observer reacting to Completed
        // already sees the new history.
        _currentPhase.value = "Escaneo completado"

        // Notificaciones de resultado
        notificationManager.notifyScanCompleted(detectedThreats.size, safeFiles)

        // Estado final
        _scanState.value = ScanState.Completed(
            threatsFound = detectedThreats.size,
            cleanFiles = safeFiles,
            totalFiles = totalFiles,
            scanTimeMs = scanTimeMs,
            detectedThreats = detectedThreats
        )

        // Actualizar estadísticas
        updateStats(detectedThreats.size, totalFiles, scanTimeMs)
        
        // Actualizar salud del sistema
        systemHealthRepository.updateFilesHealth()

        Timber.d("Escaneo completado: ${detectedThreats.size} amenazas en ${scanTimeMs}ms")
    }

    /**
     * Obtiene todos los archivos recursivamente (max 1000 archivos)
     */
    private fun getFilesRecursive(dir: File, maxDepth: Int = 3, currentDepth: Int = 0): List<File> {
        // The root is depth 0 and a call at depth 3 returns nothing. So files in the root and in
        // two levels of subfolders are included, for example Downloads/a/b/file, but
        // Downloads/a/b/c/file is not.
        if (currentDepth >= maxDepth) return emptyList()

        // Files are collected in listFiles order. The take(1000) applies at every recursion level,
        // so the final result holds at most 1000 files, and which files are dropped depends on
        // listing order.
        val files = mutableListOf<File>()

        try {
            // listFiles returns null for an unreadable directory or a non-directory, and then
            // nothing is added. A thrown exception is logged and the files found so far are kept.
            dir.listFiles()?.forEach { file ->
                if (file.isFile && isScannable(file)) {
                    files.add(file)
                } else if (file.isDirectory && !isSystemDir(file)) {
                    // Each subtree result is already capped at 1000 before it is merged here.
                    files.addAll(getFilesRecursive(file, maxDepth, currentDepth + 1))
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Error listando directorio: ${dir.absolutePath}")
        }

        // Limitar a 1000 archivos
        return files.take(1000)
    }

    /**
     * Verifica si un archivo es escaneable
     */
    private fun isScannable(file: File): Boolean {
        return try {
            // Unreadable files, empty files and files over 100 MiB (100 × 1024 × 1024 bytes) are
            // excluded.
            file.canRead() && file.length() in 1..104_857_600 // Max 100MB
        } catch (e: Exception) {
            // Any exception, such as a SecurityException from canRead, makes the file count as not
            // scannable.
            false
        }
    }

    /**
     * Verifica si es directorio del sistema (skip)
     */
    private fun isSystemDir(dir: File): Boolean {
        val systemDirs = listOf("Android", ".cache", ".android", "lost+found", "system")
        // This is a case-insensitive substring match, so a folder named "Ecosystem" contains
        // "system" and is skipped along with its whole subtree.
        return systemDirs.any { dir.name.contains(it, ignoreCase = true) }
    }

    /**
     * Obtiene el MIME type de un archivo
     */
    private fun getMimeType(file: File): String {
        // Decided by extension alone, ignoring case, and the file content is never read. A file
        // without an extension has "" as its extension and maps to application/octet-stream.
        return when (file.extension.lowercase()) {
            "apk" -> "application/vnd.android.package-archive"
            "exe" -> "application/x-msdownload"
            "dll" -> "application/x-msdownload"
            "bat" -> "application/x-msdownload"
            "cmd" -> "application/x-msdownload"
            "scr" -> "application/x-msdownload"
            "zip" -> "application/x-compressed"
            "rar" -> "application/x-compressed"
            "7z" -> "application/x-compressed"
            "pdf" -> "application/pdf"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> "application/octet-stream"
        }
    }

    /**
     * Actualiza estadísticas
     */
    private fun updateStats(threatsFound: Int, totalScanned: Int, scanTimeMs: Long) {
        // The running mean uses Long integer division. With an average of 200 over 2 scans and a
        // new scan of 500: (400 + 500) / 3 = 300. With an average of 100 over 1 scan and a new
        // scan of 101: 201 / 2 = 100, truncated.
        val current = _stats.value
        _stats.value = ScanStats(
            totalScans = current.totalScans + 1,
            totalThreatsDetected = current.totalThreatsDetected + threatsFound,
            totalFilesScanned = current.totalFilesScanned + totalScanned,
            avgScanTimeMs = (current.avgScanTimeMs * current.totalScans + scanTimeMs) / (current.totalScans + 1),
            lastScanTime = System.currentTimeMillis()
        )
    }

    /**
     * Cancela el escaneo en curso
     */
    fun cancelScan() {
        // The scan coroutine stops at its next suspension point; then the published state is
        // reset. History is not touched.
        scanJob?.cancel()
        // The state is reset right away, even when no scan is running. The phase text then reads
        // "Cancelado" instead of "Listo".
        _scanState.value = ScanState.Idle
        _currentPhase.value = "Cancelado"
        _animatedProgress.value = 0f
    }

    /**
     * Limpia el historial de amenazas
     */
    fun clearHistory() {
        // The job is not cancelled and stats are kept. A scan still running keeps blocking new
        // starts through scanJob.isActive.
        _threatHistory.value = emptyList()
        _scanState.value = ScanState.Idle
    }

    /**
     * Obtiene una amenaza específica por índice
     */
    fun getThreatByIndex(index: Int): ThreatResult? {
        // getOrNull returns null for a negative or out-of-range index instead of throwing.
        return _threatHistory.value.getOrNull(index)
    }

    // ═══════════════════════════════════════════════════════════════
    // DATA CLASSES
    // ═══════════════════════════════════════════════════════════════

    sealed class ScanState {
        object Idle : ScanState()
        /**
         * progressPercent is on a 0 to 100 scale, unlike the 0 to 1 animatedProgress.
         */
        data class Scanning(val phase: ScanPhase, val progressPercent: Float) : ScanState()
        /**
         * threatsFound + cleanFiles is at most totalFiles, because failed files count in neither.
         */
        data class Completed(
            val threatsFound: Int,
            val cleanFiles: Int,
            val totalFiles: Int,
            val scanTimeMs: Long,
            val detectedThreats: List<ThreatResult>
        ) : ScanState()
        data class Error(val message: String, val exception: Throwable? = null) : ScanState()
    }

    /**
     * displayName feeds the currentPhase text. PREPARING is published only before files are
     * listed.
     */
    enum class ScanPhase(val displayName: String, val progressStart: Float) {
        PREPARING("Preparando...", 0f),
        LOCAL_HEURISTIC("Análisis Local", 0.1f),
        CACHE_CHECK("Verificando Cache", 0.3f),
        API_ANALYSIS("Análisis por API", 0.6f),
        FINALIZING("Finalizando", 0.9f)
    }

    /**
     * detectedAt is stamped when this object is built during the loop, not when the scan
     * completes. cascadeLevel comes from the orchestrator result's level.
     */
    data class ThreatResult(
        val fileName: String,
        val filePath: String,
        val threatType: ThreatType,
        val riskLevel: RiskLevel,
        val source: String,
        val detectedAt: Long = System.currentTimeMillis(),
        val cascadeLevel: Int
    )

    /**
     * All fields start at zero. A lastScanTime of 0 means no scan has completed yet; otherwise it
     * holds epoch milliseconds.
     */
    data class ScanStats(
        val totalScans: Int = 0,
        val totalThreatsDetected: Int = 0,
        val totalFilesScanned: Int = 0,
        val avgScanTimeMs: Long = 0,
        val lastScanTime: Long = 0
    )
}
