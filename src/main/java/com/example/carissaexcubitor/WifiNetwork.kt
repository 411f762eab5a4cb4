package com.example.carissaexcubitor

/**
 * Plain value holder; equality and copies come from the data class, comparing all three fields.
 */
data class WifiNetwork(
    // SSID: El nombre público de la red WiFi (Ej: "MiRedCasa")

    val ssid: String,

    // SEGURIDAD: Por si es "WPA2", "WPA3" o "Sin Contraseña"
    val security: String,

    // SIGNAL: Qué tan fuerte es la señal (un número)
    val signalLevel: Int
)
