/*
 * Describes one scanned Wi-Fi network and derives display values from its raw fields: a coarse
 * signal percentage, a band label, and Spanish advice from SecurityLevel, which also carries
 * emoji, colour and label.
 */
package com.example.carissaexcubitor.domain.model

data class WifiNetwork(
    val ssid: String,
    val bssid: String,
    val signalStrength: Int,
    val frequency: Int,
    val capabilities: String,
    val securityLevel: SecurityLevel,
    val isConnected: Boolean = false
) {
    /**
     * Buckets signal strength in steps of 10 from -50 downward; for example, -65 fails the -60
     * check but passes -70, giving 60.
     */
    val signalPercentage: Int
        get() = when {
            signalStrength >= -50 -> 100
            signalStrength >= -60 -> 80
            signalStrength >= -70 -> 60
            signalStrength >= -80 -> 40
            signalStrength >= -90 -> 20
            else -> 10
        }

    /**
     * Range bounds are inclusive, so 2437 gives "2.4 GHz" and 5180 gives "5 GHz".
     */
    val frequencyBand: String
        get() = when (frequency) {
            in 2400..2500 -> "2.4 GHz"
            in 5000..6000 -> "5 GHz"
            else -> "Desconocida"
        }

    val securityRecommendation: String
        get() = when (securityLevel) {
            SecurityLevel.HIGH -> "Esta red usa cifrado seguro"
            SecurityLevel.MEDIUM -> "Considera usar WPA2-AES o WPA3"
            SecurityLevel.LOW -> "NO conectarse. Red altamente vulnerable"
        }

    // Nivel de seguridad
    enum class SecurityLevel(
        val emoji: String,
        val colorHex: String,
        val label: String,
        val description: String
    ) {
        /**
         * The caller passes the level in; each description only names the schemes that level is
         * meant to cover.
         */
        HIGH(
            emoji = "🟢",
            colorHex = "#00E676",
            label = "SEGURA",
            description = "WPA3 o WPA2-AES. Configuración robusta."
        ),
        MEDIUM(
            emoji = "🟡",
            colorHex = "#FFD740",
            label = "PRECAUCIÓN",
            description = "WPA2-TKIP o WPA. Posibles vulnerabilidades."
        ),
        LOW(
            emoji = "🔴",
            colorHex = "#FF5252",
            label = "INSEGURA",
            description = "WEP, abierta o WPS activo. Alto riesgo."
        )
    }
}
