/*
 * Decides whether a domain is blocked by combining a fixed allow set, a user blocklist and enabled
 * category lists, and stores the last two in private SharedPreferences. Both stored sets are
 * loaded once at construction into StateFlows. Each change writes a newly built set to preferences
 * and then publishes it. isBlocked checks the allow set first, so a domain in it is never blocked.
 * It then checks the user list and after that each enabled category's domains, matching a domain
 * exactly or as any subdomain. Category definitions come from BlocklistCategories, and only their
 * ids are stored here.
 */
package com.example.carissaexcubitor.security.firewall.data

import android.content.Context
import android.content.SharedPreferences
import com.example.carissaexcubitor.security.firewall.domain.BlocklistCategories
import com.example.carissaexcubitor.security.firewall.domain.BlocklistCategory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Fuente de datos para la blocklist del firewall.
 */
@Singleton
class LocalBlocklistDataSource @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * This must be initialized before the two flows below, whose initializers read from it.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("firewall_blocklist", Context.MODE_PRIVATE)

    /**
     * Matching by suffix means an entry also covers its subdomains: "web.whatsapp.com" matches
     * "whatsapp.com". These entries cannot be added to the user list, and they override any user
     * or category match.
     */
    private val whitelistedDomains = hashSetOf(
        "whatsapp.net", "whatsapp.com", "wa.me", "fbcdn.net", "facebook.com", "fb.com",
        "fbsbx.com", "telegram.org", "t.me", "telegram.me", "telesco.pe", "signal.org",
        "whispersystems.org", "cloudfront.net", "googleapis.com", "gstatic.com",
        "googleusercontent.com", "teams.microsoft.com", "skype.com", "live.com",
        "zoom.us", "discord.com", "discordapp.com"
    )

    /**
     * Each change replaces the set with a new one instead of editing it in place, so StateFlow
     * sees every real edit as a new value.
     */
    private val _blockedDomains = MutableStateFlow(loadBlockedDomains())
    val blockedDomains: StateFlow<Set<String>> = _blockedDomains.asStateFlow()

    private val _enabledCategories = MutableStateFlow(loadEnabledCategories())
    val enabledCategories: StateFlow<Set<String>> = _enabledCategories.asStateFlow()

    init {
        if (_blockedDomains.value.isEmpty()) {
            _blockedDomains.value = emptySet()
        }
    }

    private fun loadBlockedDomains(): Set<String> {
        // The null default turns a missing key into an empty set, so a fresh install starts with
        // nothing blocked.
        return prefs.getStringSet("blocked_domains", null) ?: emptySet<String>()
    }

    private fun saveBlockedDomains(domains: Set<String>) {
        prefs.edit().putStringSet("blocked_domains", domains).apply()
    }

    private fun loadEnabledCategories(): Set<String> {
        return prefs.getStringSet("enabled_categories", null) ?: emptySet<String>()
    }

    private fun saveEnabledCategories(categories: Set<String>) {
        prefs.edit().putStringSet("enabled_categories", categories).apply()
    }

    fun isBlocked(domain: String): Boolean {
        // The allow set is checked first, so "api.t.me" stays allowed even if a user or category
        // entry would match it.
        if (isWhitelisted(domain)) return false
        
        // Primero verificar en la blocklist personalizada
        val isInBlocklist = _blockedDomains.value.any { blocked ->
            domain.endsWith(".$blocked") || domain == blocked
        }
        // The ".$blocked" suffix test needs a whole label: with "ads.com" listed, "x.ads.com"
        // matches but "badads.com" does not.
        if (isInBlocklist) return true
        
        // Luego verificar en las categorías habilitadas
        return isBlockedByCategories(domain)
    }

    /**
     * Enabled ids are scanned in set order, and the method stops at the first category with a
     * match, so the cost grows with the total domains across the enabled categories.
     */
    private fun isBlockedByCategories(domain: String): Boolean {
        val enabledCats = _enabledCategories.value
        for (categoryId in enabledCats) {
            val category = BlocklistCategories.getCategoryById(categoryId)
            // Ids for which getCategoryById returns null are skipped instead of being treated as a
            // match.
            if (category != null) {
                val isInCategory = category.domains.any { blockedDomain ->
                    domain.endsWith(".$blockedDomain") || domain == blockedDomain
                }
                if (isInCategory) return true
            }
        }
        return false
    }

    private fun isWhitelisted(domain: String): Boolean {
        // A hash lookup settles exact matches without a scan; subdomains still need the suffix
        // scan on the next line.
        if (domain in whitelistedDomains) return true
        return whitelistedDomains.any { whitelisted -> domain.endsWith(".$whitelisted") || domain == whitelisted }
    }

    /**
     * This returns false and changes nothing for allow-listed domains or for domains already
     * listed. The check is exact, so adding "a.example.com" succeeds even when "example.com" is
     * listed.
     */
    fun addToBlocklist(domain: String): Boolean {
        if (isWhitelisted(domain)) {
            Timber.w("Intento de bloquear dominio en whitelist: $domain")
            return false
        }
        if (domain in _blockedDomains.value) {
            Timber.w("Dominio ya está bloqueado: $domain")
            return false
        }
        val newSet = _blockedDomains.value + domain
        // Preferences are written before the flow is published, so collectors only see sets that
        // have already been queued for saving.
        saveBlockedDomains(newSet)
        _blockedDomains.value = newSet
        Timber.i("Dominio agregado a blocklist: $domain")
        return true
    }

    /**
     * Removal matches exact entries only, so removing a subdomain of a listed parent returns false
     * and leaves that subdomain blocked by the parent.
     */
    fun removeFromBlocklist(domain: String): Boolean {
        if (domain !in _blockedDomains.value) return false
        val newSet = _blockedDomains.value - domain
        saveBlockedDomains(newSet)
        _blockedDomains.value = newSet
        Timber.i("Dominio eliminado de blocklist: $domain")
        return true
    }

    /**
     * This empties both the user list and the enabled categories; the built-in allow set is not
     * affected.
     */
    fun resetToDefaults() {
        saveBlockedDomains(emptySet())
        _blockedDomains.value = emptySet()
        saveEnabledCategories(emptySet())
        _enabledCategories.value = emptySet()
        Timber.i("Blocklist restaurada a valores por defecto")
    }

    /**
     * Enabling an id that is already on, or disabling one that is off, leaves an equal set. It is
     * still saved and logged, but the StateFlow emits nothing new.
     */
    fun toggleCategory(categoryId: String, enabled: Boolean) {
        val newCategories = if (enabled) {
            _enabledCategories.value + categoryId
        } else {
            _enabledCategories.value - categoryId
        }
        saveEnabledCategories(newCategories)
        _enabledCategories.value = newCategories
        Timber.i("Categoría $categoryId ${if (enabled) "habilitada" else "deshabilitada"}")
    }

    /**
     * Returns copies with enabled derived from the saved ids; the shared category definitions
     * are left unchanged.
     */
    fun getCategoriesWithStatus(): List<BlocklistCategory> {
        // Saved ids that match no category from getAllCategories simply don't appear in the
        // result.
        val enabledCats = _enabledCategories.value
        return BlocklistCategories.getAllCategories().map { category ->
            category.copy(enabled = category.id in enabledCats)
        }
    }
}
