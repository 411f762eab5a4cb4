package com.example.carissaexcubitor.presentation.metrics

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class BatteryDetailViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Only the load coroutines write this state, and the UI reads the read-only view below.
     */
    private val _uiState = MutableStateFlow(BatteryDetailUiState())
    val uiState: StateFlow<BatteryDetailUiState> = _uiState.asStateFlow()

    /**
     * The first load starts right away, and the timer waits 5 seconds before its first reload, so
     * two loads do not start together at creation.
     */
    init {
        loadBatteryDetails()
        startAutoRefresh()
    }

    private fun startAutoRefresh() {
        // The loop ends only when viewModelScope is cancelled as the ViewModel is cleared, and
        // delay is where that cancellation takes effect. Each tick launches a separate load and
        // does not wait for it to finish.
        viewModelScope.launch(ioDispatcher) {
            while (true) {
                kotlinx.coroutines.delay(5000L) // Update every 5 seconds
                loadBatteryDetails()
            }
        }
    }

    private fun loadBatteryDetails() {
        viewModelScope.launch(ioDispatcher) {
            try {
                // Get battery intent
                val batteryIntent = context.registerReceiver(
                    null,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                )
                
                // A registerReceiver call with a null receiver registers nothing and just returns
                // the last sticky battery intent, so there is nothing to unregister. If it returns
                // null, the else branch reports an error and keeps the old values.
                if (batteryIntent != null) {
                    val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    
                    // For example, level 45 with scale 50 gives 4500 / 50f = 90. If either extra
                    // is missing, the percentage falls back to 0.
                    val percentage = if (level != -1 && scale != -1) {
                        (level * 100 / scale.toFloat()).toInt()
                    } else 0
                    
                    val status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    // A full battery also counts as charging, so it takes the time-to-full branch
                    // below.
                    val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL
                    
                    // The temperature extra is in tenths of a degree Celsius, so 315 becomes 31.5.
                    // The voltage is kept as the raw integer.
                    val temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
                    val voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    
                    // Any other health code, including -1 when the extra is absent, shows as
                    // "Desconocido".
                    val health = when (batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
                        BatteryManager.BATTERY_HEALTH_GOOD -> "Excelente"
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Sobrecalentada"
                        BatteryManager.BATTERY_HEALTH_DEAD -> "Muerta"
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Sobrevoltaje"
                        BatteryManager.BATTERY_HEALTH_COLD -> "Fría"
                        else -> "Desconocido"
                    }
                    
                    val technology = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "Desconocido"
                    
                    val plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                    // Any other value, including 0 when unplugged or -1 when the extra is absent,
                    // shows as "Desconectado".
                    val chargingSource = when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC -> "Corriente AC"
                        BatteryManager.BATTERY_PLUGGED_USB -> "USB"
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Inalámbrico"
                        else -> "Desconectado"
                    }
                    
                    // Get additional battery info
                    val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                    // This is the system-reported capacity percentage, stored separately from the
                    // percentage derived from the broadcast.
                    val capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    
                    // Get estimated time remaining
                    val timeRemaining = if (isCharging) {
                        // Time to full charge
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // A value of zero or less means no estimate is available, which shows
                            // the "calculating" text. For example, 5,430,000 ms is 5430 s, giving
                            // 1 h plus 1830 s / 60 = 30 m, so "1h 30m".
                            val timeMillis = batteryManager.computeChargeTimeRemaining()
                            if (timeMillis > 0) {
                                val hours = timeMillis / 1000 / 3600
                                val minutes = (timeMillis / 1000 % 3600) / 60
                                "${hours}h ${minutes}m hasta carga completa"
                            } else {
                                "Calculando tiempo de carga..."
                            }
                        } else {
                            "Cargando..."
                        }
                    } else {
                        // While discharging, the estimate comes only from the current percentage,
                        // not from measured drain.
                        estimateDischargeTime(percentage)
                    }
                    
                    // Get top battery drainers
                    val topDrainers = getTopBatteryDrainers()
                    
                    // On success every field is overwritten and error is cleared. The update call
                    // applies the copy atomically against concurrent loads.
                    _uiState.update {
                        it.copy(
                            percentage = percentage,
                            isCharging = isCharging,
                            temperature = temperature,
                            voltage = voltage,
                            health = health,
                            technology = technology,
                            plugType = chargingSource,
                            timeRemaining = timeRemaining,
                            capacity = capacity,
                            topBatteryDrainers = topDrainers,
                            isLoading = false,
                            error = null
                        )
                    }
                } else {
                    // Only isLoading and error change here, so the previously shown battery values
                    // remain.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = "No se pudo obtener información de la batería"
                        )
                    }
                }
            } catch (e: Exception) {
                // Any exception in the load ends here instead of crashing the coroutine, and the
                // earlier values stay on screen.
                Timber.e(e, "Error loading battery details")
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Error al cargar detalles de batería"
                    )
                }
            }
        }
    }

    // Estimated discharge time (rough calculation)
    // This is an approximation - real battery usage varies
    private fun estimateDischargeTime(percentage: Int): String {
        // The estimate assumes 4.8 minutes per percent. For example, 100 gives 480 min, shown as
        // "8h 0m"; 37 gives 177 min, shown as "2h 57m"; 10 gives 48 min, shown as "48m restantes".
        val estimatedMinutes = (percentage * 4.8).toInt() // ~8 hours at 100%
        val hours = estimatedMinutes / 60
        val minutes = estimatedMinutes % 60
        return if (hours > 0) "${hours}h ${minutes}m restantes" else "${minutes}m restantes"
    }
    
    private fun getTopBatteryDrainers(): List<AppBatteryUsage> {
        return try {
            // A safe cast yields null instead of throwing, and null leads to an empty list.
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
            val pm: PackageManager = context.packageManager
            
            if (usageStatsManager != null) {
                val endTime = System.currentTimeMillis()
                // The window is 86,400,000 ms, which still fits in Int arithmetic before it widens
                // to Long.
                val startTime = endTime - (24 * 60 * 60 * 1000) // Last 24 hours
                
                // Each group from groupBy has at least one element, so reduce cannot throw.
                // Merging into a new UsageStats copy leaves the returned objects untouched.
                val usageStats = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    startTime,
                    endTime
                ).groupBy { it.packageName }
                    // Si la ventana cruza la medianoche, una app trae dos intervalos diarios: se suman
                    .map { (_, daily) -> daily.reduce { total, next -> UsageStats(total).apply { add(next) } } }
                
                // Calculate total battery usage (approximated by foreground time)
                val totalTime = usageStats.sumOf { it.totalTimeInForeground }
                
                // The total covers every app before filtering and taking five, so the five shares
                // need not add up to 100. For example, apps with 60, 30 and 10 minutes get 60, 30
                // and 10 percent.
                usageStats
                    .filter { it.totalTimeInForeground > 0 }
                    .sortedByDescending { it.totalTimeInForeground }
                    .take(5)
                    .map { stats ->
                        val appName = try {
                            // If the package cannot be resolved, for example because it was
                            // uninstalled, the raw package name is used instead.
                            val appInfo = pm.getApplicationInfo(stats.packageName, 0)
                            pm.getApplicationLabel(appInfo).toString()
                        } catch (e: Exception) {
                            stats.packageName
                        }
                        
                        // Calculate approximate battery percentage for this app
                        val batteryPercentage = if (totalTime > 0) {
                            (stats.totalTimeInForeground.toFloat() / totalTime) * 100
                        } else 0f
                        
                        // Minutes are truncated, so 150,000 ms becomes 2.
                        AppBatteryUsage(
                            appName = appName,
                            packageName = stats.packageName,
                            percentage = batteryPercentage,
                            estimatedUsageMinutes = stats.totalTimeInForeground / 60000 // Convert to minutes
                        )
                    }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            // Any failure here gives an empty list, so the rest of the battery load still
            // succeeds.
            Timber.e(e, "Error getting battery drainers")
            emptyList()
        }
    }

    /**
     * This starts another independent load alongside the periodic one and does not cancel it.
     */
    fun refresh() {
        loadBatteryDetails()
    }
}
