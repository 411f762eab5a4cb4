/*
 * Builds the dashboard as one scrolling LazyColumn from HomeViewModel's state. It holds a scan
 * card, per-category health, counters, the streak, periodic-scan status, optional patch and
 * resource cards, and a seven-day activity list. The sections only read the state. The scan button
 * is the one action sent back to the view model; every other tap is a navigation call. Health rows
 * open the Security screen on a chosen tab through a query argument, and resource rows open their
 * own detail routes. A section with null data is either left out or shows a no-data label.
 */
package com.example.carissaexcubitor.presentation.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryStd
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.example.carissaexcubitor.domain.model.ActivitySeverity
import com.example.carissaexcubitor.domain.model.CategoryHealth
import com.example.carissaexcubitor.domain.model.PatchStatus
import com.example.carissaexcubitor.domain.model.toReadableSize
import com.example.carissaexcubitor.presentation.components.CyberPulseEffect
import com.example.carissaexcubitor.presentation.navigation.Screen
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 🏠 Panel de control: escaneo completo, salud por categoría, contadores, racha, actividad de la
 * semana, próximo escaneo programado y parche de seguridad.
 */
@Composable
fun HomeScreen(
    navController: NavHostController,
    viewModel: HomeViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Appends the tab as the initialTab query argument. For example, tab 2 yields the Security
    // route followed by "?initialTab=2".
    val openSecurity = { tab: Int -> navController.navigate(Screen.Security.route + "?initialTab=$tab") }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Tapping the active threat count opens the Security screen on tab 0.
        item { ScanCard(uiState, onScan = viewModel::startScan, onOpenThreats = { openSecurity(0) }) }

        item {
            HomeCard(title = "Salud del sistema") {
                // systemHealth may be null before data arrives; each row then receives null and
                // shows the no-data label. Storage and Files both open tab 2.
                val health = uiState.systemHealth
                HealthRow("Dispositivo", health?.device) { openSecurity(0) }
                HealthRow("Aplicaciones", health?.apps) { openSecurity(1) }
                HealthRow("Almacenamiento", health?.storage) { openSecurity(2) }
                HealthRow("Archivos", health?.files) { openSecurity(2) }
                HealthRow("Red", health?.network) { openSecurity(3) }
            }
        }

        item {
            // Each counter has weight 1f, so the three cards split the row width equally
            // regardless of how long the numbers are.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                CounterCard("Escaneos", uiState.totalScansCount.toString(), Modifier.weight(1f))
                CounterCard("Amenazas bloqueadas", uiState.totalThreatsBlocked.toString(), Modifier.weight(1f))
                CounterCard("Activas", uiState.activeThreatCount.toString(), Modifier.weight(1f))
            }
        }

        item {
            HomeCard(title = "Racha sin amenazas") {
                Text("Racha actual: ${uiState.currentStreak} días · Mejor racha: ${uiState.bestStreak} días")
                // The milestone block is skipped when there is no next milestone.
                // progressPercentage is divided by 100f because the indicator takes a fraction, so
                // 40 becomes 0.4.
                uiState.nextMilestone?.let { milestone ->
                    Spacer(Modifier.size(8.dp))
                    Text("Próximo hito: ${milestone.targetDays} días (faltan ${milestone.daysRemaining})")
                    LinearProgressIndicator(
                        progress = { milestone.progressPercentage / 100f },
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp)
                    )
                }
            }
        }

        item {
            HomeCard(title = "Próximo escaneo") {
                Text(if (uiState.isPeriodicScanActive) "Escaneos periódicos activados" else "Escaneos periódicos desactivados")
                // The scheduled time appears only when a next run time is known, whatever the
                // periodic-scan flag says.
                uiState.nextScanTimeMillis?.let { Text("Programado: ${formatDate(it)}") }
            }
        }

        // Because let wraps item, the whole card is left out when no patch info is available, not
        // just its contents.
        uiState.securityPatchInfo?.let { patch ->
            item {
                HomeCard(title = "Parche de seguridad") {
                    // This when expression has no else, so it must cover every PatchStatus. Adding
                    // a status will not compile until it gets a label and a colour here.
                    val (label, color) = when (patch.status) {
                        PatchStatus.UPDATED -> "Actualizado" to successColor()
                        PatchStatus.OUTDATED -> "Desactualizado" to warningColor()
                        PatchStatus.CRITICAL -> "Crítico" to errorColor()
                    }
                    Text("Android ${patch.androidVersion} (API ${patch.apiLevel})")
                    Text("Parche ${patch.securityPatchDate} · hace ${patch.monthsOld} meses")
                    Text(label, color = color, fontWeight = FontWeight.Bold)
                }
            }
        }

        // Same pattern as the patch card: no system status means no Recursos card. RAM shows used
        // over total, and storage shows the available amount, both through toReadableSize. Battery
        // adds (cargando) only while charging.
        uiState.systemStatus?.let { status ->
            item {
                HomeCard(title = "Recursos") {
                    ResourceRow(Icons.Default.Memory, "RAM", "${status.ramStatus.used.toReadableSize()} / ${status.ramStatus.total.toReadableSize()}") {
                        navController.navigate(Screen.RamDetail.route)
                    }
                    ResourceRow(Icons.Default.Storage, "Almacenamiento", "${status.storageStatus.available.toReadableSize()} libres") {
                        navController.navigate(Screen.StorageDetail.route)
                    }
                    ResourceRow(Icons.Default.BatteryStd, "Batería", "${status.batteryStatus.percentage}%${if (status.batteryStatus.isCharging) " (cargando)" else ""}") {
                        navController.navigate(Screen.BatteryDetail.route)
                    }
                }
            }
        }

        item { Text("Actividad reciente (7 días)", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary) }
        // For an empty timeline, the placeholder item is added and the items call below adds
        // nothing. Otherwise only the list is shown.
        if (uiState.activityTimeline.isEmpty()) {
            item { Text("Sin actividad reciente", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // Severity maps to the same success, warning and error colours the other cards use, and
        // the when must cover every ActivitySeverity.
        items(uiState.activityTimeline) { activity ->
            val color = when (activity.severity) {
                ActivitySeverity.SUCCESS -> successColor()
                ActivitySeverity.WARNING -> warningColor()
                ActivitySeverity.CRITICAL -> errorColor()
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(activity.icon, contentDescription = null, tint = color)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(activity.title, color = MaterialTheme.colorScheme.onBackground)
                    Text(activity.subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Text(formatDate(activity.timestamp), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * The shield colour and the heading follow isSecure, while the pulse animation runs only while
 * isScanning. During a scan the button is replaced by progress, so a new scan cannot be started
 * here. scanProgress is read as a 0-to-1 fraction and truncated for the percentage, so 0.456 shows
 * 45%. The threat count line appears only when the count is above zero.
 */
@Composable
private fun ScanCard(uiState: HomeUiState, onScan: () -> Unit, onOpenThreats: () -> Unit) {
    HomeCard {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(contentAlignment = Alignment.Center, modifier = Modifier.size(120.dp)) {
                CyberPulseEffect(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.primary, isActive = uiState.isScanning)
                Icon(
                    Icons.Default.Shield,
                    contentDescription = null,
                    tint = if (uiState.isSecure) successColor() else errorColor(),
                    modifier = Modifier.size(56.dp)
                )
            }
            Text(
                if (uiState.isSecure) "Dispositivo protegido" else "Se detectaron riesgos",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            if (uiState.activeThreatCount > 0) {
                Text(
                    "${uiState.activeThreatCount} amenazas activas",
                    color = errorColor(),
                    modifier = Modifier.clickable(onClick = onOpenThreats)
                )
            }
            // lastScanTime is printed as the state provides it, with no formatting here.
            Text("Último escaneo: ${uiState.lastScanTime}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.size(12.dp))
            if (uiState.isScanning) {
                LinearProgressIndicator(progress = { uiState.scanProgress }, modifier = Modifier.fillMaxWidth())
                Text("Escaneando... ${(uiState.scanProgress * 100).toInt()}%")
            } else {
                Button(onClick = onScan, modifier = Modifier.fillMaxWidth()) { Text("ESCANEAR AHORA") }
            }
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}

/**
 * Critical and Warning carry an issues list whose size is shown, so a Warning with 3 issues reads
 * Advertencia (3). Good is matched by equality. The else branch covers null, meaning no data yet.
 */
@Composable
private fun HealthRow(label: String, health: CategoryHealth?, onClick: () -> Unit) {
    val (status, color) = when (health) {
        is CategoryHealth.Critical -> "Crítico (${health.issues.size})" to errorColor()
        is CategoryHealth.Warning -> "Advertencia (${health.issues.size})" to warningColor()
        CategoryHealth.Good -> "Bueno" to successColor()
        else -> "Sin datos" to MaterialTheme.colorScheme.onSurfaceVariant
    }
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f))
        Text(status, color = color, fontWeight = FontWeight.Bold)
    }
}

/**
 * The whole row is clickable, not just the chevron.
 */
@Composable
private fun ResourceRow(icon: ImageVector, label: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Text(label, modifier = Modifier.weight(1f))
        Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Icon(Icons.Default.ChevronRight, contentDescription = null)
    }
}

/**
 * The value is drawn above the label in a larger bold style. The width comes from the caller's
 * modifier.
 */
@Composable
private fun CounterCard(label: String, value: String, modifier: Modifier) {
    Card(modifier = modifier, colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * The title and its spacer are drawn only when a title is given; ScanCard passes none.
 */
@Composable
private fun HomeCard(title: String? = null, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            title?.let {
                Text(it, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.size(8.dp))
            }
            content()
        }
    }
}

/**
 * Creates a new formatter on each call. The pattern gives day/month and 24-hour time with no year,
 * using the default locale and time zone.
 */
private fun formatDate(millis: Long): String =
    SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(Date(millis))
