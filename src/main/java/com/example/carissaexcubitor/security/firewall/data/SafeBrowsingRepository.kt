package com.example.carissaexcubitor.security.firewall.data

import com.example.carissaexcubitor.security.firewall.data.api.SafeBrowsingApi
import com.example.carissaexcubitor.security.firewall.data.api.ThreatEntry
import com.example.carissaexcubitor.security.firewall.data.api.ThreatInfo
import com.example.carissaexcubitor.security.firewall.data.api.ThreatMatchRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import timber.log.Timber

@Singleton
class SafeBrowsingRepository @Inject constructor(
    private val api: SafeBrowsingApi
) {

    // IMPORTANTE: Reemplaza "PLACEHOLDER_KEY" con tu key real para habilitar protección
    private val API_KEY = "PLACEHOLDER_KEY" 

    /**
     * Verifica si una URL es segura.
     * @return true si es maliciosa, false si es segura o hubo error (fail-safe).
     */
    suspend fun checkUrl(url: String): Boolean {
        // While the key still equals this literal, no request is sent: only URLs containing
        // "testsafebrowsing" count as threats, and everything else is allowed.
        if (API_KEY == "PLACEHOLDER_KEY") {
            Timber.w("Safe Browsing API Key no configurada. Usando modo fallback.")
            // Fallback para pruebas locales
            if (url.contains("testsafebrowsing")) return true 
            return false
        }

        // One URL per request; the other ThreatInfo fields keep their defaults.
        val request = ThreatMatchRequest(
            threatInfo = ThreatInfo(
                threatEntries = listOf(ThreatEntry(url))
            )
        )

        return try {
            val response = api.findThreatMatches(API_KEY, request)
            // A null or missing matches field means no threat. Reading index 0 is safe because the
            // list is non-empty here.
            if (!response.matches.isNullOrEmpty()) {
                Timber.w("Safe Browsing detectó amenaza en $url: ${response.matches[0].threatType}")
                true // Es una amenaza
            } else {
                Timber.d("Safe Browsing: $url limpio")
                false // Limpio
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Error consultando Safe Browsing API")
            // Fail-safe: si no podemos verificar, permitir y loguear el error.
            false
        }
    }
}
