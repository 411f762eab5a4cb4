/*
 * Publishes device memory figures for a detail screen as a StateFlow, read from ActivityManager
 * and the native heap size reported by Debug. Construction runs one load and starts a loop that
 * reloads every three seconds on the injected dispatcher until viewModelScope is cancelled, and
 * refresh() adds an extra load. Each load launches its own coroutine, so loads can overlap. Each
 * load writes either its figures or an error message into the shared _uiState. The top memory
 * users come from each running process's PSS, are labelled through PackageManager and are cut to
 * the eight largest.
 */
package com.example.carissaexcubitor.presentation.metrics

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class RamDetailViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Starts from the RamDetailUiState defaults, and every load changes it only through copy, so
     * any field a branch does not set keeps its earlier value.
     */
    private val _uiState = MutableStateFlow(RamDetailUiState())
    val uiState: StateFlow<RamDetailUiState> = _uiState.asStateFlow()

    init {
        loadRamDetails()
        startAutoRefresh()
    }

    private fun startAutoRefresh() {
        viewModelScope.launch(ioDispatcher) {
            while (true) {
                // Waits before loading, so the first reload comes three seconds after the init
                // load. The delay is cancellable, which ends the loop when viewModelScope is
                // cancelled.
                delay(3000)  // 3 seconds
                loadRamDetails()
            }
        }
    }

    private fun loadRamDetails() {
        viewModelScope.launch(ioDispatcher) {
            try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                // Información básica de memoria
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)

                val totalRam = memoryInfo.totalMem
                val availableRam = memoryInfo.availMem
                // For example, 8 GiB total and 3 GiB available give 5 GiB used.
                val usedRam = totalRam - availableRam
                val threshold = memoryInfo.threshold
                val lowMemory = memoryInfo.lowMemory

                // Información del proceso actual
                val nativeHeapSize = Debug.getNativeHeapAllocatedSize()

                // Top procesos por memoria
                val topProcesses = getTopMemoryUsers(activityManager, totalRam)

                // Número de apps en ejecución
                val runningProcesses = activityManager.runningAppProcesses?.size ?: 0

                _uiState.update {
                    it.copy(
                        totalRam = totalRam,
                        usedRam = usedRam,
                        availableRam = availableRam,
                        freeRam = availableRam,
                        appMemory = nativeHeapSize,
                        threshold = threshold,
                        isLowMemory = lowMemory,
                        topMemoryUsers = topProcesses,
                        runningAppsCount = runningProcesses,
                        isLoading = false,
                        error = null
                    )
                }
            } catch (e: Exception) {
                Timber.e(e, "Error loading RAM details")
                // The figures from the last successful load are kept; only the loading flag and
                // the message change.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Error al cargar detalles de RAM"
                    )
                }
            }
        }
    }

    private fun getTopMemoryUsers(activityManager: ActivityManager, totalRam: Long): List<AppMemoryUsage> {
        try {
            val runningProcesses = activityManager.runningAppProcesses ?: return emptyList()
            val pm = context.packageManager

            return runningProcesses.mapNotNull { processInfo ->
                try {
                    val processMemoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(processInfo.pid))
                    if (processMemoryInfo.isEmpty()) return@mapNotNull null

                    // totalPss is in kilobytes. For example, 51200 KB becomes 52,428,800 bytes,
                    // which is about 1.22 percent of a total of 4,294,967,296 bytes.
                    val memoryUsedBytes = processMemoryInfo[0].totalPss * 1024L

                    // Falls back to the raw process name when PackageManager cannot resolve that
                    // name as a package.
                    val appName = try {
                        pm.getApplicationLabel(pm.getApplicationInfo(processInfo.processName, 0)).toString()
                    } catch (e: Exception) {
                        processInfo.processName
                    }

                    // Avoids dividing by zero when the total is not positive.
                    val percentage = if (totalRam > 0) {
                        (memoryUsedBytes.toFloat() / totalRam) * 100
                    } else 0f

                    AppMemoryUsage(
                        appName = appName,
                        packageName = processInfo.processName,
                        memoryUsed = memoryUsedBytes,
                        percentage = percentage
                    )
                } catch (e: Exception) {
                    // A failure for one process drops only that entry, and the rest of the list is
                    // still built.
                    Timber.e(e, "Error getting memory info for ${processInfo.processName}")
                    null
                }
            }
                .sortedByDescending { it.memoryUsed }
                .take(8)
        } catch (e: Exception) {
            Timber.e(e, "Error getting top memory users")
            return emptyList()
        }
    }

    fun refresh() {
        loadRamDetails()
    }
}
