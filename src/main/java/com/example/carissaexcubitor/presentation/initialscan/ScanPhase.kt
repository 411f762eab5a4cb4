/*
 * Lists the scan stages in the order the ViewModel shows them, each with the Spanish status text
 * for that stage.
 */
package com.example.carissaexcubitor.presentation.initialscan

enum class ScanPhase(val displayName: String) {
    DEVICE("Analizando seguridad del dispositivo..."),
    APPS("Verificando aplicaciones instaladas..."),
    STORAGE("Analizando almacenamiento..."),
    FILES("Escaneando archivos descargados..."),
    NETWORK("Comprobando redes WiFi..."),
    COMPLETED("Análisis completado")
}
