/*
 * Holds the app's fixed palette as top-level Compose Color constants, split into dark and light
 * sets that Theme.kt maps onto Material 3 color slots. Status tones such as error, success and
 * warning come in Dark and Light pairs. Small composable helpers return one member of a pair from
 * a Boolean that defaults to the system dark-mode setting. Translucent tones at the end supply
 * glass borders, scrims and tinted containers.
 */
package com.example.carissaexcubitor.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ── Backgrounds ───────────────────────────────────────────────────────────────
val CyberBlack                 = Color(0xFF000000)
/**
 * Each literal is packed as 0xAARRGGBB, so a leading FF means the colour is fully opaque.
 */
val CyberSurface               = Color(0xFF0A0A0A)
val CyberSurfaceCard           = Color(0xFF111111)
val CyberTextMain              = Color(0xFFFFFFFF)
val CyberTextSecondary         = Color(0xFFB0BEC5)
val CyberWhiteBg               = Color(0xFFFFFFFF)
val CyberLightSurface          = Color(0xFFF5F7F8)
val CyberLightSurfaceCard       = Color(0xFFFFFFFF)
val CyberLightTextMain         = Color(0xFF111111)
val CyberLightTextSecondary    = Color(0xFF37474F)

// ── Accent Colors ─────────────────────────────────────────────────────────────
val CyberCyan                  = Color(0xFF11919D)   // Primary Cyan
val CyberTeal                  = Color(0xFF056373)   // Secondary
val CyberCyanElectric          = Color(0xFF80DEEA)   // Electric Cyan

// ── Status Colors Per Scheme ──────────────────────────────────────────────────
val CyberErrorDark             = Color(0xFFFF5252)
/**
 * Each status tone has a Dark member here and a Light member below; the helper functions choose
 * between the two of each pair.
 */
val CyberSuccessDark           = Color(0xFF00E676)
val CyberWarningDark           = Color(0xFFFFD740)
val CyberOrangeDark            = Color(0xFFFF9800)   // Sunset Orange
val CyberPinkDark              = Color(0xFFE91E63)

val CyberErrorLight            = Color(0xFFB00020)
val CyberSuccessLight          = Color(0xFF119D60)
val CyberWarningLight          = Color(0xFFF9A825)
val CyberOrangeLight           = Color(0xFFEF6C00)   // Deep Orange
val CyberPinkLight             = Color(0xFFC2185B)

// ── Semantic Util Helpers ─────────────────────────────────────────────────────
@Composable fun errorColor(darkTheme: Boolean = isSystemInDarkTheme()): Color = if (darkTheme) CyberErrorDark else CyberErrorLight
/**
 * Like errorColor, each helper defaults darkTheme to the system setting rather than to the value
 * CarissaExcubitorTheme was given, so callers under a forced theme should pass darkTheme
 * explicitly to keep status colours in step. Example: successColor(true) returns CyberSuccessDark,
 * and successColor(false) returns CyberSuccessLight.
 */
@Composable fun successColor(darkTheme: Boolean = isSystemInDarkTheme()): Color = if (darkTheme) CyberSuccessDark else CyberSuccessLight
@Composable fun warningColor(darkTheme: Boolean = isSystemInDarkTheme()): Color = if (darkTheme) CyberWarningDark else CyberWarningLight
@Composable fun orangeColor(darkTheme: Boolean = isSystemInDarkTheme()): Color = if (darkTheme) CyberOrangeDark else CyberOrangeLight
@Composable fun pinkColor(darkTheme: Boolean = isSystemInDarkTheme()): Color = if (darkTheme) CyberPinkDark else CyberPinkLight

// ── Glass / Overlay transparent tones ─────────────────────────────────────────
val CyberGlassBorder           = Color(0x1AFFFFFF)
/**
 * These tones are translucent white or black: alpha 0x0D is 13 of 255, about 5% opacity, and 0x33
 * is 51, about 20%, so they tint whatever lies beneath instead of covering it.
 */
val CyberGlassFill             = Color(0x0DFFFFFF)
val CyberLightBorder           = Color(0x33000000)

// ── Material 3 Slot Colors ────────────────────────────────────────────────────
val CyberDarkTertiaryContainer = Color(0x4D00E676) // Success-themed container for Dark
/**
 * Same value as CyberGlassBorder but a separate constant, so the dark surfaceTint slot and the
 * dark outline slot can be edited apart.
 */
val CyberDarkSurfaceTint       = Color(0x1AFFFFFF) // Surface tint for Dark
val CyberDarkErrorContainer    = Color(0x4DFF5252) // Error-themed container for Dark
val CyberDarkScrim             = Color(0xE6000000) // Deep glassy scrim for Dark

/**
 * Light containers reuse the RGB of an accent at low alpha. For example, 0x1A11919D is CyberCyan
 * at about 10% opacity, so it reads as a pale tint over the white background.
 */
val CyberLightPrimaryContainer   = Color(0x1A11919D) // Cyan-tinted container
val CyberLightSecondaryContainer = Color(0x1A056373) // Teal-tinted subtle container
val CyberLightTertiaryContainer  = Color(0x33119D60) // Success-tinted container
val CyberLightSurfaceTint        = Color(0x33000000) // Subtle dark surface tint
val CyberLightErrorContainer     = Color(0x33B00020) // Error-tinted container
