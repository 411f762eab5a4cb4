/*
 * Exercises SafeBrowsingManager over a Room-backed suspicious-link DAO. It covers links found in
 * SMS bodies, which are classified, saved once and counted, and single URLs judged before
 * navigation. The SMS test inserts messages through a content provider registered for the sms
 * authority and scans twice to show that stored links are not reported again. It then moves one
 * stored link between allowed and blocked and watches the recent-blocked list shrink and grow.
 */
package com.example.carissaexcubitor.data

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.data.scanner.SafeBrowsingManager
import com.example.carissaexcubitor.di.DatabaseModule
import com.example.carissaexcubitor.domain.model.RiskLevel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.SmsInboxStandIn

@RunWith(RobolectricTestRunner::class)
class LinkSafetyTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The DAO comes from DatabaseModule instead of being built by hand, so storage follows
     * whatever database that module provides.
     */
    private val dao = DatabaseModule.provideSuspiciousLinkDao(DatabaseModule.provideDatabase(context))
    private val manager = SafeBrowsingManager(context, dao)

    /**
     * Writes a row to the SMS inbox URI with sender, body and current time; the provider must be
     * registered before the first call, or the insert has nowhere to go.
     */
    private fun receiveSms(from: String, body: String) {
        context.contentResolver.insert(
            Uri.parse("content://sms/inbox"),
            ContentValues().apply { put("address", from); put("body", body); put("date", System.currentTimeMillis()) }
        )
    }

    @Test
    fun smsLinksAreCheckedStoredOnceAndCounted() = runBlocking {
        Robolectric.setupContentProvider(SmsInboxStandIn::class.java, "sms")
        receiveSms("+34600000000", "Tu paquete: https://testsafebrowsing.appspot.com/s/phishing.html")
        receiveSms("BANCO", "Verifica tu cuenta en http://paypal-login.verify-account.com/secure ya")
        receiveSms("Ana", "Mira esto https://www.wikipedia.org/wiki/Seguridad")

        // Of the three messages, the expected domains are the listed test host and the look-alike
        // login host; the plain encyclopedia link is not reported.
        val found = manager.scanSMSMessages()
        assertEquals(setOf("testsafebrowsing.appspot.com", "paypal-login.verify-account.com"), found.map { it.domain }.toSet())
        // A second scan over the same inbox yields nothing, so links stored by the first scan
        // count as already seen.
        assertTrue(manager.scanSMSMessages().isEmpty())

        // Both links found by the first scan are expected to be stored, and both as critical.
        val stats = manager.getBlockedLinksStats()
        assertEquals(2, stats.totalLinks)
        assertEquals(2, stats.criticalLinks)

        val blocked = manager.getBlockedLinksRecent()
        // Allowing the first blocked link removes it from the recent-blocked list (2 to 1);
        // blocking it again by the same id brings it back (to 2), so the id stays valid across
        // both calls.
        manager.allowUrl(blocked.first().id)
        assertEquals(1, manager.getBlockedLinksRecent().size)
        manager.blockUrl(blocked.first().id)
        assertEquals(2, manager.getBlockedLinksRecent().size)
    }

    @Test
    fun blacklistWinsOverPatternsAndPlainLinksPass() = runBlocking {
        // The listed test host must come back CRITICAL even on a malware path. A login page on a
        // raw private IP is blocked. The three well-known hosts pass, including a country-suffixed
        // one with a login path. The last two put a known brand in a subdomain of another domain
        // and are blocked.
        assertEquals(RiskLevel.CRITICAL, manager.validateUrlBeforeNavigation("https://testsafebrowsing.appspot.com/s/malware.html").riskLevel)
        assertTrue(manager.validateUrlBeforeNavigation("http://192.168.4.20/login").isBlocked)
        assertFalse(manager.validateUrlBeforeNavigation("https://www.google.com/search?q=clima").isBlocked)
        assertFalse(manager.validateUrlBeforeNavigation("https://www.amazon.es/cuenta").isBlocked)
        assertFalse(manager.validateUrlBeforeNavigation("https://google.com.mx/login").isBlocked)
        assertTrue(manager.validateUrlBeforeNavigation("https://paypal.verify-login.net/cuenta").isBlocked)
        assertTrue(manager.validateUrlBeforeNavigation("https://secure-paypal.com.verify-login.net/login").isBlocked)
    }
}
