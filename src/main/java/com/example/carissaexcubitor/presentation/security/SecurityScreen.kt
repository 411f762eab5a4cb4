/*
 * Shows the security centre as four tabs over one SecurityViewModel state. From the top come a
 * header with the total active-threat count and a refresh button, an optional error line and
 * storage prompt, a tab row with per-category badges, and a list for the chosen tab. Each tab's
 * list starts with a summary card whose rows call onNavigateToRoute with a fixed route string,
 * followed by that category's threats filtered from the full list. The files tab also hosts
 * DownloadsScanCard, which drives a separate FilesScannerViewModel with its own scan state,
 * history and stats.
 */
package com.example.carissaexcubitor.presentation.security

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.domain.model.CategoryHealth
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.Threat
import com.example.carissaexcubitor.domain.model.ThreatType
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * 🛡️ Centro de seguridad: pestañas Dispositivo (0), Apps (1), Archivos (2) y Red (3) con sus
 * contadores de amenazas activas. Cada entrada abre su pantalla con la ruta cruda de Screen.
 */
@Composable
fun SecurityScreen(
    onNavigateToRoute: (String) -> Unit,
    highlightTab: Int,
    viewModel: SecurityViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on highlightTab, so a new value from the caller resets the selection, while user taps
    // survive rotation through rememberSaveable; coerceIn clamps out-of-range input, e.g. 7
    // becomes 3 and -1 becomes 0.
    var selectedTab by rememberSaveable(highlightTab) { mutableIntStateOf(highlightTab.coerceIn(0, 3)) }
    // The list order must match the indices used by the filter and content below: 0 device, 1
    // apps, 2 files, 3 network.
    val tabs = listOf(
        "Dispositivo" to uiState.deviceThreatsCount,
        "Apps" to uiState.suspiciousAppsCount,
        "Archivos" to uiState.suspiciousFilesCount,
        "Red" to uiState.networkThreatsCount
    )

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Counts every threat in the state, not just those of the selected tab, and turns
            // green only when the list is empty.
            Text(
                "${uiState.threats.size} amenazas activas",
                modifier = Modifier.weight(1f),
                color = if (uiState.threats.isEmpty()) successColor() else errorColor(),
                fontWeight = FontWeight.Bold
            )
            IconButton(onClick = viewModel::refresh) {
                Icon(Icons.Default.Refresh, contentDescription = "Actualizar", tint = MaterialTheme.colorScheme.primary)
            }
        }
        // The error line appears only while the state holds a non-null message.
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp)) }
        // The storage prompt sits above the tab row, so it shows on every tab while the permission
        // is missing.
        if (!uiState.hasStoragePermission) StoragePermissionPrompt()

        PrimaryScrollableTabRow(selectedTabIndex = selectedTab, edgePadding = 0.dp) {
            // Destructures each pair into a label and a count; the badge, and the 8dp end padding
            // that leaves room for it, appear only for counts above zero.
            tabs.forEachIndexed { index, (label, count) ->
                Tab(
                    selected = selectedTab == index,
                    onClick = { selectedTab = index },
                    text = {
                        BadgedBox(badge = { if (count > 0) Badge { Text("$count") } }) {
                            Text(label, modifier = Modifier.padding(end = if (count > 0) 8.dp else 0.dp))
                        }
                    }
                )
            }
        }

        // Tab 2 has no threat type of its own: it keeps every threat that is not DEVICE, APP or
        // NETWORK, so any other type is listed under Archivos.
        val threats = uiState.threats.filter {
            when (selectedTab) {
                0 -> it.threatType == ThreatType.DEVICE
                1 -> it.threatType == ThreatType.APP
                3 -> it.threatType == ThreatType.NETWORK
                else -> it.threatType !in setOf(ThreatType.DEVICE, ThreatType.APP, ThreatType.NETWORK)
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Index 3 is reached through else, which matches the upper bound of 3 given to
            // coerceIn.
            when (selectedTab) {
                0 -> {
                    item {
                        SecurityCard("Estado del dispositivo", uiState.systemHealth.device) {
                            StatusLine("Root", if (uiState.isRooted) "Dispositivo rooteado" else "Sin root", !uiState.isRooted)
                            StatusLine("Depuración USB", if (uiState.isAdbEnabled) "Activada" else "Desactivada", !uiState.isAdbEnabled)
                            StatusLine("Bloqueo de pantalla", if (uiState.isLockEnabled) "Activo" else "Sin bloqueo", uiState.isLockEnabled)
                            // Routes are plain strings passed to the caller; the same pattern is
                            // used by every entry row below.
                            EntryRow("Revisar dispositivo") { onNavigateToRoute("device") }
                        }
                    }
                    // The header number comes from the state counter, while the rows come from the
                    // filtered list, so the two are computed separately.
                    threatItems("Amenazas de dispositivo", uiState.deviceThreatsCount, threats)
                }
                1 -> {
                    item {
                        SecurityCard("Aplicaciones", uiState.systemHealth.apps) {
                            EntryRow("Ver aplicaciones sospechosas") { onNavigateToRoute("apps") }
                        }
                    }
                    threatItems("Apps sospechosas", uiState.suspiciousAppsCount, threats)
                }
                2 -> {
                    item {
                        SecurityCard("Almacenamiento y archivos", uiState.systemHealth.files) {
                            EntryRow("Limpieza de basura") { onNavigateToRoute("junk") }
                            EntryRow("Gestor de archivos") { onNavigateToRoute("files") }
                            EntryRow("Descargas peligrosas") { onNavigateToRoute("dangerous_downloads") }
                        }
                    }
                    // The downloads scanner appears only on the files tab, between the summary
                    // card and the threat list.
                    item { DownloadsScanCard() }
                    threatItems("Archivos sospechosos", uiState.suspiciousFilesCount, threats)
                }
                else -> {
                    item {
                        SecurityCard("Red", uiState.systemHealth.network) {
                            EntryRow("Análisis de red") { onNavigateToRoute("network") }
                            EntryRow("Firewall") { onNavigateToRoute("firewall_status") }
                        }
                    }
                    threatItems("Amenazas de red", uiState.networkThreatsCount, threats)
                }
            }
        }
    }
}

/**
 * Adds one header item, then one item per threat. Ids serve as LazyColumn keys, so they must be
 * unique within the list. Severe threats are drawn in the error color and all others in the
 * warning color.
 */
private fun LazyListScope.threatItems(title: String, count: Int, threats: List<Threat>) {
    item { Text("$title: $count", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary) }
    items(threats, key = { it.id }) { threat ->
        Column(Modifier.fillMaxWidth()) {
            Text(threat.name, fontWeight = FontWeight.Bold, color = if (threat.isSevere) errorColor() else warningColor())
            Text(threat.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Escáner de amenazas de Descargas (FilesScannerViewModel): análisis en cascada, historial de
 * amenazas y estadísticas.
 */
@Composable
private fun DownloadsScanCard(scanner: FilesScannerViewModel = hiltViewModel()) {
    // hiltViewModel resolves the scanner from the current ViewModelStoreOwner, so any other
    // request for the same type under that owner gets the same instance.
    val scanState by scanner.scanState.collectAsStateWithLifecycle()
    val history by scanner.threatHistory.collectAsStateWithLifecycle()
    val stats by scanner.stats.collectAsStateWithLifecycle()

    SecurityCard("Escáner de descargas") {
        // Binding scanState to a local lets the smart casts below read subclass fields from one
        // consistent value.
        when (val state = scanState) {
            is FilesScannerViewModel.ScanState.Scanning -> {
                // Progress and phase text are read through .value during composition, so they
                // refresh as the scanner updates them for as long as Scanning lasts.
                LinearProgressIndicator(progress = { scanner.animatedProgress.value }, modifier = Modifier.fillMaxWidth())
                Text(scanner.currentPhase.value, style = MaterialTheme.typography.bodySmall)
                OutlinedButton(onClick = scanner::cancelScan) { Text("Cancelar") }
            }
            else -> {
                // Any state other than Scanning, Completed or Error shows the current phase text;
                // the scan button is drawn under every state except Scanning.
                when (state) {
                    is FilesScannerViewModel.ScanState.Completed ->
                        Text("${state.threatsFound} amenazas en ${state.totalFiles} archivos (${state.scanTimeMs} ms)")
                    is FilesScannerViewModel.ScanState.Error -> Text(state.message, color = MaterialTheme.colorScheme.error)
                    else -> Text(scanner.currentPhase.value, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Button(onClick = scanner::startDownloadsScan, modifier = Modifier.fillMaxWidth()) { Text("ESCANEAR DESCARGAS") }
            }
        }
        // Every history entry is listed and colored by risk; the when has no else, so it must name
        // each RiskLevel, and CRITICAL and HIGH share the error color.
        history.forEach { threat ->
            val color = when (threat.riskLevel) {
                RiskLevel.CRITICAL, RiskLevel.HIGH -> errorColor()
                RiskLevel.MEDIUM -> warningColor()
                RiskLevel.LOW -> MaterialTheme.colorScheme.onSurfaceVariant
            }
            Spacer(Modifier.size(8.dp))
            Text(threat.fileName, fontWeight = FontWeight.Bold, color = color)
            Text(
                "${threat.threatType.name} · ${threat.riskLevel.name} · ${threat.source} (nivel ${threat.cascadeLevel})",
                style = MaterialTheme.typography.bodySmall
            )
        }
        if (history.isNotEmpty()) TextButton(onClick = scanner::clearHistory) { Text("Borrar historial") }
        // The stats lines stay hidden until at least one scan has been counted.
        if (stats.totalScans > 0) {
            Text(
                "Escaneos: ${stats.totalScans} · Amenazas: ${stats.totalThreatsDetected} · Archivos: ${stats.totalFilesScanned}",
                style = MaterialTheme.typography.bodySmall
            )
            Text("Tiempo medio: ${stats.avgScanTimeMs} ms", style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun StoragePermissionPrompt() {
    val context = LocalContext.current
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Se necesita acceso a todos los archivos para analizar las descargas", modifier = Modifier.weight(1f))
            // On API 30 (R) and later this opens the all-files-access page for this package; older
            // versions fall back to the app details page, and both use a package: URI.
            TextButton(onClick = {
                val uri = Uri.parse("package:${context.packageName}")
                context.startActivity(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                    else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                )
            }) { Text("CONCEDER") }
        }
    }
}

/**
 * health defaults to null, which, like any unmatched value, draws no label; Critical and Warning
 * are matched by type, and Good as a single object.
 */
@Composable
private fun SecurityCard(title: String, health: CategoryHealth? = null, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, modifier = Modifier.weight(1f))
                when (health) {
                    is CategoryHealth.Critical -> Text("Crítico", color = errorColor(), fontWeight = FontWeight.Bold)
                    is CategoryHealth.Warning -> Text("Advertencia", color = warningColor(), fontWeight = FontWeight.Bold)
                    CategoryHealth.Good -> Text("Bueno", color = successColor(), fontWeight = FontWeight.Bold)
                    else -> {}
                }
            }
            Spacer(Modifier.size(8.dp))
            content()
        }
    }
}

/**
 * ok picks green or red; callers pass the negated flag for root and USB debugging, where true is
 * the bad case, and the flag unchanged for screen lock.
 */
@Composable
private fun StatusLine(label: String, value: String, ok: Boolean) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, modifier = Modifier.weight(1f))
        Text(value, color = if (ok) successColor() else errorColor(), fontWeight = FontWeight.Bold)
    }
}

/**
 * clickable is applied before padding, so the 8dp vertical padding is part of the touch area.
 */
@Composable
private fun EntryRow(label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
        Spacer(Modifier.width(8.dp))
        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}
