/*
 * Describes the upstream DNS resolvers a user can pick. Each constant carries a Spanish label and
 * description, an IPv4 address and a text summary of what it filters. fromIpAddress turns a stored
 * address back into a constant.
 */
package com.example.carissaexcubitor.security.firewall.domain

/**
 * Known upstream DNS providers with meaningful names and descriptions.
 */
enum class UpstreamDnsProvider(
    val displayName: String,
    val description: String,
    val ipAddress: String,
    val filters: String
) {
    /**
     * Also serves as the fallback in fromIpAddress for any address no other constant matches.
     */
    GOOGLE(
        displayName = "Google DNS",
        description = "Sin filtros. Máxima compatibilidad",
        ipAddress = "8.8.8.8",
        filters = "Ninguno"
    ),
    QUAD9(
        displayName = "Quad9",
        description = "Bloquea malware y phishing automáticamente",
        ipAddress = "9.9.9.9",
        filters = "Malware, Phishing"
    ),
    CLOUDFLARE_FAMILY(
        displayName = "Cloudflare for Families",
        description = "Bloquea malware y contenido adulto",
        ipAddress = "1.1.1.3",
        filters = "Malware, Adulto"
    ),
    ADGUARD(
        displayName = "AdGuard DNS",
        description = "Bloquea publicidad, trackers y malware",
        ipAddress = "94.140.14.14",
        filters = "Ads, Trackers, Malware"
    ),
    CLEANBROWSING_FAMILY(
        displayName = "CleanBrowsing Family",
        description = "Protección completa: malware, adulto, redes sociales",
        ipAddress = "185.228.168.168",
        filters = "Malware, Adulto, Social Media"
    );

    companion object {
        /**
         * Get provider by IP address. Returns GOOGLE as default.
         */
        fun fromIpAddress(ip: String): UpstreamDnsProvider {
            return values().firstOrNull { it.ipAddress == ip } ?: GOOGLE
        }
    }
}
