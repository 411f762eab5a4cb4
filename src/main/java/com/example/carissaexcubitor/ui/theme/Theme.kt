/*
 * Builds the app's Material 3 theme from two fixed color schemes assembled from the Color.kt
 * palette. A composable picks one scheme, or the wallpaper-based dynamic scheme on Android 12 and
 * newer when asked, and wraps content in MaterialTheme. The chosen scheme flows through
 * MaterialTheme to every child. A SideEffect pushes the same background colour and icon contrast
 * to the Activity window after composition.
 */
package com.example.carissaexcubitor.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Dark scheme: near-black surfaces with white text, a cyan primary and the green success tone as
 * tertiary. Any slot not named here keeps the darkColorScheme default.
 */
private val CyberDarkScheme = darkColorScheme(
    // Primary — Cyan
    primary                  = CyberCyan,
    onPrimary                = CyberTextMain,
    primaryContainer         = CyberTeal,
    onPrimaryContainer       = CyberTextMain,

    // Secondary — Teal
    secondary                = CyberTeal,
    onSecondary              = CyberTextMain,
    secondaryContainer       = CyberSurfaceCard,
    onSecondaryContainer     = CyberTextSecondary,

    // Tertiary — Success/Green accent
    tertiary                 = CyberSuccessDark,
    onTertiary               = CyberBlack,
    tertiaryContainer        = CyberDarkTertiaryContainer, // Success background
    onTertiaryContainer      = CyberTextMain,

    // Surfaces — Deep Cyberpunk Dark
    background               = CyberBlack,
    onBackground             = CyberTextMain,
    surface                  = CyberSurface,
    onSurface                = CyberTextMain,
    surfaceVariant           = CyberSurfaceCard,
    onSurfaceVariant         = CyberTextSecondary,
    surfaceTint              = CyberDarkSurfaceTint, // Subtle white tint

    // Error
    error                    = CyberErrorDark,
    onError                  = CyberBlack,
    errorContainer           = CyberDarkErrorContainer, // Error background
    onErrorContainer         = CyberTextMain,

    // Outlines
    outline                  = CyberGlassBorder,
    outlineVariant           = CyberCyan,
    scrim                    = CyberDarkScrim,
)

/**
 * Light counterpart of the dark scheme, with the same cyan and teal accents but translucent tinted
 * containers and dark text on white surfaces. Unnamed slots take lightColorScheme defaults.
 */
private val CyberLightScheme = lightColorScheme(
    // Primary — Cyan
    primary                  = CyberCyan,
    onPrimary                = CyberWhiteBg,
    primaryContainer         = CyberLightPrimaryContainer,   // Light cyan container
    onPrimaryContainer       = CyberLightTextMain,

    // Secondary — Teal
    secondary                = CyberTeal,
    onSecondary              = CyberWhiteBg,
    secondaryContainer       = CyberLightSecondaryContainer, // Light teal container
    onSecondaryContainer     = CyberLightTextMain,

     // Tertiary — Success/Green accent
    tertiary                 = CyberSuccessLight,
    onTertiary               = CyberWhiteBg,
    tertiaryContainer        = CyberLightTertiaryContainer,   // Light green container
    onTertiaryContainer      = CyberLightTextMain,

    // Surfaces — Clean Light
    background               = CyberWhiteBg,
    onBackground             = CyberLightTextMain,
    surface                  = CyberLightSurface,
    onSurface                = CyberLightTextMain,
    surfaceVariant           = CyberLightSurfaceCard,
    onSurfaceVariant         = CyberLightTextSecondary,
    surfaceTint              = CyberLightSurfaceTint,

    // Error
    error                    = CyberErrorLight,
    onError                  = CyberWhiteBg,
    errorContainer           = CyberLightErrorContainer,
    onErrorContainer         = CyberLightTextMain,

    // Outlines
    outline                  = CyberLightBorder,
    outlineVariant           = CyberCyan,
    scrim                    = Color(0xE6000000),
)

/**
 * Root theme wrapper. darkTheme follows the system unless a caller forces it, and dynamicColor
 * takes effect only on API 31 or newer.
 */
@Composable
fun CarissaExcubitorTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is off by default; the custom schemes are used instead.
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Branch order matters because dynamic colour is tested before darkTheme. Example:
    // dynamicColor = true on API 30 fails the first test, so darkTheme = true yields
    // CyberDarkScheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // LocalContext is read only inside this branch, since the dynamic scheme builders need
            // a Context to fetch the system palette.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> CyberDarkScheme
        else      -> CyberLightScheme
    }

    val view = LocalView.current
    // isInEditMode is true in layout previews, where there is no real Activity window to tint, so
    // the window code is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the bar colours follow a theme
        // switch without any extra state.
        SideEffect {
            // The cast requires the view's context to be an Activity; any other context type would
            // throw ClassCastException here.
            val window = (view.context as Activity).window
            // Both bars take the scheme background, which is CyberBlack in the dark scheme and
            // CyberWhiteBg in the light one, so they blend with the screen behind them.
            window.statusBarColor     = colorScheme.background.toArgb()
            window.navigationBarColor = colorScheme.background.toArgb()
            WindowCompat.getInsetsController(window, view).apply {
                // Light-appearance bars draw dark icons, so they are enabled only when the theme
                // is light, keeping icons legible on the bar colour set above.
                isAppearanceLightStatusBars     = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // MaterialTheme publishes the chosen scheme and Typography to every composable inside content.
    MaterialTheme(
        colorScheme = colorScheme,
        typography  = Typography,
        content     = content
    )
}
