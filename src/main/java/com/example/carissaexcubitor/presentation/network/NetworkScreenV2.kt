/*
 * Renders the Wi-Fi security analysis screen from the state stream of NetworkViewModel: a top bar
 * with back, refresh and scan actions, then a scrolling list whose contents are chosen from the
 * permission, Wi-Fi, connection and scan fields of that state. User input goes back to the view
 * model through loadNetworkInfo, runNetworkScan and setSecurityFilter, or leaves through the
 * navigation callbacks. The composables here hold no network data of their own. NetworkScreenV2
 * passes its view model to NetworkSecurityContent, which picks one of four status cards and then
 * adds the checks card, the firewall card and the filtered nearby list. The smaller composables
 * only display a WifiNetwork or a message, and share NetworkInfoCard and NetworkListItem so that
 * status cards and network rows look alike.
 */
package com.example.carissaexcubitor.presentation.network

import android.graphics.Color
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.NetworkWifi1Bar
import androidx.compose.material.icons.filled.NetworkWifi2Bar
import androidx.compose.material.icons.filled.NetworkWifi3Bar
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SignalWifi4Bar
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.carissaexcubitor.domain.model.WifiNetwork
import com.example.carissaexcubitor.ui.theme.errorColor
import com.example.carissaexcubitor.ui.theme.successColor
import com.example.carissaexcubitor.ui.theme.warningColor

/**
 * 📡 Pantalla de análisis de seguridad de la red WiFi
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NetworkScreenV2(
    onBackPress: () -> Unit,
    onNavigateToFirewallStatus: () -> Unit = {},
    viewModel: NetworkViewModel = hiltViewModel()
) {
    // Collected with lifecycle awareness, so the top bar stops reading state while the screen is
    // below the started state. The top bar needs isLoading and hasPermissions here because the
    // content below collects its own copy of the same flow.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val backgroundColor = MaterialTheme.colorScheme.background

    // The Scaffold's padding values are passed on to the content so that the list starts below the
    // top bar instead of under it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "ANÁLISIS RED",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackPress) {
                        // The back icon only calls onBackPress and leaves navigation to the
                        // caller.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Volver",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.loadNetworkInfo() }) {
                        // Refresh calls loadNetworkInfo on every tap, with no permission or
                        // loading check, unlike the scan button next to it.
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = "Actualizar",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    IconButton(
                        onClick = { if (uiState.hasPermissions) viewModel.runNetworkScan() },
                        enabled = uiState.hasPermissions && !uiState.isLoading
                    ) {
                        // While isLoading is true the scan button shows a 24 dp spinner in place
                        // of the search icon. The button is also disabled then, so a second scan
                        // cannot be started until the flag clears.
                        if (uiState.isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                strokeWidth = 2.dp,
                                color = MaterialTheme.colorScheme.primary
                            )
                        } else {
                            // This icon appears when the button is idle, which covers both the
                            // enabled state and the disabled state with no permissions.
                            Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = "Ejecutar Escaneo",
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->
        NetworkSecurityContent(viewModel = viewModel, modifier = Modifier.padding(paddingValues), onNavigateToFirewall = onNavigateToFirewallStatus)
    }
}

/**
 * 📂 Contenido principal con gestión de estados
 */
@Composable
fun NetworkSecurityContent(
    viewModel: NetworkViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
    onNavigateToFirewall: () -> Unit = {}
) {
    // This composable collects uiState on its own, so it also works when called with a default
    // hiltViewModel instead of the screen's instance.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Establecer filtro inicial como TODAS
    LaunchedEffect(Unit) {
        // LaunchedEffect with the Unit key runs once each time this content enters composition,
        // not on recomposition. Each visit to the screen therefore resets the chip selection to
        // ALL, even if another filter was chosen before leaving.
        viewModel.setSecurityFilter(SecurityFilter.ALL)
    }

    // The header row is placed outside the LazyColumn, so the security-levels title and info
    // button stay fixed while the list scrolls beneath them.
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Encabezado con botón de información
        var showSecurityInfoDialog by remember { mutableStateOf(false) }

        // The outer row uses SpaceBetween but holds a single child, so the title and info button
        // sit together at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This header does not depend on uiState and appears even without permissions, so
                // the info dialog can always be opened.
                Text(
                    text = "NIVELES DE SEGURIDAD",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 2.sp,
                        fontSize = 12.sp
                    )
                )

                // Botón de información
                IconButton(
                    onClick = { showSecurityInfoDialog = true },
                    modifier = Modifier.size(32.dp)
                ) {
                    // At 20 dp inside a 32 dp button, the icon keeps the header row compact while
                    // leaving a tap area around it.
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "Información sobre niveles de seguridad",
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
        }

        // Diálogo de información de seguridad
        if (showSecurityInfoDialog) {
            // The open flag lives in plain remember state, so the dialog closes on dismiss, on its
            // confirm button, or when the state is lost, for example on a configuration change.
            SecurityInfoDialog(
                onDismiss = { showSecurityInfoDialog = false }
            )
        }

        // Items are added in a fixed order: the optional error card, exactly one of the four
        // status cards, then the checks, the firewall action and the nearby networks, which appear
        // only when permissions are granted.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Mostrar error si existe
            val errorMessage = uiState.errorMessage
            // uiState is a delegated property, so uiState.errorMessage cannot be smart-cast. The
            // value is first copied into a local val so the non-null String can be passed on. The
            // error card appears above every status card, including the no-permission one.
            if (errorMessage != null) {
                item {
                    // The error text is shown exactly as the view model supplies it.
                    NetworkErrorItem(error = errorMessage)
                }
            }

            // Gestión de estados principales
            if (!uiState.hasPermissions) {
                // Estado 1: Sin permisos
                item {
                    // Without permissions this card is the only status item, and every block below
                    // that needs permissions is skipped, so the list holds at most the error card
                    // and this one.
                    NetworkPermissionRequiredInfo()
                }
            } else if (!uiState.wifiEnabled) {
                // Estado 2: WiFi desactivado
                item {
                    // This branch is checked before currentNetwork, so a stale current network is
                    // not shown while Wi-Fi is off. The checks and nearby sections still render
                    // below it because permissions are held.
                    WiFiDisabledInfo()
                }
            } else {
                // The value is copied into a local val for the same smart-cast reason as
                // errorMessage, so a non-null WifiNetwork can be passed into the item lambdas.
                val currentNetwork = uiState.currentNetwork
                // A null currentNetwork with Wi-Fi on means there is no active connection, which
                // selects the fourth state below.
                if (currentNetwork != null) {
                    // Estado 3: WiFi encendido y conectado
                    item {
                        // The current network card comes first. For a LOW network with no WEP it
                        // already contains its own open-network card.
                        CurrentNetworkItem(network = currentNetwork)
                    }

                    // Advertencia si la red actual tiene seguridad baja
                    if (currentNetwork.securityLevel == WifiNetwork.SecurityLevel.LOW) {
                        item {
                            // Shown as a separate list item, so it scrolls independently of the
                            // current network card above.
                            NetworkSecurityWarning()
                        }
                    }
                } else {
                    // Estado 4: WiFi activado pero sin conexión
                    item {
                        // Shown in place of the current network card. A scan can still fill the
                        // nearby list below.
                        NoWiFiConnectionInfo()
                    }
                }
            }

            // Security Check items (siempre visible si hay permisos)
            if (uiState.hasPermissions) {
                // The checks card always renders once permissions are held. When Wi-Fi is off or
                // there is no connection, its first row shows the no-connection value.
                item {
                    // The whole state is passed in, because the card reads currentNetwork,
                    // isFirewallActive and nearbyNetworks together.
                    SecurityCheckItem(uiState = uiState)
                }

                // Acciones de protección
                item {
                    // The firewall card only forwards navigation and does not read the firewall
                    // flag.
                    SecurityActionItem(onNavigateToFirewall = onNavigateToFirewall)
                }

                // Redes cercanas del último escaneo, con el filtro de seguridad
                if (uiState.nearbyNetworks.isNotEmpty()) {
                    // The header and filter chips share one item, so they scroll together. The
                    // count in the title is the full nearbyNetworks size, not the filtered size.
                    // For example, 7 scanned networks with 2 matching the filter still reads 7.
                    item {
                        // The chips row can scroll horizontally so that every filter chip stays
                        // reachable on narrow screens.
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Shown only after at least one network has been scanned, because the
                            // surrounding block requires a non-empty nearbyNetworks.
                            Text(
                                text = "REDES CERCANAS (${uiState.nearbyNetworks.size})",
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                            )
                            // rememberScrollState keeps the chip row's scroll offset across
                            // recompositions of this item.
                            Row(
                                modifier = Modifier.horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // One chip per SecurityFilter entry, in declaration order. The
                                // chip that matches selectedFilter is marked selected, and tapping
                                // any chip, even the selected one, calls setSecurityFilter with
                                // it.
                                SecurityFilter.entries.forEach { filter ->
                                    FilterChip(
                                        selected = uiState.selectedFilter == filter,
                                        onClick = { viewModel.setSecurityFilter(filter) },
                                        label = { Text(filter.getDisplayName()) }
                                    )
                                }
                            }
                        }
                    }
                    // Only selectedFilter and filteredNetworks come from the view model. This
                    // screen does not filter the list itself. An empty filtered list with a
                    // non-empty scan shows this message instead of the header alone.
                    if (uiState.filteredNetworks.isEmpty()) {
                        // The message is a plain text item and not a card, so it sits directly
                        // under the chips.
                        item {
                            // Only this one text is shown for an empty filter result. The chips
                            // above remain, so the user can switch filters.
                            Text(
                                text = "Ninguna red cercana con este nivel de seguridad",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // Each filtered network becomes one lazy row, in the order the view model
                    // supplies. No key is given, so rows are identified by position.
                    items(uiState.filteredNetworks) { network ->
                        NetworkListItem(network = network)
                    }
                }
            }
        }
    }
}

/**
 * ℹ️ Diálogo que explica los niveles de seguridad
 */
@Composable
fun SecurityInfoDialog(onDismiss: () -> Unit) {
    // Dismissing by tapping outside and pressing the confirm button both call the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = "Niveles de seguridad", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // One entry per SecurityLevel, in declaration order. The content comes entirely
                // from each level's emoji, label, colorHex and description, so adding a level
                // needs no change here.
                WifiNetwork.SecurityLevel.entries.forEach { level ->
                    Column {
                        // Color.parseColor throws IllegalArgumentException if colorHex is not in a
                        // format it accepts, so each level's colorHex must be parseable for the
                        // dialog to render.
                        Text(
                            text = "${level.emoji} ${level.label}",
                            color = ComposeColor(Color.parseColor(level.colorHex)),
                            fontWeight = FontWeight.Bold
                        )
                        // Descriptions use a smaller style than the bold coloured titles above
                        // them.
                        Text(text = level.description, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("ENTENDIDO") } }
    )
}

/**
 * ❌ Tarjeta de error
 */
@Composable
fun NetworkErrorItem(error: String) {
    // Error messages use the theme error colour for the border, icon and title, through the shared
    // card.
    NetworkInfoCard(
        icon = Icons.Default.Error,
        title = "Error",
        message = error,
        color = MaterialTheme.colorScheme.error
    )
}

/**
 * 🔒 Faltan los permisos de ubicación / dispositivos Wi-Fi cercanos
 */
@Composable
fun NetworkPermissionRequiredInfo() {
    // Warning colour, matching the Wi-Fi-off card, since both states block analysis until the user
    // acts.
    NetworkInfoCard(
        icon = Icons.Default.LocationOff,
        title = "Permisos necesarios",
        message = "Concede la ubicación precisa y el acceso a dispositivos Wi-Fi cercanos para analizar la red.",
        color = warningColor()
    )
}

/**
 * 📴 Wi-Fi apagado
 */
@Composable
fun WiFiDisabledInfo() {
    // Shown only when permissions are held but Wi-Fi is disabled.
    NetworkInfoCard(
        icon = Icons.Default.WifiOff,
        title = "Wi-Fi desactivado",
        message = "Activa el Wi-Fi para analizar la red actual y las redes cercanas.",
        color = warningColor()
    )
}

/**
 * 📶 Wi-Fi encendido sin red conectada
 */
@Composable
fun NoWiFiConnectionInfo() {
    // Neutral onSurfaceVariant colour instead of warning, because scanning is still possible in
    // this state.
    NetworkInfoCard(
        icon = Icons.Default.WifiOff,
        title = "Sin conexión Wi-Fi",
        message = "No estás conectado a ninguna red Wi-Fi. Puedes escanear las redes cercanas.",
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Shared layout for the error and three status cards. One colour drives the border, the icon tint
 * and the title. The message always uses onSurfaceVariant so it stays readable whatever accent is
 * passed in.
 */
@Composable
private fun NetworkInfoCard(icon: ImageVector, title: String, message: String, color: ComposeColor) {
    // The container colour is fixed, so callers can only vary the accent colour.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        border = BorderStroke(width = 1.dp, color = color)
    ) {
        // The icon and text share one row with 16 dp between them, vertically centred.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has a null content description because the title next to it states the same
            // thing.
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(32.dp), tint = color)
            // The title and message are stacked with 4 dp spacing.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The title takes the accent colour passed in.
                Text(text = title, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // The message keeps a neutral colour however strong the accent is.
                Text(text = message, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * 📡 Red Wi-Fi actual: nivel de seguridad, señal, banda y recomendación
 */
@Composable
fun CurrentNetworkItem(network: WifiNetwork) {
    // Column spacing separates the label, the network row, the recommendation and the open-network
    // card.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // This label marks the section as the connected network, separate from the nearby list.
        Text(
            text = "RED ACTUAL",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
        )
        // Reuses the nearby-list row. Its isConnected styling gives the connected network a
        // primary border and tinted container.
        NetworkListItem(network = network)
        // Prefixes the network's securityRecommendation with its level emoji. Both values come
        // from WifiNetwork.
        Text(
            text = "${network.securityLevel.emoji} ${network.securityRecommendation}",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyMedium
        )

        // Red abierta (sin cifrado): LOW sin WEP
        if (network.securityLevel == WifiNetwork.SecurityLevel.LOW && !network.capabilities.contains("WEP", true)) {
            // Treated as open only when the level is LOW and capabilities does not contain "WEP",
            // compared case-insensitively. A LOW network whose capabilities are "[ESS]" shows this
            // card, while one with "[wep]" does not, because it counts as weak encryption rather
            // than none.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
            ) {
                // Top alignment keeps the 40 dp icon level with the title even when the text wraps
                // to several lines.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon is decorative, so it has a null description, and the card's title
                    // carries the meaning.
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                    // weight(1f) gives the text column all the width left after the icon and
                    // spacing, so long lines wrap instead of pushing the card wider.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The card title uses onErrorContainer to stay readable on the
                        // errorContainer background.
                        Text(
                            text = "Red Abierta Detectada",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onErrorContainer
                        )
                        // Introduces the bullet list below.
                        Text(
                            text = "Tus datos pueden ser interceptados. Evita:",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onErrorContainer
                        )
                        // The start padding indents the bullets under the introductory line.
                        Column(
                            modifier = Modifier.padding(start = 12.dp),
                            horizontalAlignment = Alignment.Start,
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Each bullet is a SecurityWarningItem, with an error-coloured dot and
                            // onErrorContainer text.
                            SecurityWarningItem(text = "Transacciones bancarias")
                            // Second risk bullet.
                            SecurityWarningItem(text = "Inicio de sesión en apps")
                            // Third risk bullet.
                            SecurityWarningItem(text = "Compartir información sensible")
                        }
                        // The VPN hint uses the primary colour to stand out from the error-toned
                        // text above.
                        Text(
                            text = "Considera usar una VPN para cifrar tu conexión",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.padding(top = 8.dp),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}

/**
 * ✅ Comprobaciones de seguridad: cifrado de la red actual, firewall y redes cercanas inseguras
 */
@Composable
fun SecurityCheckItem(uiState: NetworkUiState) {
    // Nullable, because the checks card also renders with no connection.
    val network = uiState.currentNetwork
    // Counts LOW networks over the whole nearbyNetworks list, not the filtered one, so the active
    // chip does not change this number. For example, 5 nearby networks with 2 LOW give 2.
    val insecureNearby = uiState.nearbyNetworks.count { it.securityLevel == WifiNetwork.SecurityLevel.LOW }
    // A card of three label and value rows, each coloured by its own rule.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // 12 dp spacing separates the title and the three check rows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Section title in the same label style as the other headers on the screen.
            Text(
                text = "COMPROBACIONES",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
            )
            // The value is the level label, or "Sin conexión" when there is no current network.
            SecurityCheckRow(
                label = "Cifrado de la red",
                value = network?.securityLevel?.label ?: "Sin conexión",
                color = when (network?.securityLevel) {
                    // Colour by level. The when covers HIGH, MEDIUM, LOW and null with no else, so
                    // it must be extended if SecurityLevel gains an entry.
                    WifiNetwork.SecurityLevel.HIGH -> successColor()
                    // MEDIUM maps to the warning colour.
                    WifiNetwork.SecurityLevel.MEDIUM -> warningColor()
                    // LOW maps to the error colour.
                    WifiNetwork.SecurityLevel.LOW -> errorColor()
                    // No connection uses the neutral colour, not an error colour.
                    null -> MaterialTheme.colorScheme.onSurfaceVariant
                }
            )
            // Reads only isFirewallActive from the state, so the row is green when the firewall is
            // active and red otherwise.
            SecurityCheckRow(
                label = "Firewall DNS",
                value = if (uiState.isFirewallActive) "Activo" else "Inactivo",
                color = if (uiState.isFirewallActive) successColor() else errorColor()
            )
            // An empty nearby list, whatever its cause, shows "Sin escanear". Otherwise the value
            // is the LOW count, including "0".
            SecurityCheckRow(
                label = "Redes cercanas inseguras",
                value = if (uiState.nearbyNetworks.isEmpty()) "Sin escanear" else insecureNearby.toString(),
                color = when {
                    // Checked first, so an empty list shows neutral and never reaches the count
                    // cases.
                    uiState.nearbyNetworks.isEmpty() -> MaterialTheme.colorScheme.onSurfaceVariant
                    // Any LOW network, even one, gives warning colour. For example, 1 LOW out of 6
                    // is shown as "1" in warning colour, and 0 out of 6 as "0" in success colour.
                    insecureNearby > 0 -> warningColor()
                    else -> successColor()
                }
            )
        }
    }
}

/**
 * A single row with the label at the start and the value pushed to the end by SpaceBetween. Only
 * the value takes the passed colour.
 */
@Composable
private fun SecurityCheckRow(label: String, value: String, color: ComposeColor) {
    // Full width, so SpaceBetween can push the value to the end of the card.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Labels always use the neutral colour.
        Text(text = label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        // Values are bold and coloured to show the result at a glance.
        Text(text = value, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * 🛡️ Acciones de protección: abre el firewall
 */
@Composable
fun SecurityActionItem(onNavigateToFirewall: () -> Unit) {
    // Always shown when permissions are held, whatever the network state.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // The title, the description and the button are stacked with 12 dp spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Section title in the shared label style.
            Text(
                text = "ACCIONES DE PROTECCIÓN",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
            )
            // Static text. This card does not show whether the firewall is active.
            Text(
                text = "El firewall filtra el tráfico DNS y bloquea dominios peligrosos en cualquier red.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            // The button only calls onNavigateToFirewall, which defaults to a no-op in the screen,
            // so it does nothing unless a caller supplies navigation.
            Button(onClick = onNavigateToFirewall, modifier = Modifier.fillMaxWidth()) {
                // The icon is decorative, and the button text gives the action.
                Icon(imageVector = Icons.Default.Shield, contentDescription = null)
                // The start padding separates the text from the shield icon.
                Text(text = "ABRIR FIREWALL", modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}

/**
 * 📂 Item de la lista de redes con indicadores visuales de seguridad
 */
@Composable
fun NetworkListItem(network: WifiNetwork) {
    // Parsed on every recomposition. Color.parseColor throws IllegalArgumentException for an
    // unparseable colorHex, which would fail this row.
    val securityColor = ComposeColor(Color.parseColor(network.securityLevel.colorHex))

    // Card con colores según el estado de conexión
    val containerColor = when {
        // A connected network gets the surfaceTint container. All other rows use surfaceVariant.
        network.isConnected -> MaterialTheme.colorScheme.surfaceTint
        else -> MaterialTheme.colorScheme.surfaceVariant
    }

    // The primary border marks the connected row, and every other row gets the outline colour.
    val borderColor = when {
        network.isConnected -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.outline
    }

    // The container and border colours come from the two values above, so connection status is the
    // only thing that changes the card frame.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        ),
        border = BorderStroke(
            width = 1.dp,
            color = borderColor
        )
    ) {
        // Three parts: the shield icon, a weighted text column, and the signal icon at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icono grande de seguridad
            Icon(
                imageVector = Icons.Default.Shield,
                contentDescription = network.securityLevel.label,
                modifier = Modifier.size(40.dp),
                tint = securityColor
            )

            // Información de la red
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // SSID
                Text(
                    text = network.ssid,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = if (network.isConnected) FontWeight.Bold else FontWeight.Medium,
                    style = MaterialTheme.typography.titleMedium
                )

                // Nivel de seguridad con color
                Text(
                    text = network.securityLevel.label,
                    color = securityColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )

                // Señal y frecuencia
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // signalPercentage is shown as given, with a percent sign added. It is not
                    // clamped here.
                    Text(
                        text = "${network.signalPercentage}%",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )

                    // frequencyBand is displayed as the string the model provides.
                    Text(
                        text = network.frequencyBand,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Indicador de intensidad de señal
            Icon(
                imageVector = when {
                    // Thresholds are checked from high to low, so the first match wins. For
                    // example, 80 gives four bars, 60 three, 30 two, and 24 one.
                    network.signalPercentage >= 75 -> Icons.Default.SignalWifi4Bar
                    // Reached only for values from 50 to 74.
                    network.signalPercentage >= 50 -> Icons.Default.NetworkWifi3Bar
                    // Reached only for values from 25 to 49. Anything lower, including negative
                    // values, falls to one bar.
                    network.signalPercentage >= 25 -> Icons.Default.NetworkWifi2Bar
                    else -> Icons.Default.NetworkWifi1Bar
                },
                contentDescription = "Señal: ${network.signalPercentage}%",
                modifier = Modifier.size(24.dp),
                tint = if (network.signalPercentage >= 75) {
                    // Only 75 or above gets the tertiary tint.
                    MaterialTheme.colorScheme.tertiary
                } else {
                    // Every value below 75 is tinted with the error colour, so a three-bar signal
                    // at 60 is shown in error colour.
                    MaterialTheme.colorScheme.error
                }
            )
        }
    }
}

/**
 * ⚠️ Advertencia de red insegura
 */
@Composable
fun NetworkSecurityWarning(modifier: Modifier = Modifier) {
    // The caller's modifier is applied before fillMaxWidth, so external padding wraps the
    // full-width card.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer
        ),
        border = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.error
        )
    ) {
        // Contents are stacked with 16 dp spacing: the header, the message, the risks and the
        // recommendations.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Encabezado con icono
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This icon has a content description, unlike the decorative warning icon in
                // CurrentNetworkItem.
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = "Advertencia",
                    tint = MaterialTheme.colorScheme.error,
                    modifier = Modifier.size(32.dp)
                )
                // The heading is in the error colour, while the body text uses onErrorContainer.
                Text(
                    text = "RED INSEGURA DETECTADA",
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }

            // Mensaje de advertencia
            Text(
                text = "⚠️ Esta red tiene vulnerabilidades de seguridad",
                color = MaterialTheme.colorScheme.onErrorContainer,
                lineHeight = 20.sp
            )

            // Detalles de riesgos
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The risk bullets are static and do not depend on the network shown.
                Text(
                    text = "• Cifrado débil o ausente",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall
                )
                // Second static risk line.
                Text(
                    text = "• Posible espionaje de tráfico",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall
                )
                // Third static risk line.
                Text(
                    text = "• Ataques man-in-the-middle",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Recomendaciones
            Text(
                text = "📌 RECOMENDACIONES:",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )

            // The four recommendations form one Text joined with newlines, so they wrap and space
            // as a single paragraph with an 18 sp line height.
            Text(
                text = "• Evita realizar transacciones bancarias\n" +
                        "• Usa redes móviles o VPN cuando sea posible\n" +
                        "• No ingreses contraseñas sensibles\n" +
                        "• La app Firewall puede proteger tu navegación",
                color = MaterialTheme.colorScheme.onErrorContainer,
                lineHeight = 18.sp,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * 📂 Item de advertencia de seguridad
 */
@Composable
fun SecurityWarningItem(text: String) {
    // Used for the bullets in the open-network card of CurrentNetworkItem, on an errorContainer
    // background.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The bullet uses the error colour and the text uses onErrorContainer, so the dot stands
        // out from the item.
        Text(
            text = "•",
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
        // The item text is smaller than the bullet so that the dot leads each line.
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * 🔍 Extensión para obtener nombre legible del filtro
 */
fun SecurityFilter.getDisplayName(): String = when (this) {
    // A when expression with no else, so the compiler requires a branch for each SecurityFilter
    // entry, and adding an entry breaks the build until a label is added here. These labels are
    // what the filter chips display.
    SecurityFilter.ALL -> "Todas"
    SecurityFilter.SECURE -> "Seguras"
    SecurityFilter.CAUTION -> "Precaución"
    SecurityFilter.INSECURE -> "Inseguras"
}
