/*
 * Builds and keeps up to date the single HomeUiState shown on the home screen, which collectors
 * read through uiState. Each coroutine started from init writes only its own fields through
 * MutableStateFlow.update, which applies its copy atomically, so writers running at the same time
 * do not wipe each other's fields. Repository flows keep the threat count, health, last scan,
 * totals and timeline current; the streak and the first system status are read once; two endless
 * loops refresh the relative scan time and the schedule and patch data each minute. startScan runs
 * a full scan, turns the flagged categories into Threat rows that replace the stored ones, adds to
 * the blocked counter and records the scan in history.
 */
package com.example.carissaexcubitor.presentation.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.repository.ScanHistoryRepository
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.data.repository.ThreatRepository
import com.example.carissaexcubitor.data.repository.TotalThreatsCounterRepository
import com.example.carissaexcubitor.domain.model.CategoryHealth
import com.example.carissaexcubitor.domain.model.OverallHealth
import com.example.carissaexcubitor.domain.model.ScanHistory
import com.example.carissaexcubitor.domain.model.ScanType
import com.example.carissaexcubitor.domain.model.SystemHealthState
import com.example.carissaexcubitor.domain.model.Threat
import com.example.carissaexcubitor.domain.model.ThreatType
import com.example.carissaexcubitor.domain.usecase.ActivityTimelineBuilder
import com.example.carissaexcubitor.domain.usecase.ScanScheduleMonitor
import com.example.carissaexcubitor.domain.usecase.SecurityPatchAnalyzer
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import com.example.carissaexcubitor.domain.usecase.StreakCalculator
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel for the Home screen.
 *
 * This ViewModel:
 * - Manages UI state with StateFlow
 * - Coordinates with SecurityScanner for system data
 * - Updates UI state reactively with Timber logging
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val securityScanner: SecurityScanner,
    private val scanHistoryRepository: ScanHistoryRepository,
    private val threatRepository: ThreatRepository,
    private val systemHealthRepository: SystemHealthRepository,
    private val securityPatchAnalyzer: SecurityPatchAnalyzer,
    private val streakCalculator: StreakCalculator,
    private val scanScheduleMonitor: ScanScheduleMonitor,
    private val activityTimelineBuilder: ActivityTimelineBuilder,
    private val totalThreatsCounter: TotalThreatsCounterRepository,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Starts from HomeUiState defaults, so every field shows its default until the coroutine that
     * owns it first writes.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    // Bucle que vigila la programación de escaneos (uno solo)
    private var scheduleJob: Job? = null

    /**
     * Each call only launches a coroutine and returns, so this order does not fix the order in
     * which the fields are first filled.
     */
    init {
        loadInitialData()
        observeActiveThreats()
        observeSystemHealth()
        observeLastScanTime()
        observeScanStatistics()
        observeStreak()
        observeActivityTimeline()
        monitorNextScan()
    }

    /**
     * Load initial data on ioDispatcher
     */
    private fun loadInitialData() {
        // On failure systemStatus keeps its default and the Spanish error text is set for the
        // screen.
        viewModelScope.launch(ioDispatcher) {
            try {
                // Load initial system status
                val status = securityScanner.getSystemStatus()
                _uiState.update { it.copy(systemStatus = status) }
            } catch (e: Exception) {
                Timber.e(e, "Error loading initial data")
                _uiState.update { it.copy(error = "Error al cargar datos") }
            }
        }
    }

    /**
     * Observe active threats from repository
     */
    private fun observeActiveThreats() {
        viewModelScope.launch {
            // catch logs and then ends this collection, so after an upstream error
            // activeThreatCount stops changing for the life of this ViewModel.
            threatRepository.getActiveThreatCount()
                .catch { e ->
                    Timber.e(e, "Error observing threats")
                }
                .collect { count ->
                    _uiState.update { it.copy(activeThreatCount = count) }
                }
        }
    }

    /**
     * Observe system health state from repository
     */
    private fun observeSystemHealth() {
        viewModelScope.launch {
            systemHealthRepository.healthState
                .catch { e ->
                    Timber.e(e, "Error observing system health")
                }
                .collect { healthState ->
                    _uiState.update { it.copy(systemHealth = healthState) }
                    // Derive isSecure from health state
                    val isSecure = when (healthState.overallHealth) {
                        // Unknown counts as secure along with Good, and every other OverallHealth
                        // value sets isSecure to false.
                        OverallHealth.Good, OverallHealth.Unknown -> true
                        else -> false
                    }
                    _uiState.update { it.copy(isSecure = isSecure) }
                }
        }
    }

    /**
     * Start a full system scan
     * This is a heavy operation running on ioDispatcher
     */
    fun startScan() {
        viewModelScope.launch(ioDispatcher) {
            // Declared outside try so the catch block can stop the animation when the scan throws
            // part way through.
            var progressJob: Job? = null
            try {
                // Resetting progress to zero and clearing error here hides the previous scan's
                // result while the new one runs.
                _uiState.update { 
                    it.copy(
                        isScanning = true, 
                        scanProgress = 0f,
                        error = null
                    ) 
                }

                // The measured duration covers the system scan, the threat extraction, the
                // replacement of stored threats and the counter increment, but not the status read
                // or the history insert.
                val scanStartTime = System.currentTimeMillis()

                // Simulate visual progress (0% to 95% during scan)
                progressJob = viewModelScope.launch {
                    // The animation is a child of viewModelScope rather than of this scan
                    // coroutine, so it must be cancelled by hand. Its 95 steps of 30 ms take about
                    // 2.85 s to move from 0.01 to 0.95. A slower scan leaves the bar held at 0.95,
                    // and a faster one jumps straight to 1.
                    for (i in 1..95) {
                        delay(30) // ~3 seconds total animation
                        _uiState.update { it.copy(scanProgress = i / 100f) }
                    }
                }

                // Perform comprehensive system scan (heavy operation on ioDispatcher)
                val healthState = systemHealthRepository.scanFullSystem()
                
                // Complete progress
                progressJob.cancel()
                // The animation is cancelled before this write, so it stops moving the bar and
                // progress can show 1 at completion.
                _uiState.update { it.copy(scanProgress = 1f) }

                // Convert health state to threats and save them
                val threats = extractThreatsFromHealth(healthState)

                // CLEANUP: the previous threats are replaced only once the new scan has succeeded
                threatRepository.deleteAllThreats()
                
                // deleteAllThreats has already run, so a scan that finds nothing leaves the stored
                // list empty. The counter grows by the number found in each scan, so one issue
                // that persists over two scans is counted twice: two scans each finding 3 add 6.
                if (threats.isNotEmpty()) {
                    threatRepository.insertThreats(threats)
                    totalThreatsCounter.incrementThreatsBlocked(threats.size)
                }

                // Calculate scan duration
                val scanDuration = System.currentTimeMillis() - scanStartTime

                // Update system status
                val status = securityScanner.getSystemStatus()

                // Record scan in history
                val scanHistory = ScanHistory(
                    timestamp = System.currentTimeMillis(),
                    scanType = ScanType.FULL,
                    threatsFound = threats.size,
                    statusChanges = 0,
                    initialScan = 0,
                    durationMs = scanDuration,
                    scanCompleted = true
                )
                // The record keeps statusChanges and initialScan at 0 and marks the scan
                // completed. Any throw before deleteAllThreats leaves the previously stored
                // threats in place.
                scanHistoryRepository.insertScan(scanHistory)

                // lastScanTime is set directly here as well as by the last-scan observer, so the
                // text updates as soon as the scan finishes.
                _uiState.update {
                    // Formatting the current time always falls in the under-a-minute branch, so
                    // the text reads "Hace un momento" until the observer or the minute loop
                    // rewrites it.
                    it.copy(
                        isScanning = false,
                        systemStatus = status,
                        lastScanTime = formatScanTime(System.currentTimeMillis())
                    )
                }

                Timber.i("Scan completed: ${threats.size} threats found in ${scanDuration}ms, overall health: ${healthState.overallHealth}")
            } catch (e: Exception) {
                // This catches failures from the scan, the repositories and the status read alike,
                // and e.message may be null, so the text can end in "null".
                Timber.e(e, "Error during scan")
                // On failure the animation stops and isScanning is cleared; scanProgress keeps
                // whatever value the animation had reached.
                progressJob?.cancel()
                // Only isScanning and error change here, so systemStatus and lastScanTime keep
                // their values from before the scan.
                _uiState.update {
                    it.copy(
                        isScanning = false,
                        error = "Error durante el escaneo: ${e.message}"
                    )
                }
            }
        }
    }
    
    /**
     * Extract threats from SystemHealthState for persistence
     */
    private fun extractThreatsFromHealth(healthState: SystemHealthState): List<Threat> {
        // All threats from one scan share this timestamp. The output lists device issues first,
        // then apps, files and storage, and categories that are neither Critical nor Warning add
        // nothing.
        val threats = mutableListOf<Threat>()
        val currentTime = System.currentTimeMillis()
        
        // Extract threats from Device category (Critical and Warning)
        when (val deviceHealth = healthState.device) {
            is CategoryHealth.Critical -> {
                // Each critical device issue becomes a severe DEVICE threat with risk 80, and its
                // issue text becomes the name.
                deviceHealth.issues.forEach { issue ->
                    threats.add(
                        Threat(
                            timestamp = currentTime,
                            threatType = ThreatType.DEVICE,
                            name = issue,
                            description = "Problema de dispositivo crítico",
                            riskScore = 80,
                            isSevere = true
                        )
                    )
                }
            }
            is CategoryHealth.Warning -> {
                // Warning device issues get risk 50 and are not severe.
                deviceHealth.issues.forEach { issue ->
                    threats.add(
                        Threat(
                            timestamp = currentTime,
                            threatType = ThreatType.DEVICE,
                            name = issue,
                            description = "Advertencia de dispositivo",
                            riskScore = 50,
                            isSevere = false
                        )
                    )
                }
            }
            else -> {}
        }
        
        // Extract threats from Apps category (Critical and Warning)
        when (val appsHealth = healthState.apps) {
            is CategoryHealth.Critical -> {
                // Critical app issues are severe, and their risk comes from the issue text,
                // falling back to 75.
                appsHealth.issues.forEach { issue ->
                    // Parse the issue string: "appName|packageName|severity"
                    val parts = issue.split("|")
                    // split always returns at least one element, so index 0 is never missing and
                    // the name is at least the first segment.
                    val appName = parts.getOrNull(0) ?: issue
                    val packageName = parts.getOrNull(1) ?: issue
                    val severity = parts.getOrNull(2)?.toIntOrNull() ?: 75
                    
                    threats.add(
                        Threat(
                            timestamp = currentTime,
                            threatType = ThreatType.APP,
                            name = appName,
                            description = "App maliciosa detectada",
                            riskScore = severity,
                            isSevere = true,
                            packageName = packageName
                        )
                    )
                }
            }
            is CategoryHealth.Warning -> {
                // Warning app issues follow the same parsing as critical ones but are not severe.
                appsHealth.issues.forEach { issue ->
                    // Parse the issue string: "appName|packageName|severity"
                    val parts = issue.split("|")
                    val appName = parts.getOrNull(0) ?: issue
                    val packageName = parts.getOrNull(1) ?: issue
                    // The fallback risk for a warning app is 40, below the 75 used for critical.
                    val severity = parts.getOrNull(2)?.toIntOrNull() ?: 40
                    
                    threats.add(
                        Threat(
                            timestamp = currentTime,
                            threatType = ThreatType.APP,
                            name = appName,
                            description = "App sospechosa detectada",
                            riskScore = severity,
                            isSevere = false,
                            packageName = packageName
                        )
                    )
                }
            }
            else -> {}
        }
        
        // Extract threats from Files category (Critical and Warning)
        when (val filesHealth = healthState.files) {
            is CategoryHealth.Critical, is CategoryHealth.Warning -> {
                // The combined branch does not narrow filesHealth to one type, so the issues list
                // is read by matching the subtype again.
                val issues = when (filesHealth) {
                    is CategoryHealth.Critical -> filesHealth.issues
                    is CategoryHealth.Warning -> filesHealth.issues
                    else -> emptyList()
                }
                
                // Every file issue is stored both as the name and as filePath. Critical files get
                // risk 60 and are severe; warnings get 30 and are not.
                issues.forEach { issue ->
                    threats.add(
                        Threat(
                            timestamp = currentTime,
                            threatType = ThreatType.FILE,
                            name = issue,
                            description = "Archivo sospechoso en Descargas",
                            riskScore = if (filesHealth is CategoryHealth.Critical) 60 else 30,
                            isSevere = filesHealth is CategoryHealth.Critical,
                            filePath = issue // Store the file path/name
                        )
                    )
                }
            }
            else -> {}
        }
        
        // Extract threats from Storage if critically low
        when (val storageHealth = healthState.storage) {
            is CategoryHealth.Critical -> {
                // Critical storage issue is recorded
                threats.add(
                    Threat(
                        timestamp = currentTime,
                        threatType = ThreatType.DEVICE,
                        name = "Almacenamiento crítico",
                        description = storageHealth.issues.firstOrNull() ?: "Espacio insuficiente",
                        riskScore = 45,
                        isSevere = false
                    )
                )
            }
            else -> {}
        }
        
        // Storage adds at most one DEVICE threat, and only when it is Critical, with risk 45 and
        // not severe. Its description is the first storage issue, or the fallback text when that
        // list is empty.
        return threats
    }

    /**
     * Refresh system status
     */
    fun refreshSystemStatus() {
        // Unlike the initial load, a failure here is only logged and leaves the error field
        // untouched.
        viewModelScope.launch(ioDispatcher) {
            try {
                val status = securityScanner.getSystemStatus()
                _uiState.update { it.copy(systemStatus = status) }
            } catch (e: Exception) {
                Timber.e(e, "Error refreshing system status")
            }
        }
    }

    /**
     * Observe last scan time with live updates every minute
     */
    private fun observeLastScanTime() {
        viewModelScope.launch {
            // A null last scan means none is recorded, shown as "Nunca".
            scanHistoryRepository.observeLastScan()
                .catch { e ->
                    Timber.e(e, "Error observing last scan")
                }
                .collect { scan ->
                    val formattedTime = if (scan != null) {
                        // The flow emits only when the stored scan changes, so this relative text
                        // would go stale without the minute loop below.
                        formatScanTime(scan.timestamp)
                    } else {
                        "Nunca"
                    }
                    _uiState.update { it.copy(lastScanTime = formattedTime) }
                }
        }

        // Update every minute for live time feeling
        viewModelScope.launch {
            // The loop runs for the life of viewModelScope and waits a minute before its first
            // refresh. It re-reads the last scan because the relative text depends on the current
            // time.
            while (true) {
                delay(60 * 1000) // 1 minute
                try {
                    val lastScan = scanHistoryRepository.getLastScan()
                    // With no scan recorded the loop writes nothing, leaving "Nunca" from the
                    // observer.
                    if (lastScan != null) {
                        val formattedTime = formatScanTime(lastScan.timestamp)
                        _uiState.update { it.copy(lastScanTime = formattedTime) }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error refreshing last scan time")
                }
            }
        }
    }

    /**
     * Formats a timestamp into a human-readable relative time string.
     * - Less than 1 minute: "Hace un momento"
     * - Less than 1 hour: "Hace X minuto(s)"
     * - Less than 24 hours: "Hace X hora(s)"
     * - 24 hours or more: absolute format "dd/MM/yy a las HH:mm"
     */
    private fun formatScanTime(timestamp: Long): String {
        // A timestamp in the future gives a negative difference and so also reads "Hace un
        // momento".
        val now = System.currentTimeMillis()
        val diffMillis = now - timestamp

        // Worked values: 59,999 ms gives "Hace un momento", 150,000 ms gives 2 minutes, and
        // 7,200,000 ms gives "Hace 2 horas". At exactly 86,400,000 ms the absolute date format
        // takes over.
        return when {
            diffMillis < 60_000 -> "Hace un momento" // < 1 minute
            diffMillis < 3_600_000 -> { // < 1 hour
                // Integer division truncates, so 119,999 ms still reads as 1 minute.
                val minutes = diffMillis / 60_000
                if (minutes == 1L) "Hace 1 minuto" else "Hace $minutes minutos"
            }
            diffMillis < 86_400_000 -> { // < 24 hours
                val hours = diffMillis / 3_600_000
                if (hours == 1L) "Hace 1 hora" else "Hace $hours horas"
            }
            else -> { // >= 24 hours
                // A new formatter is made on each call and uses the device's default locale and
                // time zone.
                val sdf = java.text.SimpleDateFormat("dd/MM/yy 'a las' HH:mm", java.util.Locale.getDefault())
                sdf.format(java.util.Date(timestamp))
            }
        }
    }

    /**
     * Observe scan statistics - total scans and threats blocked
     */
    private fun observeScanStatistics() {
        viewModelScope.launch {
            // combine emits only after both flows have emitted at least once, so both totals stay
            // at their defaults until then. The lambda writes the state itself, and the empty
            // collect only keeps the combined flow running.
            combine(
                scanHistoryRepository.getScanCount(),
                totalThreatsCounter.getTotalThreatsBlocked()
            ) { scanCount, totalBlocked ->
                _uiState.update {
                    it.copy(
                        totalScansCount = scanCount,
                        totalThreatsBlocked = totalBlocked
                    )
                }
            }.collect()
        }
    }

    /**
     * Observe threat streak - current and best streak
     */
    private fun observeStreak() {
        // Runs once at creation, so threats stored by a later startScan do not change the streak
        // values until a new ViewModel is created.
        viewModelScope.launch(ioDispatcher) {
            try {
                val lastSevereThreat = threatRepository.getLastSevereThreat()
            val allSevereThreats = threatRepository.getAllSevereThreats()
                // If the package lookup fails, the install date falls back to now, so the streaks
                // are counted from this moment.
                val installDate = getAppInstallDate()

                val currentStreak = streakCalculator.calculateCurrentStreak(lastSevereThreat, installDate)
                val bestStreak = streakCalculator.calculateBestStreak(allSevereThreats, installDate)
                // The milestone is taken from the current streak, not the best one.
                val milestone = streakCalculator.getNextMilestone(currentStreak)

                _uiState.update {
                    it.copy(
                        currentStreak = currentStreak,
                        bestStreak = bestStreak,
                        nextMilestone = milestone
                    )
                }
            } catch (e: Exception) {
                Timber.e(e, "Error calculating streak")
            }
        }
    }

    /**
     * Observe activity timeline - 7 days of scan and threat events
     */
    private fun observeActivityTimeline() {
        // 7*24*60*60*1000 is 604,800,000, which fits in an Int before being subtracted from the
        // Long. The window start is fixed when the ViewModel is created and does not move forward
        // while it lives.
        val sevenDaysAgo = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)

        viewModelScope.launch(ioDispatcher) {
            try {
                // The try surrounds the whole collection, so one exception from either flow or the
                // builder ends timeline updates for good.
                combine(
                    scanHistoryRepository.observeScansInRange(sevenDaysAgo),
                    threatRepository.observeThreatsInRange(sevenDaysAgo)
                ) { scans, threats ->
                    activityTimelineBuilder.buildTimeline(scans, threats)
                }.collect { timeline ->
                    _uiState.update { it.copy(activityTimeline = timeline) }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error observing activity timeline")
            }
        }
    }

    /**
     * Monitor scan schedule - next scan time, periodic scan status, and security patch
     * This runs periodically to update schedule information
     */
    private fun monitorNextScan() {
        // Each loop iteration catches its own errors, so one failure does not stop later checks a
        // minute later. A new call replaces the running loop.
        scheduleJob?.cancel()
        // The first check runs at once and later checks follow every 60 s after each pass
        // finishes.
        scheduleJob = viewModelScope.launch(ioDispatcher) {
            while (true) {
                try {
                    val nextScanTime = scanScheduleMonitor.getNextScanTime()
                    val isPeriodicScanActive = scanScheduleMonitor.isPeriodicScanActive()
                    val patchInfo = securityPatchAnalyzer.analyzePatch()

                    // Next scan time, periodic status and patch info are written in one update, so
                    // the screen never mixes values from different passes.
                    _uiState.update {
                        it.copy(
                            nextScanTimeMillis = nextScanTime,
                            isPeriodicScanActive = isPeriodicScanActive,
                            securityPatchInfo = patchInfo
                        )
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error monitoring scan schedule")
                }

                // Check every minute
                delay(60 * 1000)
            }
        }
    }

    /**
     * Public method to refresh scan schedule
     */
    fun refreshScanSchedule() {
        // Each call restarts the monitoring loop started in init, so only one loop runs.
        monitorNextScan()
    }

    /**
     * Get app installation date
     */
    private fun getAppInstallDate(): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // firstInstallTime is in epoch milliseconds, the same unit as the threat timestamps
            // passed to the streak calculator.
            packageInfo.firstInstallTime
        } catch (e: Exception) {
            Timber.e(e, "Error getting install date")
            System.currentTimeMillis() // Fallback
        }
    }
}
