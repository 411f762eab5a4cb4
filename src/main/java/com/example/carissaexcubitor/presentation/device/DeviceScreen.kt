/*
 * Shows three device checks from DeviceViewModel's state as cards marked safe or at risk: root,
 * USB debugging and screen lock. Guide dialogs are offered for the two problems the user can fix
 * in system settings. The checks refresh on every lifecycle resume and from the toolbar button, so
 * returning from a settings screen reruns them. Each guide dialog shows while its flag in the
 * state is set. Opening settings first hides the dialog, then launches the matching system
 * settings activity.
 */
package com.example.carissaexcubitor.presentation.device

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * 📱 Revisión del dispositivo: root, depuración USB y bloqueo de pantalla, con las guías para
 * corregirlos. Al volver de los ajustes del sistema se verifica de nuevo y se resuelven las
 * amenazas de dispositivo corregidas.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceScreen(
    onBack: () -> Unit,
    viewModel: DeviceViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Calls refresh on each resume, including the first display and every return from the settings
    // app. onPauseOrDispose is required by the API and has nothing to undo here.
    LifecycleResumeEffect(Unit) {
        viewModel.refresh()
        onPauseOrDispose { }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("SEGURIDAD DEL DISPOSITIVO", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") }
                },
                actions = {
                    IconButton(onClick = viewModel::refresh) {
                        Icon(Icons.Default.Refresh, contentDescription = "Actualizar", tint = MaterialTheme.colorScheme.primary)
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // While loading, the spinner replaces all cards. return@Column exits the column
            // content early, so stale check results are not drawn.
            if (uiState.isLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                return@Column
            }
            // Root gets no action because no guide is offered for it. Only the rooted case shows a
            // detail line.
            CheckCard(
                title = "Root",
                status = if (uiState.isRooted) "Dispositivo rooteado" else "Sin acceso root",
                ok = !uiState.isRooted,
                detail = if (uiState.isRooted) "Las apps con root pueden saltarse las protecciones del sistema" else null
            )
            // For USB debugging, enabled means risk, so ok is the negation. The guide action
            // appears only while debugging is enabled.
            CheckCard(
                title = "Depuración USB",
                status = if (uiState.isAdbEnabled) "Depuración USB activada" else "Depuración USB desactivada",
                ok = !uiState.isAdbEnabled,
                action = if (uiState.isAdbEnabled) "Cómo desactivarla" to viewModel::showAdbGuide else null
            )
            // Screen lock is the inverse case: enabled is safe, so ok is taken directly. The guide
            // is offered only when no lock is set.
            CheckCard(
                title = "Bloqueo de pantalla",
                status = if (uiState.isLockEnabled) "Bloqueo de pantalla activo" else "Sin bloqueo de pantalla",
                ok = uiState.isLockEnabled,
                action = if (!uiState.isLockEnabled) "Cómo activarlo" to viewModel::showLockGuide else null
            )
        }
    }

    // The flag is cleared before startActivity, so the dialog is gone when the user comes back and
    // the resume refresh shows the new result. FLAG_ACTIVITY_NEW_TASK lets the launch work even
    // when the context is not an Activity.
    if (uiState.showAdbGuide) {
        GuideDialog(
            title = "Desactivar la depuración USB",
            steps = "1. Abre Ajustes > Sistema > Opciones de desarrollador.\n2. Desactiva \"Depuración USB\".\n3. Vuelve a la app para verificarlo.",
            settingsLabel = "ABRIR OPCIONES DE DESARROLLADOR",
            onOpenSettings = {
                viewModel.hideAdbGuide()
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            },
            onDismiss = viewModel::hideAdbGuide
        )
    }
    // Same pattern as the USB debugging guide, but it opens the security settings screen.
    if (uiState.showLockGuide) {
        GuideDialog(
            title = "Activar el bloqueo de pantalla",
            steps = "1. Abre Ajustes > Seguridad > Bloqueo de pantalla.\n2. Elige PIN, patrón o contraseña.\n3. Vuelve a la app para verificarlo.",
            settingsLabel = "ABRIR AJUSTES DE SEGURIDAD",
            onOpenSettings = {
                viewModel.hideLockGuide()
                context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            },
            onDismiss = viewModel::hideLockGuide
        )
    }
}

/**
 * The badge and the status text both follow ok. When ok is true the badge reads SEGURO in the
 * success colour. When it is false the badge reads RIESGO in the error colour and the status uses
 * the warning colour. detail and action are drawn only when non-null; action pairs a label with
 * its click handler.
 */
@Composable
private fun CheckCard(title: String, status: String, ok: Boolean, detail: String? = null, action: Pair<String, () -> Unit>? = null) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, modifier = Modifier.weight(1f))
                Text(if (ok) "SEGURO" else "RIESGO", color = if (ok) successColor() else errorColor(), fontWeight = FontWeight.Bold)
            }
            Text(status, color = if (ok) MaterialTheme.colorScheme.onSurface else warningColor())
            detail?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            action?.let { (label, onAction) -> TextButton(onClick = onAction) { Text(label) } }
        }
    }
}

/**
 * Tapping outside the dialog and pressing the close button both call onDismiss. Only the confirm
 * button runs onOpenSettings.
 */
@Composable
private fun GuideDialog(title: String, steps: String, settingsLabel: String, onOpenSettings: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(steps) },
        confirmButton = { TextButton(onClick = onOpenSettings) { Text(settingsLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("CERRAR") } }
    )
}
