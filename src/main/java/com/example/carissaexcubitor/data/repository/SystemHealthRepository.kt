/*
 * Turns device, app, storage and downloaded-file checks from the security scanner and the storage
 * analysis into one SystemHealthState with a health value per category, published as a StateFlow
 * and saved to DataStore. Each private scan method maps raw findings to Good, Warning, Critical or
 * Unknown, and turns any exception into Unknown; the network scan returns Unknown without doing
 * any work. scanFullSystem runs the five scans and replaces the whole state, while each update
 * method rescans one category and copies it into the current state. After each state change the
 * state is written to DataStore as one string per category plus a timestamp. On construction, the
 * last saved state is read back once in the background.
 */
package com.example.carissaexcubitor.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.carissaexcubitor.data.storage.StorageAnalysisRepository
import com.example.carissaexcubitor.domain.model.CategoryHealth
import com.example.carissaexcubitor.domain.model.InsightSeverity
import com.example.carissaexcubitor.domain.model.SystemHealthState
import com.example.carissaexcubitor.domain.usecase.SecurityScanner
import com.example.carissaexcubitor.util.StoragePermissionsHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Repositorio: Análisis de salud del sistema.
 * Persiste estado de salud usando DataStore.
 *
 * Responsabilidades:
 * - Aplicar reglas de seguridad/salud (Data → SystemHealth domain).
 * - Asignar estados a cada categoría (Good, Warning, Critical).
 * - Determinar overallHealth.
 * - Emitir StateFlow con estado actual del sistema.
 * - Persistir y restaurar estado entre ejecuciones.
 *
 * Integración de reglas:
 * - Root, ADB y bloqueo de pantalla: Device
 * - Análisis de apps: Apps
 * - Análisis de almacenamiento: Storage
 * - Análisis de archivos sospechosos: Files
 * - Análisis de red: Network
 */
@Singleton
class SystemHealthRepository @Inject constructor(
    private val securityScanner: SecurityScanner,
    private val storageAnalysisRepository: StorageAnalysisRepository,
    private val threatRepository: ThreatRepository,
    private val dataStore: DataStore<Preferences>,
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) {

    private val repositoryScope = CoroutineScope(ioDispatcher)
    /**
     * Holds a default SystemHealthState until the background restore or a scan replaces it.
     */
    private val _healthState = MutableStateFlow(SystemHealthState())
    val healthState: StateFlow<SystemHealthState> = _healthState.asStateFlow()

    /**
     * The restore is launched rather than awaited, so the constructor returns at once and
     * collectors of healthState first see the default state.
     */
    init {
        // CRITICAL: Restaurar estado desde DataStore en un thread de fondo
        CoroutineScope(ioDispatcher).launch {
            restoreHealthState()
        }
    }

    /**
     * Escanea salud del dispositivo (Root, ADB, bloqueo de pantalla).
     */
    private suspend fun scanDeviceHealth(): CategoryHealth = withContext(ioDispatcher) {
        // Rooting or USB debugging makes the category Critical, while a missing screen lock alone
        // only makes it Warning. For example, a rooted device with no lock gives Critical with
        // both issue texts, in the order rooted, ADB, lock.
        return@withContext try {
            val isRooted = securityScanner.isDeviceRooted()
            val isAdbEnabled = securityScanner.isAdbEnabled()
            val isLockEnabled = securityScanner.isScreenLockEnabled()

            val issues = mutableListOf<String>()
            if (isRooted) issues.add("Dispositivo rooteado")
            if (isAdbEnabled) issues.add("Depuración USB activada")
            if (!isLockEnabled) issues.add("Sin bloqueo de pantalla")

            when {
                issues.isEmpty() -> CategoryHealth.Good
                isRooted || isAdbEnabled -> CategoryHealth.Critical(issues)
                else -> CategoryHealth.Warning(issues)
            }
        } catch (e: Exception) {
            // Scanner failures are logged and reported as Unknown rather than thrown, so the
            // caller still receives a value for this category.
            Timber.e(e, "Error scanning device health")
            CategoryHealth.Unknown
        }
    }

    /**
     * Escanea salud de aplicaciones.
     */
    private suspend fun scanAppsHealth(): CategoryHealth = withContext(ioDispatcher) {
        return@withContext try {
            val suspiciousApps = securityScanner.getSuspiciousApps()
            // Each entry is "name|packageName|riskScore"; issues are stored one per line.
            val issues = suspiciousApps.map { "${it.name}|${it.packageName}|${it.riskScore}" }

            when {
                // Severity comes only from isSevere: one severe app makes the category Critical.
                // The issue list still names every suspicious app, not only the severe ones.
                suspiciousApps.isEmpty() -> CategoryHealth.Good
                suspiciousApps.any { it.isSevere } -> CategoryHealth.Critical(issues)
                else -> CategoryHealth.Warning(issues)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error scanning apps health")
            CategoryHealth.Unknown
        }
    }

    /**
     * Escanea salud del almacenamiento.
     */
    private suspend fun scanStorageHealth(): CategoryHealth = withContext(ioDispatcher) {
        return@withContext try {
            // Without storage permission the category is Warning with a permission note, and
            // neither the usage check nor the insight analysis runs.
            val hasPermission = StoragePermissionsHelper.hasStoragePermission(context)
            if (!hasPermission) {
                return@withContext CategoryHealth.Warning(
                    listOf("Permiso de almacenamiento necesario para análisis completo")
                )
            }

            val storageStatus = securityScanner.getStorageStatus()
            // A total of zero or less gives 0.0, so there is no division by zero, and such a
            // device can reach Warning only through insights. For example, 92 GB used of 100 GB
            // gives 92.0.
            val usagePercentage = if (storageStatus.total > 0) {
                (storageStatus.used.toDouble() / storageStatus.total.toDouble()) * 100
            } else {
                0.0
            }

            val storageOverview = storageAnalysisRepository.analyzeStorage()
            val insights = storageAnalysisRepository.generateInsights(storageOverview)
            // Only HIGH and CRITICAL insights count; lower severities leave the category Good.
            val criticalInsights = insights.filter {
                it.severity == InsightSeverity.HIGH || it.severity == InsightSeverity.CRITICAL
            }

            when {
                // Thresholds are checked from the highest down, so 92.0 stops here and never
                // reaches the 80 branch, while 85.0 gives Warning. Available space uses integer
                // division by 10^9, so 4_500_000_000 bytes shows as 4GB.
                usagePercentage >= 90 -> CategoryHealth.Critical(
                    listOf("Espacio crítico (<10%)", "${storageStatus.available / 1_000_000_000}GB disponibles")
                )
                usagePercentage >= 80 -> CategoryHealth.Warning(
                    listOf("Almacenamiento bajo (<20%)", "${storageStatus.available / 1_000_000_000}GB disponibles")
                )
                // Insights matter only below 80% usage. The message reports cleanableSpace in
                // whole megabytes (2_500_000 bytes gives 2 MB), not the insight texts.
                criticalInsights.isNotEmpty() -> CategoryHealth.Warning(
                    listOf("${storageOverview.cleanableSpace / 1_000_000} MB de basura detectada")
                )
                else -> CategoryHealth.Good
            }
        } catch (e: Exception) {
            Timber.e(e, "Error scanning storage health")
            CategoryHealth.Unknown
        }
    }

    /**
     * Escanea archivos sospechosos y descargas.
     */
    private suspend fun scanFilesHealth(): CategoryHealth = withContext(ioDispatcher) {
        return@withContext try {
            // Same permission gate as storage: without it the category is Warning and no file scan
            // runs.
            val hasPermission = StoragePermissionsHelper.hasStoragePermission(context)
            if (!hasPermission) {
                return@withContext CategoryHealth.Warning(
                    listOf("Permiso necesario para escanear descargas")
                )
            }

            val suspiciousFiles = securityScanner.scanForSuspiciousFiles()
            val issues = suspiciousFiles.map { it.name }

            when {
                suspiciousFiles.isEmpty() -> CategoryHealth.Good
                // Above five files only the count is kept, so six files give Critical with the
                // single line "6 archivos sospechosos detectados". One to five files give Warning
                // listing each file name.
                suspiciousFiles.size > 5 -> CategoryHealth.Critical(
                    listOf("${suspiciousFiles.size} archivos sospechosos detectados")
                )
                else -> CategoryHealth.Warning(issues)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error scanning files health")
            CategoryHealth.Unknown
        }
    }

    /**
     * Escanea salud de red.
     */
    private suspend fun scanNetworkHealth(): CategoryHealth = withContext(ioDispatcher) {
        // Por ahora devolvemos Unknown
        return@withContext CategoryHealth.Unknown
    }

    /**
     * Escanea el sistema completo y emite nuevo estado.
     */
    suspend fun scanFullSystem(): SystemHealthState = withContext(ioDispatcher) {
        // The scans run one after another, not in parallel, and each of the first four catches its
        // own exceptions.
        Timber.i("Starting full system scan")

        Timber.d("[SCAN] Scanning device health...")
        val deviceHealth = scanDeviceHealth()
        Timber.d("[SCAN] Device health: $deviceHealth")

        Timber.d("[SCAN] Scanning apps health...")
        val appsHealth = scanAppsHealth()
        Timber.d("[SCAN] Apps health: $appsHealth")

        Timber.d("[SCAN] Scanning storage health...")
        val storageHealth = scanStorageHealth()
        Timber.d("[SCAN] Storage health: $storageHealth")

        Timber.d("[SCAN] Scanning files health...")
        val filesHealth = scanFilesHealth()
        Timber.d("[SCAN] Files health: $filesHealth")

        Timber.d("[SCAN] Scanning network health...")
        val networkHealth = scanNetworkHealth()
        Timber.d("[SCAN] Network health: $networkHealth")

        // lastScanTimestamp is set only here; the per-category updates keep the previous timestamp
        // through copy.
        val newState = SystemHealthState(
            device = deviceHealth,
            apps = appsHealth,
            storage = storageHealth,
            files = filesHealth,
            network = networkHealth,
            lastScanTimestamp = System.currentTimeMillis()
        )

        // The state is published before it is persisted, so collectors see the new result even if
        // the DataStore write fails; such a failure is only logged.
        _healthState.value = newState
        // CRITICAL: Persistir el estado escaneado para restaurarlo entre ejecuciones
        persistHealthState(newState)
        Timber.i("Full system scan completed and persisted: overall=${newState.overallHealth}")

        return@withContext newState
    }

    /**
     * Actualiza salud del dispositivo.
     */
    suspend fun updateDeviceHealth() = withContext(ioDispatcher) {
        val newDeviceHealth = scanDeviceHealth()
        // Only the device field is replaced, and the other categories and the timestamp stay as
        // they were. The whole state, not just this field, is then written again.
        _healthState.value = _healthState.value.copy(device = newDeviceHealth)
        // CRITICAL: Persistir el cambio de salud
        persistHealthState(_healthState.value)
        Timber.d("Device health updated and persisted: $newDeviceHealth")
    }

    /**
     * Actualiza salud de apps.
     */
    suspend fun updateAppsHealth() = withContext(ioDispatcher) {
        val newAppsHealth = scanAppsHealth()
        // Same pattern as updateDeviceHealth: replace one field in a copy, then persist all keys.
        _healthState.value = _healthState.value.copy(apps = newAppsHealth)
        // CRITICAL: Persistir el cambio
        persistHealthState(_healthState.value)
        Timber.d("Apps health updated and persisted: $newAppsHealth")
    }

    /**
     * Actualiza salud del almacenamiento.
     */
    suspend fun updateStorageHealth() = withContext(ioDispatcher) {
        val newStorageHealth = scanStorageHealth()
        _healthState.value = _healthState.value.copy(storage = newStorageHealth)
        // CRITICAL: Persistir el cambio
        persistHealthState(_healthState.value)
        Timber.d("Storage health updated and persisted: $newStorageHealth")
    }

    /**
     * Actualiza salud de archivos.
     */
    suspend fun updateFilesHealth() = withContext(ioDispatcher) {
        val newFilesHealth = scanFilesHealth()
        _healthState.value = _healthState.value.copy(files = newFilesHealth)
        // CRITICAL: Persistir el cambio
        persistHealthState(_healthState.value)
        Timber.d("Files health updated and persisted: $newFilesHealth")
    }

    /**
     * Actualiza salud de red.
     */
    suspend fun updateNetworkHealth() = withContext(ioDispatcher) {
        val newNetworkHealth = scanNetworkHealth()
        // Because scanNetworkHealth returns Unknown, this always sets network to Unknown before
        // persisting.
        _healthState.value = _healthState.value.copy(network = newNetworkHealth)
        // CRITICAL: Persistir el cambio
        persistHealthState(_healthState.value)
        Timber.d("Network health updated and persisted: $newNetworkHealth")
    }

    /**
     * Restaura el estado de salud desde DataStore.
     * Se llama en init para recuperar estado persistido entre ejecuciones.
     */
    private suspend fun restoreHealthState() = withContext(ioDispatcher) {
        try {
            // Read once at start-up. States are restored only when a device value was saved,
            // because the device key is written together with all others.
            dataStore.data.first().let { preferences ->
                val savedDeviceHealth = preferences[KEY_DEVICE_HEALTH]
                val savedAppsHealth = preferences[KEY_APPS_HEALTH]
                val savedStorageHealth = preferences[KEY_STORAGE_HEALTH]
                val savedFilesHealth = preferences[KEY_FILES_HEALTH]
                val savedNetworkHealth = preferences[KEY_NETWORK_HEALTH]
                // A missing or non-numeric timestamp becomes 0L instead of failing the restore.
                val savedTimestamp = preferences[KEY_LAST_SCAN_TIMESTAMP]?.toLongOrNull() ?: 0L

                // A missing device key means nothing was saved, so the default state is kept.
                // Missing keys for the other categories are read as "Unknown".
                if (savedDeviceHealth != null) {
                    val restoredState = SystemHealthState(
                        device = deserializeCategoryHealth(savedDeviceHealth),
                        apps = deserializeCategoryHealth(savedAppsHealth ?: "Unknown"),
                        storage = deserializeCategoryHealth(savedStorageHealth ?: "Unknown"),
                        files = deserializeCategoryHealth(savedFilesHealth ?: "Unknown"),
                        network = deserializeCategoryHealth(savedNetworkHealth ?: "Unknown"),
                        lastScanTimestamp = savedTimestamp
                    )
                    _healthState.value = restoredState
                    Timber.i("Health state restored from DataStore: ${restoredState.overallHealth}")
                }
            }
        } catch (e: Exception) {
            // Read or parse errors are logged and leave the current state unchanged.
            Timber.e(e, "Error restoring health state from DataStore")
        }
    }

    /**
     * Persiste el estado actual de salud a DataStore.
     * Se llama después de cada escaneado o actualización de estado.
     */
    private suspend fun persistHealthState(state: SystemHealthState) = withContext(ioDispatcher) {
        try {
            // All six keys are written in one edit, which is why restore can treat the device key
            // as the sign that a full state was saved.
            dataStore.edit { preferences ->
                preferences[KEY_DEVICE_HEALTH] = serializeCategoryHealth(state.device)
                preferences[KEY_APPS_HEALTH] = serializeCategoryHealth(state.apps)
                preferences[KEY_STORAGE_HEALTH] = serializeCategoryHealth(state.storage)
                preferences[KEY_FILES_HEALTH] = serializeCategoryHealth(state.files)
                preferences[KEY_NETWORK_HEALTH] = serializeCategoryHealth(state.network)
                // The timestamp is stored as text and parsed back with toLongOrNull on restore.
                preferences[KEY_LAST_SCAN_TIMESTAMP] = state.lastScanTimestamp.toString()
            }
            Timber.d("Health state persisted to DataStore")
        } catch (e: Exception) {
            Timber.e(e, "Error persisting health state to DataStore")
        }
    }

    /**
     * Serializa CategoryHealth a String para persistir.
     */
    private fun serializeCategoryHealth(health: CategoryHealth): String {
        // Unknown and Good are stored as their bare names. Warning and Critical are stored as the
        // name, a colon and the issues joined by ISSUE_SEPARATOR; for example, Warning with issues
        // a and b becomes "Warning:a", a newline, then "b".
        return when (health) {
            is CategoryHealth.Unknown -> "Unknown"
            is CategoryHealth.Good -> "Good"
            is CategoryHealth.Warning -> "Warning:${health.issues.joinToString(ISSUE_SEPARATOR)}"
            is CategoryHealth.Critical -> "Critical:${health.issues.joinToString(ISSUE_SEPARATOR)}"
        }
    }

    /**
     * Deserializa String a CategoryHealth al restaurar.
     */
    private fun deserializeCategoryHealth(str: String): CategoryHealth {
        return when {
            str == "Unknown" -> CategoryHealth.Unknown
            str == "Good" -> CategoryHealth.Good
            // Only the prefix is removed and empty pieces are filtered out, so "Warning:" gives a
            // Warning with an empty list. Text matching none of the forms falls back to Unknown.
            str.startsWith("Warning:") -> CategoryHealth.Warning(
                str.substringAfter("Warning:").split(ISSUE_SEPARATOR).filter { it.isNotEmpty() }
            )
            str.startsWith("Critical:") -> CategoryHealth.Critical(
                str.substringAfter("Critical:").split(ISSUE_SEPARATOR).filter { it.isNotEmpty() }
            )
            else -> CategoryHealth.Unknown
        }
    }

    companion object {
        /**
         * Issues are joined with a newline, so an issue text that contains a newline is read back
         * as several issues.
         */
        private const val ISSUE_SEPARATOR = "\n"
        /**
         * These names are the keys stored on disk. Renaming one means earlier saved values are no
         * longer found, and restore then falls back to the default state or to Unknown.
         */
        private val KEY_DEVICE_HEALTH = stringPreferencesKey("device_health")
        private val KEY_APPS_HEALTH = stringPreferencesKey("apps_health")
        private val KEY_STORAGE_HEALTH = stringPreferencesKey("storage_health")
        private val KEY_FILES_HEALTH = stringPreferencesKey("files_health")
        private val KEY_NETWORK_HEALTH = stringPreferencesKey("network_health")
        private val KEY_LAST_SCAN_TIMESTAMP = stringPreferencesKey("last_scan_timestamp")
    }
}
