package com.example.carissaexcubitor.data.scanner

import android.net.Uri

/**
 * Revisión de enlaces sin conexión: lista de bloqueo conocida y patrones típicos de phishing.
 */
class GoogleSafeBrowsingScanner {

    fun isUrlInBlacklist(url: String): Boolean {
        val host = hostOf(url) ?: return false
        return BLACKLIST.any { host == it || host.endsWith(".$it") }
    }

    fun detectPhishingPatterns(url: String): Boolean {
        val host = hostOf(url) ?: return false
        val lower = url.lowercase()
        return IP_HOST.matches(host) ||
            host.startsWith("xn--") || host.contains(".xn--") ||
            '@' in lower.substringAfter("://").substringBefore('/') ||
            host.count { it == '.' } >= 4 ||
            host in URL_SHORTENERS ||
            (SUSPICIOUS_WORDS.any { it in lower } && BRANDS.any { it in host && !Regex("""(^|\.)$it(\.com?)?\.([a-z]{2}|com)$""").containsMatchIn(host) })
    }

    private fun hostOf(url: String): String? = Uri.parse(url).host?.lowercase()

    companion object {
        private val BLACKLIST = setOf("testsafebrowsing.appspot.com", "malware.testing.google.test")
        private val IP_HOST = Regex("""\d{1,3}(\.\d{1,3}){3}""")
        private val URL_SHORTENERS = setOf("bit.ly", "tinyurl.com", "goo.gl", "t.co", "is.gd", "cutt.ly")
        private val SUSPICIOUS_WORDS = listOf("login", "verify", "verificar", "account", "cuenta", "secure", "update", "banco")
        private val BRANDS = listOf("paypal", "google", "apple", "microsoft", "netflix", "amazon", "facebook", "whatsapp")
    }
}
