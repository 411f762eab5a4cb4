package com.example.carissaexcubitor.util

import android.os.Build

/**
 * Fabricantes cuya gestión de batería detiene apps en segundo plano, y cómo permitir el inicio
 * automático en cada uno.
 */
object DeviceManufacturerHelper {
    private val instructions = mapOf(
        "xiaomi" to "Ajustes > Apps > Administrar apps > Carissa Excubitor > Inicio automático: activar. Ahorro de batería: Sin restricciones.",
        "huawei" to "Ajustes > Batería > Inicio de aplicaciones > Carissa Excubitor: gestionar manualmente y activar todo.",
        "honor" to "Ajustes > Batería > Inicio de aplicaciones > Carissa Excubitor: gestionar manualmente y activar todo.",
        "oppo" to "Ajustes > Batería > Carissa Excubitor: permitir actividad en segundo plano e inicio automático.",
        "realme" to "Ajustes > Batería > Carissa Excubitor: permitir actividad en segundo plano e inicio automático.",
        "vivo" to "Ajustes > Batería > Consumo en segundo plano: permitir para Carissa Excubitor.",
        "oneplus" to "Ajustes > Batería > Optimización de batería > Carissa Excubitor: No optimizar.",
        "samsung" to "Ajustes > Mantenimiento del dispositivo > Batería > Apps sin restricciones: añadir Carissa Excubitor."
    )

    private val manufacturer: String get() = Build.MANUFACTURER.lowercase()

    fun hasAggressiveBatteryManagement(): Boolean = manufacturer in instructions

    fun getManufacturerName(): String = Build.MANUFACTURER.replaceFirstChar { it.uppercase() }

    fun getAutostartInstructions(): String = instructions[manufacturer]
        ?: "Ajustes > Batería: permite que Carissa Excubitor funcione en segundo plano sin restricciones."
}
