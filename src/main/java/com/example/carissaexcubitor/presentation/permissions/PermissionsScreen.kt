/*
 * Lists five permission rows and a start-firewall button. Each row reads one StateFlow from
 * PermissionsViewModel and, while its permission is missing, offers a button that opens the
 * matching system screen. Nothing here grants a permission directly: the user goes to system
 * settings, and on return the ON_RESUME observer calls checkPermissions, which updates the flows
 * and redraws the rows. A warning card on top appears only when usage stats or VPN consent is
 * missing, and lists the features tied to those two.
 */
package com.example.carissaexcubitor.presentation.permissions

import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor

/**
 * 🔐 Estado de los cinco permisos de la app. Se comprueban de nuevo cada vez que la pantalla
 * vuelve al primer plano (p. ej. al regresar de los ajustes del sistema).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PermissionsScreen(
    onBackPress: () -> Unit,
    viewModel: PermissionsViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Kept as State rather than delegated with by, because the warning card object below takes the
    // State itself and reads .value when it draws.
    val hasUsageStatsPermission = viewModel.hasUsageStatsPermission.collectAsStateWithLifecycle()
    val hasLocationPermission by viewModel.hasLocationPermission.collectAsStateWithLifecycle()
    val hasNearbyWifiPermission by viewModel.hasNearbyWifiPermission.collectAsStateWithLifecycle()
    val hasAllFilesAccess by viewModel.hasAllFilesAccess.collectAsStateWithLifecycle()
    // Held as State for the same reason as the usage-stats flag: it is passed whole into
    // PermissionsCardColumnContent.
    val hasVpnPermission = viewModel.hasVpnPermission.collectAsStateWithLifecycle()

    // ON_RESUME llega al registrarse (pantalla ya visible) y cada vez que se vuelve a ella
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.checkPermissions(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // ObserverDisposable gets the owner and observer and is the effect's disposal result, run
        // when the screen leaves composition or the owner changes.
        ObserverDisposable(lifecycleOwner, observer)
    }

    // A lambda rather than an Intent, so each tap builds a fresh Intent for this app's details
    // page; the location and nearby Wi-Fi rows both send the user there.
    val appSettings = { Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "PERMISOS",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackPress) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Volver",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The card depends only on usage stats and VPN; a missing location, nearby Wi-Fi or
            // file-access permission alone never shows it.
            if (!hasUsageStatsPermission.value || !hasVpnPermission.value) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
                    ) { PermissionsCardColumnContent(hasUsageStatsPermission, hasVpnPermission)(this) }
                }
            }
            item {
                // Opens the system-wide usage-access list rather than a page addressed to this
                // package.
                PermissionItem("Estadísticas de uso", "Detección de comportamiento de las apps", hasUsageStatsPermission.value) {
                    Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                }
            }
            item {
                PermissionItem("Ubicación precisa", "Lectura de la red Wi-Fi actual", hasLocationPermission, appSettings)
            }
            item {
                PermissionItem("Dispositivos Wi-Fi cercanos", "Escaneo de redes cercanas", hasNearbyWifiPermission, appSettings)
            }
            item {
                // All-files access is opened for this package through a package URI built with
                // Uri.fromParts.
                PermissionItem("Acceso a todos los archivos", "Análisis y limpieza del almacenamiento", hasAllFilesAccess) {
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.fromParts("package", context.packageName, null))
                }
            }
            item {
                // VpnService.prepare devuelve el diálogo de consentimiento del sistema (null si ya se concedió)
                PermissionItem("VPN (Firewall)", "Filtrado del tráfico DNS", hasVpnPermission.value) { VpnService.prepare(context) }
            }
            item {
                // Shown whatever the rows above report; whether the firewall actually starts is
                // left to startFirewall.
                Button(
                    onClick = { viewModel.startFirewall(context) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(imageVector = Icons.Default.Shield, contentDescription = null)
                    Text(text = "INICIAR FIREWALL", modifier = Modifier.padding(start = 8.dp))
                }
            }
        }
    }
}

/**
 * Fila de un permiso: concedido o pendiente; si falta, abre la pantalla del sistema que lo concede.
 */
@Composable
private fun PermissionItem(title: String, description: String, granted: Boolean, settingsIntent: () -> Intent?) {
    val context = LocalContext.current
    // One color serves both the icon tint and the status label so they always agree: success when
    // granted, error otherwise.
    val color = if (granted) successColor() else errorColor()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = if (granted) Icons.Default.CheckCircle else Icons.Default.Cancel,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = color
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
                Text(text = description, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(text = if (granted) "Concedido" else "Pendiente", color = color, style = MaterialTheme.typography.labelMedium)
            }
            // Granted rows show no button, so settingsIntent is only called for a missing
            // permission.
            if (!granted) {
                // The intent is built at tap time, and a null result launches nothing.
                // startActivity brings no result back, so the row turns green only after the next
                // resume check.
                TextButton(onClick = { settingsIntent()?.let(context::startActivity) }) { Text("CONCEDER") }
            }
        }
    }
}

/**
 * Contenido de la tarjeta de aviso que enumera las funciones
 * desactivadas por falta de permisos.
 */
private class PermissionsCardColumnContent(
    private val hasUsageStatsPermission: State<Boolean>,
    private val hasVpnPermission: State<Boolean>
) : @Composable (ColumnScope) -> Unit {
    /**
     * Draws the warning content. Both State fields are read here during composition, so when
     * either flow changes this card recomposes and its bullet list follows.
     */
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.error
            )

            // Title first, then one bullet for each missing permission; with both missing, two
            // bullets appear.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Funcionalidad Limitada",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )

                if (!hasUsageStatsPermission.value) {
                    Text(
                        text = "• Detección de comportamiento desactivada",
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                if (!hasVpnPermission.value) {
                    Text(
                        text = "• Firewall desactivado (Tráfico vulnerable)",
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }

}
