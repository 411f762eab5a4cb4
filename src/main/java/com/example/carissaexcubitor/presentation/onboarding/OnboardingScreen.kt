/*
 * Walks the user through five permission steps, one card at a time, with OnboardingViewModel's
 * uiState deciding everything shown. currentStep picks the card through onboardingStep. The main
 * button either launches a system request for that step or, once the step's flag is true, moves on
 * with nextStep or completeOnboarding. Results come back two ways: the two activity-result
 * launchers call checkPermissions directly, while steps that only open a settings screen rely on
 * the ON_RESUME observer to re-check when the user returns. The screen is left only through the
 * LaunchedEffect that calls onComplete once isComplete becomes true.
 */
package com.example.carissaexcubitor.presentation.onboarding

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.presentation.permissions.ObserverDisposable
import com.example.carissaexcubitor.ui.theme.successColor
import kotlin.math.roundToInt

/**
 * 🛡️ Primer uso: cada paso pide un permiso al sistema; al volver a la app se revisa y avanza solo.
 */
@Composable
fun OnboardingScreen(
    onComplete: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel()
) {
    // Every branch below reads this snapshot, and it changes only when the view model emits, so a
    // permission granted in system settings appears here only after checkPermissions has run.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Los permisos se conceden fuera de la app: se revisan cada vez que vuelve al frente
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.checkPermissions(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect must return a disposal result; ObserverDisposable receives the same owner and
        // observer and runs when this effect leaves composition or lifecycleOwner changes.
        ObserverDisposable(lifecycleOwner, observer)
    }

    // Keyed on isComplete, the effect restarts only when the flag flips, so onComplete runs once
    // per change to true, including on first composition if the state already starts complete.
    LaunchedEffect(uiState.isComplete) {
        if (uiState.isComplete) onComplete()
    }

    // Grant and denial both end in a fresh checkPermissions; the callback's result map is not
    // read, and the view model's own check sets the flags.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        viewModel.checkPermissions(context)
    }
    // Receives the end of the VPN consent dialog; as with the permission launcher, the outcome is
    // re-read through checkPermissions rather than taken from the result code.
    val vpnLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.checkPermissions(context)
    }

    val step = onboardingStep(uiState)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = "CARISSA EXCUBITOR",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
        // Derives the shown step number from the fraction, e.g. progressFraction 0.4 with
        // totalSteps 5 gives 2.0, rounded to 2, so the label reads Paso 2 de 5.
        val position = (uiState.progressFraction * uiState.totalSteps).roundToInt()
        Text("Paso $position de ${uiState.totalSteps}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        LinearProgressIndicator(progress = { uiState.progressFraction }, modifier = Modifier.fillMaxWidth())

        if (uiState.wasRevoked) {
            Text(
                "Se retiraron permisos necesarios. Vuelve a concederlos para seguir protegido.",
                color = MaterialTheme.colorScheme.error
            )
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(step.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(56.dp))
                Text(step.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Text(step.description, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The same granted flag decides below whether the request button or the advance
                // button is drawn.
                if (step.granted) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.CheckCircle, contentDescription = null, tint = successColor())
                        Spacer(Modifier.size(8.dp))
                        Text("Concedido", color = successColor())
                    }
                }
            }
        }

        if (!step.granted) {
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    when (uiState.currentStep) {
                        // Step 0 asks for fine and coarse location together; NEARBY_WIFI_DEVICES
                        // is added only on API 33 and later, and listOfNotNull drops the null so
                        // it is never requested on older versions.
                        0 -> permissionLauncher.launch(
                            listOfNotNull(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.NEARBY_WIFI_DEVICES else null
                            ).toTypedArray()
                        )
                        // Opens the battery optimization list with no result callback; the change
                        // is picked up by the ON_RESUME check or by the manual button below.
                        1 -> context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                        // VpnService.prepare returns an Intent while consent is still needed and
                        // null once it has been given; in the null case there is nothing to
                        // launch, so the flags are re-checked straight away.
                        2 -> VpnService.prepare(context)?.let { vpnLauncher.launch(it) } ?: viewModel.checkPermissions(context)
                        // Targets this app's own entry through a package: URI; as with steps 1 and
                        // 4, only the resume check notices the result.
                        3 -> context.startActivity(
                            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${context.packageName}"))
                        )
                        4 -> context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                    }
                }
            ) { Text(step.action) }
            // Only the battery step offers a manual confirmation, which sets the flag through
            // markBatteryConfigured instead of waiting for a system check.
            if (uiState.currentStep == 1) {
                OutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = { viewModel.markBatteryConfigured() }) {
                    Text("Ya lo configuré")
                }
            }
        } else {
            // Step 4 is the last one; finishing calls completeOnboarding, and navigation away
            // happens later through the isComplete effect, not here.
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = { if (uiState.currentStep == 4) viewModel.completeOnboarding() else viewModel.nextStep() }
            ) { Text(if (uiState.currentStep == 4) "Finalizar" else "Continuar") }
        }

        // Hidden on the first step, so previousStep is never called from step 0.
        if (uiState.currentStep > 0) {
            TextButton(onClick = { viewModel.previousStep() }) { Text("Atrás") }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Plain holder of what one step's card and button show, rebuilt on each recomposition from the
 * current state.
 */
private class OnboardingStep(
    val icon: ImageVector,
    val title: String,
    val description: String,
    val action: String,
    val granted: Boolean
)

/**
 * Maps currentStep to card content; 0 through 3 are matched explicitly, and every other value, 4
 * included, yields the usage-stats step. Step 0 counts as granted only when both the location flag
 * and the nearby Wi-Fi flag are true.
 */
private fun onboardingStep(state: OnboardingUiState): OnboardingStep = when (state.currentStep) {
    0 -> OnboardingStep(
        Icons.Default.LocationOn, "Ubicación y redes WiFi cercanas",
        "Android exige estos permisos para analizar la seguridad de las redes WiFi a tu alrededor.",
        "Conceder permisos", state.hasLocationPermission && state.hasNearbyWifiPermission
    )
    /**
     * The title embeds the manufacturer name and the body text comes from the state, so this is
     * the only step whose wording depends on the device.
     */
    1 -> OnboardingStep(
        Icons.Default.BatteryChargingFull, "Batería (${state.manufacturerName})",
        state.batteryInstructions, "Abrir ajustes de batería", state.isBatteryConfigured
    )
    2 -> OnboardingStep(
        Icons.Default.Shield, "Firewall DNS",
        "Una VPN local filtra los dominios peligrosos. Ningún tráfico sale del dispositivo hacia terceros.",
        "Activar firewall", state.hasVpnPermission
    )
    3 -> OnboardingStep(
        Icons.Default.Folder, "Acceso a archivos",
        "Permite revisar descargas peligrosas y liberar espacio.",
        "Permitir acceso a archivos", state.hasAllFilesAccess
    )
    else -> OnboardingStep(
        Icons.Default.Insights, "Estadísticas de uso",
        "Detecta comportamientos sospechosos de las apps y su consumo de batería.",
        "Permitir acceso de uso", state.hasUsageStatsPermission
    )
}
