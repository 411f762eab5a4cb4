/*
 * Asks the user to confirm the device's screen lock before continuing, or to set one up when none
 * exists. hasDeviceLock chooses which of the two views to show. A RESULT_OK from the system
 * confirm screen calls onUnlocked, and so does a null confirm intent. The isUnlocked effect then
 * leaves the screen. Returning from the settings path starts no check, so "Ya lo configuré" asks
 * the view model to read the lock state again.
 */
package com.example.carissaexcubitor.presentation.lock

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

/**
 * 🔒 Bloqueo de la app: se abre con el bloqueo de pantalla del dispositivo (PIN, patrón o huella).
 */
@Composable
fun LockScreen(
    navController: NavHostController,
    viewModel: LockViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val activity = LocalActivity.current
    // A cancelled or failed confirmation returns a code other than RESULT_OK and leaves the screen
    // locked, so the user can press the button again.
    val confirmLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) viewModel.onUnlocked()
    }

    // Keyed on isUnlocked, so the effect runs once when the flag turns true. If there is nothing
    // to pop and LocalActivity is null, nothing happens and the screen stays visible.
    LaunchedEffect(uiState.isUnlocked) {
        // Desbloqueada: vuelve a donde estaba; si la pantalla es la única, cierra su actividad
        if (uiState.isUnlocked && !navController.popBackStack()) activity?.finish()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(72.dp))
        Spacer(Modifier.height(16.dp))
        Text("BLOQUEO DE APP", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        Spacer(Modifier.height(8.dp))
        if (uiState.hasDeviceLock) {
            Text("Confirma tu identidad para continuar", textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(24.dp))
            // KeyguardManager returns null from createConfirmDeviceCredentialIntent when no secure
            // lock is set. Here that counts as unlocked, which covers a lock removed after
            // hasDeviceLock was read.
            Button(onClick = {
                val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val intent = keyguard.createConfirmDeviceCredentialIntent("Carissa Excubitor", "Desbloquea la app")
                if (intent != null) confirmLauncher.launch(intent) else viewModel.onUnlocked()
            }) { Text("Desbloquear") }
        } else {
            Text(
                "Tu dispositivo no tiene bloqueo de pantalla. Configúralo para poder proteger la app.",
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(24.dp))
            // Opens the system security settings; hasDeviceLock is not refreshed on return.
            Button(onClick = { context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) }) { Text("Configurar bloqueo") }
            Spacer(Modifier.height(8.dp))
            // Reads the lock state again; if there is still no lock, the view stays on this
            // branch.
            OutlinedButton(onClick = { viewModel.refreshDeviceLock() }) { Text("Ya lo configuré") }
        }
    }
}
