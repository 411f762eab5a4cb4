/*
 * Renders the settings screen as a scrolling column of titled cards fed by SettingsViewModel's
 * uiState. The protection switches write back through the view model's setters. Statistics and
 * system resources are shown read-only, and their rows call navigation lambdas supplied by the
 * caller. The permission summary is refreshed by calling checkPermissions on every resume. A tap
 * counter kept in composition unlocks developer mode, which makes a junk-file generator link
 * appear. Sign-out goes to the activity-scoped AuthViewModel rather than to this screen's own view
 * model.
 */
package com.example.carissaexcubitor.presentation.settings

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.BatteryStd
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.BuildConfig
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.presentation.auth.AuthViewModel
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor

/** Toques sobre la versión que activan el modo desarrollador, como en Android. */
private const val DEVELOPER_TAPS = 7

/**
 * ⚙️ Ajustes: escaneo en tiempo real, notificaciones, estadísticas, permisos, recursos del
 * sistema, modo desarrollador y cierre de sesión.
 */
@Composable
fun SettingsScreen(
    onNavigateToPermissions: () -> Unit,
    onNavigateToJunkGenerator: () -> Unit,
    onNavigateToBatteryDetail: () -> Unit,
    onNavigateToRamDetail: () -> Unit,
    onNavigateToStorageDetail: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // The state is collected with lifecycle awareness, so collection pauses while the screen is
    // below STARTED. Each new emission recomposes the whole column.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // La sesión vive en el AuthViewModel de la actividad, el mismo que MainNavigation observa
    val authViewModel: AuthViewModel = hiltViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity)
    // The counter lives only in composition through remember. It is lost when the screen leaves
    // composition or the activity is recreated, so an interrupted tap sequence starts again from
    // zero.
    var versionTaps by remember { mutableIntStateOf(0) }

    // Al volver de la pantalla de permisos o de los ajustes del sistema
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.checkPermissions() }

    // verticalScroll is applied before padding, so the 16 dp padding sits inside the scrolling
    // content. spacedBy puts 12 dp between the cards.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SettingsCard("Protección") {
            // Each switch shows the value from uiState and only reports the requested value to the
            // view model. The switch therefore moves only after the view model publishes new
            // state.
            SwitchRow("Escaneo en tiempo real", "Analiza cada app que se instala", uiState.realtimeScanEnabled, viewModel::setRealtimeScanEnabled)
            SwitchRow("Notificaciones", "Avisos de amenazas detectadas", uiState.notificationsEnabled, viewModel::setNotificationsEnabled)
        }

        SettingsCard("Estadísticas") {
            ValueRow("Escaneos realizados", uiState.totalScans.toString())
            ValueRow("Amenazas detectadas", uiState.totalThreatsDetected.toString())
        }

        SettingsCard("Permisos") {
            LinkRow(
                Icons.Default.Security,
                "Permisos de la app",
                if (uiState.allPermissionsGranted) "Todos concedidos" else "Faltan permisos",
                if (uiState.allPermissionsGranted) successColor() else warningColor(),
                onNavigateToPermissions
            )
        }

        SettingsCard("Recursos del sistema") {
            // systemStatus may be null, and each of its three parts may also be null. Any missing
            // part shows an em dash, but its row still navigates when tapped.
            val status = uiState.systemStatus
            val none = MaterialTheme.colorScheme.onSurfaceVariant
            // For example, a percentage of 80 with isCharging true gives "80% (cargando)". When
            // not charging the suffix is an empty string, giving "80%".
            LinkRow(Icons.Default.BatteryStd, "Batería", status?.batteryStatus?.let { "${it.percentage}%${if (it.isCharging) " (cargando)" else ""}" } ?: "—", none, onNavigateToBatteryDetail)
            // Used and total memory are each formatted with toReadableSize and joined as "used /
            // total".
            LinkRow(Icons.Default.Memory, "RAM", status?.ramStatus?.let { "${it.used.toReadableSize()} / ${it.total.toReadableSize()}" } ?: "—", none, onNavigateToRamDetail)
            LinkRow(Icons.Default.Storage, "Almacenamiento", status?.storageStatus?.let { "${it.available.toReadableSize()} libres" } ?: "—", none, onNavigateToStorageDetail)
        }

        SettingsCard("Acerca de") {
            Row(
                modifier = Modifier.fillMaxWidth().clickable {
                    // The && short-circuits, so taps stop counting once developer mode is on. The
                    // pre-increment counts this tap before the comparison, so the seventh tap
                    // makes versionTaps 7 and calls enableDeveloperMode. Any further tap before
                    // the flag arrives in uiState calls it again, because the count stays at 7 or
                    // more.
                    if (!uiState.developerModeEnabled && ++versionTaps >= DEVELOPER_TAPS) viewModel.enableDeveloperMode()
                }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Info, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                Text("Versión", modifier = Modifier.weight(1f))
                Text(BuildConfig.VERSION_NAME, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The link exists only while developerModeEnabled is true. Its value text is empty, so
            // only the icon, label and chevron are shown.
            if (uiState.developerModeEnabled) {
                LinkRow(Icons.Default.Science, "Generador de archivos basura", "", MaterialTheme.colorScheme.primary, onNavigateToJunkGenerator)
            }
        }

        // The button only calls signOut and takes no navigation lambda. Leaving this screen
        // therefore depends on whatever observes that shared view model.
        OutlinedButton(onClick = authViewModel::signOut, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = errorColor())
            Spacer(Modifier.width(8.dp))
            Text("Cerrar sesión", color = errorColor())
        }
    }
}

@Composable
private fun SwitchRow(label: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // toggleable makes the whole row the touch target and announces it with the Switch role. A tap
    // passes !checked to onCheckedChange.
    Row(
        modifier = Modifier.fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(label)
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // A null onCheckedChange leaves the Switch itself non-interactive. A tap is then handled
        // once, by the row, instead of twice.
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
private fun ValueRow(label: String, value: String) {
    // The label's weight(1f) takes the remaining width, which pushes the bold, primary-coloured
    // value to the end of the row.
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Text(value, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun LinkRow(icon: ImageVector, label: String, value: String, valueColor: androidx.compose.ui.graphics.Color, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Text(label, modifier = Modifier.weight(1f))
        Text(value, color = valueColor)
        Icon(Icons.Default.ChevronRight, contentDescription = null)
    }
}

@Composable
private fun SettingsCard(title: String, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.size(8.dp))
            content()
        }
    }
}
