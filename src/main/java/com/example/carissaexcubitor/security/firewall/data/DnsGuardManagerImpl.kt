package com.example.carissaexcubitor.security.firewall.data

import com.example.carissaexcubitor.security.firewall.domain.DnsGuardManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementación del gestor de seguridad DNS.
 * Orquestación en cascada: Local -> Google Safe Browsing.
 */
@Singleton
class DnsGuardManagerImpl @Inject constructor(
    private val localBlocklist: LocalBlocklistDataSource,
    private val safeBrowsing: SafeBrowsingRepository
) : DnsGuardManager {

    override suspend fun checkDomain(domain: String): DnsGuardManager.Verdict {
        // 1. Verificar en lista local
        if (localBlocklist.isBlocked(domain)) {
            // The local list is checked first, so locally blocked domains never reach Safe
            // Browsing.
            return DnsGuardManager.Verdict.BLOCKED_LOCAL
        }

        // 2. Verificar en Google Safe Browsing (Inteligencia avanzada)
        // Optimización: No gastamos cuota en dominios obviamente legítimos
        if (shouldCheckWithSafeBrowsing(domain)) {
            try {
                // Only a true result blocks; a false result falls through to SAFE.
                if (safeBrowsing.checkUrl(domain)) {
                    return DnsGuardManager.Verdict.BLOCKED_SAFE_BROWSING
                }
            } catch (e: Exception) {
                // Si falla la red, no bloqueamos por defecto para no romper la experiencia del usuario
                return DnsGuardManager.Verdict.SAFE
            }
        }

        return DnsGuardManager.Verdict.SAFE
    }

    private fun shouldCheckWithSafeBrowsing(domain: String): Boolean {
        // Ignorar dominios confiables
        val trustedDomains = setOf(
            "google.com", "googleapis.com", "gstatic.com", "googleusercontent.com",
            "facebook.com", "fbcdn.net", "instagram.com",
            "microsoft.com", "windows.com", "live.com",
            "apple.com", "icloud.com",
            "amazon.com", "cloudfront.net",
            "twitter.com", "x.com",
            "youtube.com", "ytimg.com"
        )
        
        // A domain matches only exactly or as a subdomain after a dot, so "mail.google.com" skips
        // Safe Browsing but "evilgoogle.com" does not.
        if (trustedDomains.any { domain == it || domain.endsWith(".$it") }) return false

        // Dominios que parecen de tracking/ads o extraños
        val suspiciousTlds = setOf(".xyz", ".top", ".tk", ".ml", ".ga", ".cf", ".gq")
        // Every path from here returns true, so any domain outside the trusted set is sent to Safe
        // Browsing.
        if (suspiciousTlds.any { domain.endsWith(it) }) return true
        if (domain.count { it.isDigit() } > domain.length / 2) return true // Muchos números (común en malware)
        if (domain.length > 40) return true // Dominios excesivamente largos
        // Los demás dominios no confiables también se verifican
        return true
    }
}
