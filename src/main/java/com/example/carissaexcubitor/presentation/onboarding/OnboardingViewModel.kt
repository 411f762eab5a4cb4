package com.example.carissaexcubitor.presentation.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.carissaexcubitor.data.analytics.AnalyticsService
import com.example.carissaexcubitor.data.monitoring.UsageStatsService
import com.example.carissaexcubitor.data.preferences.EncryptedPreferencesManager
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import com.example.carissaexcubitor.util.DeviceManufacturerHelper
import com.google.firebase.auth.FirebaseAuth
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * ViewModel para Onboarding.
 * Maneja pasos y delegación de permisos al sistema.
 */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val usageStatsService: UsageStatsService,
    private val analytics: AnalyticsService,
    private val encryptedPrefs: EncryptedPreferencesManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    // Flag para controlar auto-avance y prevenir loops
    private var lastAutoAdvanceStep = -1
    private var isManualNavigation = false // Controla si usuario navegó manualmente

    init {
        // Check if from revoke
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val fromRevoke = prefs.getBoolean("permissions_revoked", false)
        
        // Configurar información específica del fabricante
        val requiresBatteryConfig = DeviceManufacturerHelper.hasAggressiveBatteryManagement()
        val manufacturerName = DeviceManufacturerHelper.getManufacturerName()
        val instructions = DeviceManufacturerHelper.getAutostartInstructions()
        
        _uiState.update {
            it.copy(
                wasRevoked = fromRevoke,
                requiresBatteryConfig = requiresBatteryConfig,
                manufacturerName = manufacturerName,
                batteryInstructions = instructions
            )
        }
        
        Timber.d("Onboarding init: requiresBattery=$requiresBatteryConfig, manufacturer=$manufacturerName")
        
        // This runs at construction so the install context is stored before completeOnboarding
        // reads it.
        detectInstallationContext()
    }

    fun checkPermissions(context: Context) {
        val hasLocation = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val hasUsage = usageStatsService.hasUsageStatsPermission()
        // NEARBY_WIFI_DEVICES exists only from API 33, so older devices count it as granted, and
        // the step 0 check reduces to location alone.
        val hasWifi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.checkSelfPermission(Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_GRANTED
        } else true // No requerido en SDK < 33
        
        // Verificar acceso total a archivos
        val hasAllFiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            // En Android < R, verificamos READ/WRITE external storage
            val hasRead = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val hasWrite = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            hasRead && hasWrite
        }

        // VpnService.prepare returns null only when the user has already consented to this app's
        // VPN, so a null intent means permission is granted.
        val prepareIntent = VpnService.prepare(context)
        val hasVpn = prepareIntent == null

        // CRÍTICO: Resetear flag de navegación manual cuando permisos cambian
        // Esto evita que el auto-avance quede bloqueado permanentemente
        val currentState = _uiState.value
        // Comparing against the state from before the update is what lets a newly granted
        // permission clear a manual-navigation pause or a spent auto-advance step.
        val permissionsChanged = currentState.hasUsageStatsPermission != hasUsage ||
                                currentState.hasLocationPermission != hasLocation ||
                                currentState.hasNearbyWifiPermission != hasWifi ||
                                currentState.hasVpnPermission != hasVpn ||
                                currentState.hasAllFilesAccess != hasAllFiles
        
        if (permissionsChanged) {
            lastAutoAdvanceStep = -1 // Resetear para permitir auto-avance
            isManualNavigation = false // Reactivar auto-avance
            Timber.d("Permisos cambiaron - reactivando auto-avance")
        }

        _uiState.update {
            it.copy(
                hasUsageStatsPermission = hasUsage,
                hasLocationPermission = hasLocation,
                hasNearbyWifiPermission = hasWifi,
                hasAllFilesAccess = hasAllFiles,
                hasVpnPermission = hasVpn
            )
        }

        // Respetar navegación manual - NO auto-avanzar si usuario navegó hacia atrás
        if (isManualNavigation) {
            Timber.d("Navegación manual activa - auto-avance pausado")
            return
        }

        // Auto-advance logic si se dieron permisos del paso actual
        // Volvemos a leer el estado después de actualizarlo
        val afterUpdateState = _uiState.value
        val currentStep = afterUpdateState.currentStep
        
        // Prevenir loop infinito - auto-avanzar máximo 1 vez por paso
        if (lastAutoAdvanceStep == currentStep) {
            return
        }
        
        // These conditions must match the canAdvance rules in nextStep. If checkPermissions passed
        // a step that nextStep rejects, auto-advance would do nothing and the step would still be
        // marked as used.
        val shouldAutoAdvance = when (currentStep) {
            0 -> afterUpdateState.hasLocationPermission && afterUpdateState.hasNearbyWifiPermission // Ubicación
            1 -> if (afterUpdateState.requiresBatteryConfig) { // Batería
                afterUpdateState.isBatteryConfigured
            } else {
                true
            }
            2 -> afterUpdateState.hasVpnPermission // VPN / firewall
            3 -> afterUpdateState.hasAllFilesAccess // Almacenamiento
            4 -> afterUpdateState.hasUsageStatsPermission // Estadísticas de uso
            else -> false
        }
        
        if (shouldAutoAdvance) {
            lastAutoAdvanceStep = currentStep
            // Step 4 is the last step. Satisfying it finishes onboarding instead of calling
            // nextStep, which never moves past 4.
            if (currentStep == 4) {
                completeOnboarding()
            } else {
                nextStep()
            }
        }
    }

    fun nextStep() {
        viewModelScope.launch {
            val currentState = _uiState.value
            
            // Validar permisos antes de avanzar
            val canAdvance = when (currentState.currentStep) {
                0 -> currentState.hasLocationPermission && currentState.hasNearbyWifiPermission // Ubicación
                1 -> if (currentState.requiresBatteryConfig) { // Batería
                    currentState.isBatteryConfigured
                } else {
                    true
                }
                2 -> currentState.hasVpnPermission // VPN / firewall
                3 -> currentState.hasAllFilesAccess // Almacenamiento
                4 -> currentState.hasUsageStatsPermission // Estadísticas de uso
                else -> false
            }
            
            // A step whose requirements are unmet stays put silently. Unknown step values never
            // advance.
            if (!canAdvance) return@launch
            
            // Avanzar solo si no es el último paso (4)
            if (currentState.currentStep < 4) {
                isManualNavigation = false // Avance normal, activa auto-advance
                
                // Calcular siguiente paso saltando batería si no es necesaria
                val nextStep = currentState.currentStep + 1
                // When battery setup is not required, step 1 is skipped going forward from 0 to 2.
                // previousStep applies the same rule going back.
                val skipToNext = if (nextStep == 1 && !currentState.requiresBatteryConfig) {
                    2
                } else {
                    nextStep
                }
                
                _uiState.update { it.copy(currentStep = skipToNext) }
            }
        }
    }

    fun previousStep() {
        viewModelScope.launch {
            val currentState = _uiState.value
            if (currentState.currentStep > 0) {
                // CRÍTICO: Marcar como navegación manual para pausar auto-avance
                isManualNavigation = true
                lastAutoAdvanceStep = -1 // Reset flag
                
                // Calcular paso anterior saltando batería si no es necesaria
                val prevStep = currentState.currentStep - 1
                val skipToPrev = if (prevStep == 1 && !currentState.requiresBatteryConfig) {
                    0
                } else {
                    prevStep
                }
                
                _uiState.update {
                    it.copy(currentStep = skipToPrev)
                }
            }
        }
    }

    /**
     * The battery step has no system permission to query, so the flag is set here, then
     * checkPermissions is rerun to trigger auto-advance.
     */
    fun markBatteryConfigured() {
        _uiState.update { it.copy(isBatteryConfigured = true) }
        Timber.i("Battery config marcado como completado")
        // Re-chequear permisos para avanzar
        checkPermissions(context)
    }

    fun completeOnboarding() {
        viewModelScope.launch {
            val currentState = _uiState.value
            
            // Validación final de permisos requeridos
            val allPermissionsGranted = currentState.hasLocationPermission && 
                                       currentState.hasNearbyWifiPermission &&
                                       currentState.hasAllFilesAccess &&
                                       currentState.hasVpnPermission &&
                                       currentState.hasUsageStatsPermission
            
            val batterySatisfied = if (currentState.requiresBatteryConfig) {
                currentState.isBatteryConfigured
            } else true
            
            if (!allPermissionsGranted || !batterySatisfied) {
                return@launch // No completar sin permisos
            }
            
            analytics.logOnboardingCompleted(currentState.totalSteps)
            
            // Guardar en SharedPreferences (no datos sensibles)
            val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            // Clearing permissions_revoked here means a later launch no longer reports
            // isFromRevoke after onboarding finishes again.
            prefs.edit().putBoolean("onboarding_complete", true).remove("permissions_revoked").apply()
            
            // Analytics: registrar contexto de instalación
            if (encryptedPrefs.isFirstInstallOrReinstall()) {
                encryptedPrefs.clearCredentials() // Limpiar creds en EncryptedSharedPrefs
                try {
                    // A sign-out failure is logged and does not stop onboarding from completing.
                    FirebaseAuth.getInstance().signOut() // Cerrar sesión Firebase
                } catch (e: Exception) {
                    Timber.e(e)
                }
                
                // Log analytics event con contexto
                val onboardingContext = encryptedPrefs.getOnboardingContext() ?: "first_install"
                analytics.logCustomEvent("onboarding_context", mapOf("type" to onboardingContext))
            } else {
                // Update normal
                analytics.logCustomEvent("onboarding_context", mapOf("type" to "update"))
            }
            
            // Marcar app como instalada
            encryptedPrefs.markAppAsInstalled()
            
            // Iniciar firewall si hay permiso VPN
            if (currentState.hasVpnPermission) {
                startFirewall()
            }
            
            _uiState.update { it.copy(isComplete = true) }
        }
    }

    fun startFirewall() {
        try {
            val intent = Intent(context, CarissaVpnService::class.java).apply {
                action = "START"
            }
            // From API 26 a background start needs startForegroundService, and the service must
            // then enter the foreground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error auto-starting firewall from onboarding")
        }
    }
    
    /**
     * Detecta contexto de instalación (first install, reinstall, update).
     */
    private fun detectInstallationContext() {
        try {
            val pm = context.packageManager
            val pkgInfo = pm.getPackageInfo(context.packageName, 0)
            
            val firstInstallTime = pkgInfo.firstInstallTime
            val lastUpdateTime = pkgInfo.lastUpdateTime
            
            // Verificar si hay email guardado en sesión anterior
            val hadPreviousSession = encryptedPrefs.getUserEmail() != null
            
            val installAge = System.currentTimeMillis() - firstInstallTime
            
            // Determinar contexto
            val onboardingContext = when {
                // Caso 1: Instalación nueva limpia
                firstInstallTime == lastUpdateTime && 
                installAge < 300000 -> "first_install"
                
                // Caso 2: Reinstalación sin sesión guardada
                installAge < 300000 && !hadPreviousSession -> "reinstall"
                
                // Caso 3: Reinstalación con datos huérfanos
                installAge < 300000 && hadPreviousSession -> "reinstall_with_orphaned_data"
                
                // Caso 4: Actualización normal
                installAge >= 300000 && hadPreviousSession -> "update"
                
                // Caso 5: Actualización sin sesión
                else -> "update_no_session"
            }
            
            encryptedPrefs.setOnboardingContext(onboardingContext)
            
        } catch (e: Exception) {
            // Any failure reading package info stores "unknown", so a context value is always
            // saved.
            encryptedPrefs.setOnboardingContext("unknown")
        }
    }
}
