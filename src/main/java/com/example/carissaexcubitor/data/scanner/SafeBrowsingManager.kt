/*
 * Finds links in recent SMS inbox messages and checks each one with the scanner's blacklist and
 * phishing-pattern tests. Any link it flags is saved through the DAO. Data flows from
 * scanSMSMessages through the URL regex to scanAndCheckUrl, which skips URLs already stored, calls
 * validateUrlBeforeNavigation and inserts the blocked ones. Every public suspend method switches
 * to Dispatchers.IO and catches exceptions, so callers get an empty or default result instead of
 * an error. The remaining methods read, block, unblock and count the stored links.
 */
package com.example.carissaexcubitor.data.scanner

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.example.carissaexcubitor.data.database.dao.SuspiciousLinkDao
import com.example.carissaexcubitor.data.database.entity.SuspiciousLinkEntity
import com.example.carissaexcubitor.domain.model.RiskLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import timber.log.Timber

class SafeBrowsingManager(
    private val context: Context,
    private val suspiciousLinkDao: SuspiciousLinkDao,
    private val googleSafeBrowsingScanner: GoogleSafeBrowsingScanner = GoogleSafeBrowsingScanner()
) {
    
    companion object {
        private const val URL_PATTERN = """https?://(?:www\.)?[-a-zA-Z0-9@:%._\+~#=]{1,256}\.[a-zA-Z0-9()]{1,6}\b(?:[-a-zA-Z0-9()@:%_\+.~#?&/=]*)"""
        private const val MAX_SMS_SCAN = 100
    }
    
    private val urlRegex = Regex(URL_PATTERN)
    
    suspend fun scanSMSMessages(): List<SuspiciousLinkEntity> = withContext(Dispatchers.IO) {
        try {
            Timber.d("Escaneando SMS...")
            
            val discoveredLinks = mutableListOf<SuspiciousLinkEntity>()
            val contentResolver = context.contentResolver
            
            val projection = arrayOf("_id", "address", "body", "date", "type")
            // The row limit travels inside the sort-order string, so at most MAX_SMS_SCAN of the
            // newest inbox messages are read; this depends on the SMS provider putting the string
            // straight into its ORDER BY clause.
            val sortOrder = "date DESC LIMIT $MAX_SMS_SCAN"
            
            // A null cursor skips the loop and returns an empty list; a missing SMS permission
            // throws SecurityException, which the catch below turns into an empty list.
            val cursor = contentResolver.query(
                Uri.parse("content://sms/inbox"),
                projection,
                null,
                null,
                sortOrder
            )
            
            cursor?.use {
                val addressIndex = it.getColumnIndex("address")
                val bodyIndex = it.getColumnIndex("body")
                val dateIndex = it.getColumnIndex("date")
                
                while (it.moveToNext()) {
                    // A missing sender is stored as an empty string, while a message with no body
                    // is skipped entirely.
                    val sender: String = it.getString(addressIndex) ?: ""
                    val body: String = it.getString(bodyIndex) ?: continue
                    val timestamp = it.getLong(dateIndex)
                    
                    // URLs are checked one after another in message order; a URL repeated later is
                    // already in the database by then, so it is not saved twice.
                    val urls = urlRegex.findAll(body).map { match -> match.value }
                    for (url in urls) {
                        // The sender address is passed as the link's sourceContent.
                        val result = scanAndCheckUrl(url, "SMS", sender)
                        result?.let { link -> discoveredLinks.add(link) }
                    }
                }
            }
            
            Timber.d("SMS scan completado: ${discoveredLinks.size} URLs sospechosas")
            discoveredLinks
            
        } catch (e: Exception) {
            Timber.e(e, "Error escaneando SMS")
            emptyList()
        }
    }
    
    /**
     * Only reads and logs contact display names; discoveredLinks is never filled, so the result is
     * always an empty list unless the query throws, which also yields an empty list.
     */
    suspend fun scanContactNotes(): List<SuspiciousLinkEntity> = withContext(Dispatchers.IO) {
        try {
            Timber.d("Escaneando notas de contactos...")
            
            val discoveredLinks = mutableListOf<SuspiciousLinkEntity>()
            val contentResolver = context.contentResolver
            
            val projection = arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME
            )
            
            val cursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                null,
                null,
                null
            )
            
            cursor?.use {
                val nameIndex = it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                
                while (it.moveToNext()) {
                    val contactName = it.getString(nameIndex)
                    Timber.d("Contact indexed: $contactName (notes skipped)")
                }
            }
            
            Timber.d("Contact notes scan completado: ${discoveredLinks.size} URLs sospechosas")
            discoveredLinks
            
        } catch (e: Exception) {
            Timber.e(e, "Error escaneando notas de contactos")
            emptyList()
        }
    }
    
    /**
     * The blacklist check comes before the pattern check, so a URL that fails both is reported as
     * CRITICAL, not HIGH; if either check throws, the URL is treated as blocked with HIGH risk.
     */
    suspend fun validateUrlBeforeNavigation(url: String): ValidationResult = withContext(Dispatchers.IO) {
        try {
            Timber.d("Validando URL: $url")
            
            when {
                googleSafeBrowsingScanner.isUrlInBlacklist(url) -> {
                    ValidationResult(
                        isBlocked = true,
                        reason = "URL en lista de bloqueo conocida",
                        riskLevel = RiskLevel.CRITICAL
                    )
                }
                googleSafeBrowsingScanner.detectPhishingPatterns(url) -> {
                    ValidationResult(
                        isBlocked = true,
                        reason = "Patrón de phishing detectado",
                        riskLevel = RiskLevel.HIGH
                    )
                }
                else -> {
                    ValidationResult(
                        isBlocked = false,
                        reason = "URL segura",
                        riskLevel = RiskLevel.LOW
                    )
                }
            }
            
        } catch (e: Exception) {
            Timber.e(e, "Error validando URL")
            ValidationResult(
                isBlocked = true,
                reason = "Error en validación",
                riskLevel = RiskLevel.HIGH
            )
        }
    }
    
    /**
     * Returns the new entity only when the URL is not already stored and validation blocks it. It
     * returns null for stored URLs, allowed URLs and any exception.
     */
    private suspend fun scanAndCheckUrl(
        url: String,
        source: String,
        sourceContent: String
    ): SuspiciousLinkEntity? {
        return try {
            // The lookup runs before validation, so URLs that are already known never reach the
            // scanner again.
            val existingLink = suspiciousLinkDao.getLinkByUrl(url)
            if (existingLink != null) {
                Timber.d("URL ya en BD: $url")
                return null
            }
            
            val validationResult = validateUrlBeforeNavigation(url)
            
            return if (validationResult.isBlocked) {
                // riskType is always "PHISHING" for both kinds of hit, and severity is built from
                // the enum name, for example CRITICAL becomes "Critical" and HIGH becomes "High".
                val suspiciousLink = SuspiciousLinkEntity(
                    url = url,
                    domain = extractDomain(url),
                    riskType = "PHISHING",
                    // La DAO consulta la severidad como 'High' / 'Critical'
                    severity = validationResult.riskLevel.name.lowercase().replaceFirstChar { it.uppercase() },
                    source = source,
                    sourceContent = sourceContent,
                    detectedDate = System.currentTimeMillis(),
                    scanDate = System.currentTimeMillis(),
                    reason = validationResult.reason,
                    isBlocked = true
                )
                
                // The row is inserted before the method returns, so later getLinkByUrl calls in
                // the same scan see it.
                suspiciousLinkDao.insertLink(suspiciousLink)
                Timber.d("URL sospechosa guardada: $url")
                
                return suspiciousLink
            } else {
                null
            }
            
        } catch (e: Exception) {
            Timber.e(e, "Error escaneando URL: $url")
            null
        }
    }
    
    private fun extractDomain(url: String): String {
        return try {
            val cleanUrl = url.removePrefix("http://").removePrefix("https://")
            val domain = cleanUrl.split("/")[0]
            domain.split("?")[0]
        } catch (e: Exception) {
            url
        }
    }
    
    suspend fun getBlockedLinksRecent(limit: Int = 20): List<SuspiciousLinkEntity> = withContext(Dispatchers.IO) {
        try {
            // Takes only the first emission of the DAO flow and keeps its first `limit` entries. A
            // limit of 0 gives an empty list, and a negative limit makes take throw, which is
            // caught and also yields an empty list.
            suspiciousLinkDao.getBlockedLinks().first().take(limit)
        } catch (e: Exception) {
            Timber.e(e, "Error obteniendo enlaces bloqueados")
            emptyList()
        }
    }
    
    /**
     * Errors are logged and swallowed, so the caller cannot tell whether the unblock happened.
     */
    suspend fun allowUrl(linkId: Long) = withContext(Dispatchers.IO) {
        try {
            suspiciousLinkDao.unblockLink(linkId)
            Timber.d("URL añadida a whitelist: $linkId")
        } catch (e: Exception) {
            Timber.e(e, "Error permitiendo URL")
        }
    }
    
    /**
     * Like allowUrl, failures are only logged.
     */
    suspend fun blockUrl(linkId: Long) = withContext(Dispatchers.IO) {
        try {
            suspiciousLinkDao.blockLink(linkId)
            Timber.d("URL bloqueada: $linkId")
        } catch (e: Exception) {
            Timber.e(e, "Error bloqueando URL")
        }
    }
    
    suspend fun getBlockedLinksStats(): BlockedLinksStats = withContext(Dispatchers.IO) {
        try {
            val totalLinks = suspiciousLinkDao.getTotalLinksCount().first()
            val criticalLinks = suspiciousLinkDao.getCriticalLinksCount().first()

            BlockedLinksStats(
                totalLinks = totalLinks,
                criticalLinks = criticalLinks,
                highLinks = totalLinks - criticalLinks
            )
        } catch (e: Exception) {
            Timber.e(e, "Error obteniendo estadísticas")
            // On any failure the stats fall back to the constructor defaults.
            BlockedLinksStats()
        }
    }
}
