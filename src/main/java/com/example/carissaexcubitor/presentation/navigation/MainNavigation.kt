/*
 * Shows the app's gated entry flow and main shell, and draws an animated heartbeat-style line
 * under the top bar. MainNavigation checks three gates in order: onboarding, then login, then the
 * initial scan. Each unmet gate renders its own full screen and returns early, so nothing after it
 * is composed. Once all three pass, a Scaffold wraps the NavHost built by NavigationGraph. The
 * NavHost controller's current route sets the title and whether the bars show. Home state from the
 * shared HomeViewModel picks the colour and variant that VitalityBorder animates.
 */
package com.example.carissaexcubitor.presentation.navigation

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.carissaexcubitor.domain.model.OverallHealth
import com.example.carissaexcubitor.presentation.auth.AuthViewModel
import com.example.carissaexcubitor.presentation.auth.LoginScreen
import com.example.carissaexcubitor.presentation.home.HomeScreen
import com.example.carissaexcubitor.presentation.home.HomeViewModel
import com.example.carissaexcubitor.presentation.initialscan.InitialScanScreen
import com.example.carissaexcubitor.presentation.lock.LockScreen
import com.example.carissaexcubitor.presentation.onboarding.OnboardingScreen
import com.example.carissaexcubitor.ui.theme.CyberCyan
import com.example.carissaexcubitor.ui.theme.CyberErrorDark
import com.example.carissaexcubitor.ui.theme.CyberSuccessDark
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Sweeps a lit trail, 30% of the width, from left to right along a fixed waveform, then restarts.
 * The part of the trail that runs past the right edge reappears at the left edge.
 */
@Composable
fun VitalityBorder(
    color: Color,
    variant: VitalityVariant = VitalityVariant.Healthy,
    height: Dp = 2.dp,
    modifier: Modifier = Modifier
) {
    // Sweep period per variant in milliseconds. Because VitalityVariant has only three cases, the
    // else branch covers only Healthy.
    val duration = when (variant) {
        VitalityVariant.Tachycardia -> 1000
        VitalityVariant.Dead -> 3000
        else -> 2000
    }

    val infiniteTransition = rememberInfiniteTransition(label = "vitality_anim")
    // Runs linearly from 0 to 1, then jumps back to 0 because of RepeatMode.Restart. Multiplied by
    // the width, it gives the trail's tail position.
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(duration, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "progress"
    )

    // With the default height of 2.dp, the canvas still gets at least 12.dp, so the waveform has
    // vertical room.
    Canvas(modifier = modifier.fillMaxWidth().height(height.coerceAtLeast(12.dp))) {
        val width = size.width
        val h = size.height
        val centerY = h / 2
        // Waveform offsets are added to centerY. Canvas y grows downward, so a negative offset
        // such as the -amp spike in beat is drawn upward.
        val amp = h * 0.8f
        
        // Parámetros del Pulso (El "Barrido")
        val pulseLength = width * 0.3f // Longitud de la estela luminosa (30% de la barra)
        // startX is the dim tail of the trail. The bright head sits at startX + pulseLength, so
        // the head leads the sweep.
        val startX = progress * width
        
        // Dibujamos una polilínea que se desvanece a lo largo del barrido
        val steps = 40
        // The trail is split into 40 straight segments. For example, with width 1000 the trail is
        // 300 px long, so each segment covers 7.5 px.
        for (i in 0 until steps) {
            val fraction = i.toFloat() / steps
            val nextFraction = (i + 1).toFloat() / steps
            
            // El alpha es 0 al inicio de la estela y máximo en la punta
            // Usamos una potencia para que la "punta" sea muy brillante y la cola se disipe rápido
            val alpha = fraction.pow(3) 
            
            // x1 and x2 may go past the width. The first branch draws the part inside the bar, and
            // the wrap branch draws the overflow.
            val x1 = startX + fraction * pulseLength
            val x2 = startX + nextFraction * pulseLength
            
            // xc2 is clamped to the width, so a segment that straddles the right edge is cut
            // exactly at the edge.
            if (x1 < width) {
                val xc1 = x1
                val xc2 = min(x2, width)
                
                // The waveform is sampled at absolute positions in the bar, not relative to the
                // trail. The shape therefore stays still, and only the lit window moves across it.
                val y1 = centerY + staticWaveformY(variant, amp, xc1 / width)
                val y2 = centerY + staticWaveformY(variant, amp, xc2 / width)
                
                drawLine(
                    color = color.copy(alpha = alpha),
                    start = Offset(xc1, y1),
                    end = Offset(xc2, y2),
                    strokeWidth = 4f,
                    cap = StrokeCap.Round
                )
            }
            
            // Soporte para "Wrap Around" (si el pulso sale por un lado y entra por el otro)
            if (x2 > width && x1 < width + pulseLength) {
                // Overflow is shifted left by one width. For example, with width 1000 and progress
                // 0.9 the trail spans 900–1200, and a segment at 1095–1102.5 is drawn at 95–102.5.
                // The second condition of the surrounding check is met by every segment, because
                // x1 never exceeds startX + 0.975 × pulseLength and startX is at most width.
                val wrapX1 = x1 - width
                val wrapX2 = x2 - width
                // For a segment that straddles the edge, wrapX1 is negative and is clamped to 0.
                // The two pieces then meet at the right and left edges with matching waveform
                // samples.
                if (wrapX2 > 0) {
                    val xc1 = max(0f, wrapX1)
                    val xc2 = wrapX2
                    val y1 = centerY + staticWaveformY(variant, amp, xc1 / width)
                    val y2 = centerY + staticWaveformY(variant, amp, xc2 / width)
                    drawLine(
                        color = color.copy(alpha = alpha),
                        start = Offset(xc1, y1),
                        end = Offset(xc2, y2),
                        strokeWidth = 4f,
                        cap = StrokeCap.Round
                    )
                }
            }
        }
    }
}

/**
 * Returns a square-stepped spike of half-width scale around center, in units of the normalized bar
 * position. It is 0 outside center ± scale. With x as the scaled offset, the shape is: a small dip
 * rising to 0.04 × amp on -0.2..0, a -amp peak on 0..0.2, a 0.4 × amp trough on 0.2..0.4, and flat
 * elsewhere. For example, with center 0.5 and scale 0.15, position 0.52 gives x ≈ 0.133, which
 * lands in the peak step.
 */
private fun beat(normalizedX: Float, center: Float, scale: Float, amp: Float): Float {
    val dist = abs(normalizedX - center)
    // Points outside the window return early. Inside it, x falls in -1..1, so only the when steps
    // decide the value.
    if (dist > scale) return 0f
    val x = (normalizedX - center) / scale
    // There is no interpolation between steps. The sloped edges seen on screen come only from
    // drawLine joining neighbouring samples.
    return when {
        x < -0.2f -> 0f
        x < 0f -> 0.2f * amp * (x + 0.2f)
        x < 0.2f -> -amp
        x < 0.4f -> 0.4f * amp
        else -> 0f
    }
}

/**
 * Maps a normalized x to a vertical offset. Healthy has one beat at mid-bar. Dead is a flat line.
 * Tachycardia has two beats that sum without overlapping, because their windows are 0.23–0.47 and
 * 0.53–0.77.
 */
private fun staticWaveformY(variant: VitalityVariant, amp: Float, normalizedX: Float): Float {
    return when (variant) {
        VitalityVariant.Healthy -> beat(normalizedX, 0.5f, 0.15f, amp)
        VitalityVariant.Tachycardia -> {
            val b1 = beat(normalizedX, 0.35f, 0.12f, amp)
            val b2 = beat(normalizedX, 0.65f, 0.12f, amp * 0.85f)
            // The ripple peaks at 5% of amp. Its period is 2π/50, about 0.126 of the width, so
            // roughly eight waves fit across the bar.
            val flutter = sin(normalizedX * 50f) * amp * 0.05f
            b1 + b2 + flutter
        }
        VitalityVariant.Dead -> 0f
    }
}

/**
 * initialDestination is an external navigation request. Only the value "security" is acted on, and
 * onDestinationHandled is called only after that navigation.
 */
@Composable
fun MainNavigation(initialDestination: String? = null, onDestinationHandled: () -> Unit = {}) {
    val navController = rememberNavController()
    val authViewModel: AuthViewModel = hiltViewModel()
    val authState by authViewModel.uiState.collectAsState()
    // The same HomeViewModel instance drives the border colour here and is passed down to
    // HomeScreen, so both read one uiState.
    val homeViewModel: HomeViewModel = hiltViewModel()
    val homeState by homeViewModel.uiState.collectAsState()
    
    val context = LocalContext.current
    // Remembered so that getSharedPreferences is not called again on every recomposition.
    val prefs = remember { context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE) }
    
    // IMPORTANTE: Cargar estados desde prefs y mantenerlos como State reactivo
    var onboardingComplete by remember { mutableStateOf(prefs.getBoolean("onboarding_complete", false)) }
    // Both flags are read from prefs only on the first composition. After that, they change only
    // through the gate callbacks below.
    var initialScanComplete by remember { mutableStateOf(prefs.getBoolean("initial_scan_complete", false)) }

    // Log para depuración de navegación
    Timber.d("MainNavigation recomposición: onboarding=$onboardingComplete, initialScan=$initialScanComplete, isLoggedIn=${authState.isLoggedIn}")

    // Onboarding (primer uso) - mostrar antes de todo
    if (!onboardingComplete) {
        // Logged on every recomposition while onboarding is pending.
        Timber.d("MainNavigation: onboarding_complete=false - mostrando OnboardingScreen")
        // The callback flips only the remembered state. The onboarding_complete preference is not
        // written in this code.
        OnboardingScreen(
            onComplete = {
                Timber.i("OnboardingScreen callback onComplete - actualizando State")
                onboardingComplete = true
            }
        )
        return
    }

    // Bloquear acceso si no está logueado
    if (!authState.isLoggedIn) {
        // The callback does nothing. This gate opens only when the collected authState.isLoggedIn
        // becomes true and triggers a recomposition.
        LoginScreen(onLoginSuccess = {})
        return
    }

    // Primera ejecución (escaneo inicial)
    if (!initialScanComplete) {
        // The preference is written before the state is flipped. The next launch then reads true
        // and skips the scan.
        InitialScanScreen(
            onComplete = {
                prefs.edit().putBoolean("initial_scan_complete", true).apply()
                initialScanComplete = true
            }
        )
        return
    }

    // Navigation & Destinations estándar
    LaunchedEffect(initialDestination) {
        // The effect is keyed on initialDestination, so it runs again whenever a new value
        // arrives. Any value other than "security" is ignored.
        if (initialDestination == "security") {
            Timber.i("MainNavigation: Navegando a Security desde notificación")
            // The plain route matches the optional initialTab query, so Security opens with the
            // default tab 0. The NavHost below sets the graph after this effect starts, so the
            // first back stack entry is awaited before navigating.
            navController.currentBackStackEntryFlow.first()
            navController.navigate(Screen.Security.route) { launchSingleTop = true }
            // Called only after the navigate call returns, so the caller learns the request was
            // consumed.
            onDestinationHandled()
        }
    }

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // The Security destination is registered with a "?initialTab={initialTab}" suffix. Cutting at
    // '?' makes it compare equal to Screen.Security.route for the title and tab matching. A null
    // route gives a null baseRoute and falls to the default title.
    val baseRoute = currentRoute?.split("?")?.firstOrNull()
    
    // Routes not listed here, such as detail and firewall screens, show the app name. Those
    // screens have no bars anyway.
    val currentTitle = when (baseRoute) {
        Screen.Home.route -> "PANEL DE CONTROL"
        Screen.Security.route -> "CENTRO DE SEGURIDAD"
        Screen.Settings.route -> "CONFIGURACIÓN"
        Screen.Apps.route -> "GESTOR DE APLICACIONES"
        Screen.Files.route -> "GESTOR DE ARCHIVOS"
        Screen.Junk.route -> "LIMPIEZA DE SISTEMA"
        Screen.Device.route -> "INFO DEL DISPOSITIVO"
        Screen.Lock.route -> "BLOQUEO DE APP"
        Screen.Network.route -> "SEGURIDAD DE RED"
        Screen.Permissions.route -> "PERMISOS"
        else -> "CARISSA EXCUBITOR"
    }

    val bottomNavItems = listOf(
        BottomNavItem.Home,
        BottomNavItem.Security,
        BottomNavItem.Settings
    )

    // Both the top bar and the bottom bar appear only on the three tab routes. Every other
    // destination fills the screen without them.
    val showBottomBar = baseRoute in bottomNavItems.map { it.route } 

    // Lógica de Color Estabilizada
    val (vitalityVariant, targetBorderColor) = remember(homeState.isScanning, homeState.systemHealth?.overallHealth) {
        val scanning = homeState.isScanning
        val health = homeState.systemHealth?.overallHealth
        
        if (scanning) VitalityVariant.Healthy to CyberCyan
        else if (health != OverallHealth.Good) VitalityVariant.Tachycardia to CyberErrorDark
        else VitalityVariant.Healthy to CyberSuccessDark
    }

    // Colour changes cross-fade over 500 ms, while the variant switches at once.
    val animatedBorderColor by animateColorAsState(targetBorderColor, animationSpec = tween(500), label = "color")

    Scaffold(
        topBar = {
            if (showBottomBar) {
                // The Box overlays the border on the app bar's bottom edge.
                Box {
                    CenterAlignedTopAppBar(
                        title = { Text(text = currentTitle) },
                        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                            containerColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f),
                            titleContentColor = MaterialTheme.colorScheme.primary
                        )
                    )
                    VitalityBorder(
                        color = animatedBorderColor,
                        variant = vitalityVariant,
                        modifier = Modifier.align(Alignment.BottomCenter)
                    )
                }
            }
        },
        bottomBar = {
            if (showBottomBar) {
                // The colour is read in composable scope because the drawBehind lambda is a
                // DrawScope and cannot read MaterialTheme. It draws a 1dp hairline across the top
                // of the bar.
                val borderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.1f)
                NavigationBar(
                    modifier = Modifier.drawBehind {
                        drawLine(
                            color = borderColor,
                            start = Offset(0f, 0f),
                            end = Offset(size.width, 0f),
                            strokeWidth = 1.dp.toPx()
                        )
                    },
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    tonalElevation = 0.dp
                ) {
                    // A tab is highlighted by comparing base routes. This lets Security stay
                    // selected even when it was opened with an initialTab argument.
                    bottomNavItems.forEach { item ->
                        val isSelected = baseRoute == item.route
                        NavigationBarItem(
                            icon = { Icon(item.icon, contentDescription = item.label) },
                            label = { Text(item.label) },
                            selected = isSelected,
                            onClick = {
                                // Siempre navegar al tab principal sin argumentos
                                navController.navigate(item.route) {
                                    // Limpiar hasta el inicio (Home) para que el back button 
                                    // siempre vuelva a Home en lugar de saltar entre tabs
                                    popUpTo(Screen.Home.route) {
                                        saveState = false // No guardar estado de otros tabs
                                    }
                                    launchSingleTop = true // Evitar duplicados de la misma ruta
                                    restoreState = false // No restaurar estados anteriores
                                }
                            },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = MaterialTheme.colorScheme.primary,
                                selectedTextColor = MaterialTheme.colorScheme.primary,
                                unselectedIconColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                                unselectedTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                                indicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                            )
                        )
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Passes the same homeViewModel so the graph does not create a second instance.
            NavigationGraph(navController = navController, homeViewModel = homeViewModel)
        }
    }
}

/**
 * Registers every destination on one controller, with Home as the start destination and the root
 * that tab navigation pops back to. Most destinations come from factories that take the
 * controller. They are invoked either with the AnimatedContentScope receiver and the back stack
 * entry, or through invoke on the route object with the entry.
 */
@Composable
fun NavigationGraph(navController: NavHostController, homeViewModel: HomeViewModel) {
    NavHost(
        navController = navController,
        startDestination = Screen.Home.route
    ) {
        composable(Screen.Home.route) { HomeScreen(navController = navController, viewModel = homeViewModel) }
        // initialTab is an optional integer query argument with default 0. Navigating to the bare
        // Security route matches this pattern and opens tab 0. Appending "?initialTab=n" selects
        // another tab.
        composable(Screen.Security.route + "?initialTab={initialTab}", arguments = listOf(navArgument("initialTab") { type = NavType.IntType; defaultValue = 0 })) { SecurityDestination(navController)(this, it) }
        composable(Screen.Apps.route) { AppsDestination(navController)(this, it) }
        composable(Screen.Junk.route) { JunkDestination(navController)(this, it) }
        composable(Screen.Device.route) { DeviceDestination(navController)(this, it) }
        // LockScreen is the one destination besides Home that is composed directly, taking only
        // the controller.
        composable(Screen.Lock.route) { LockScreen(navController = navController) }
        composable(Screen.Settings.route) { SettingsDestination(navController)(this, it) }
        composable(Screen.BatteryDetail.route) { BatteryDetailDestination(navController)(this, it) }
        composable(Screen.RamDetail.route) { RamDetailDestination(navController)(this, it) }
        composable(Screen.StorageDetail.route) { StorageDetailDestination(navController)(this, it) }
        composable(Screen.FirewallStatus.route) { with(FirewallStatusRoute(navController)) { invoke(it) } }
        composable(Screen.FirewallLogs.route) { with(FirewallLogsRoute(navController)) { invoke(it) } }
        composable(Screen.BlocklistManager.route) { with(BlocklistManagerRoute(navController)) { invoke(it) } }
        composable(Screen.FirewallSettings.route) { with(FirewallSettingsRoute(navController)) { invoke(it) } }
        composable(Screen.Network.route) { with(NetworkScreenRoute(navController)) { invoke(it) } }
        composable(Screen.Permissions.route) { with(PermissionsRoute(navController)) { invoke(it) } }
        composable(Screen.JunkGenerator.route) { with(JunkGeneratorTestRoute(navController)) { invoke(it) } }
        composable(Screen.Files.route) { EnhancedFilesDestination(navController)(this, it) }
        composable(Screen.DangerousDownloads.route) { DangerousDownloadsDestination(navController)(this, it) }
    }
}
