/*
 * Checks firewall blocklist rules without any UI. Adding through the view model normalises input
 * into LocalBlocklistDataSource, and blocking covers subdomains but not names that only share
 * trailing letters. The guard tells a lookalike from a real subdomain, and each category's
 * description states its own size. setUp builds a fresh data source and view model for each test
 * and keeps uiState collected until tearDown cancels the scope.
 */
package com.example.carissaexcubitor.security.firewall

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.security.firewall.data.DnsGuardManagerImpl
import com.example.carissaexcubitor.security.firewall.data.LocalBlocklistDataSource
import com.example.carissaexcubitor.security.firewall.data.SafeBrowsingRepository
import com.example.carissaexcubitor.security.firewall.di.SecurityFirewallModule
import com.example.carissaexcubitor.security.firewall.domain.BlocklistCategories
import com.example.carissaexcubitor.security.firewall.domain.DnsGuardManager
import com.example.carissaexcubitor.security.firewall.presentation.BlocklistManagerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlocklistRulesTest {

    private lateinit var dataSource: LocalBlocklistDataSource
    private lateinit var viewModel: BlocklistManagerViewModel
    /**
     * Main.immediate runs the collector on the main looper, the same one that add() drains.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        dataSource = LocalBlocklistDataSource(ApplicationProvider.getApplicationContext())
        viewModel = BlocklistManagerViewModel(dataSource)
        // Keeps a subscriber on uiState for the whole test; tearDown cancels it.
        scope.launch { viewModel.uiState.collect {} }
    }

    @After
    fun tearDown() = scope.cancel()

    private fun add(text: String) {
        viewModel.updateInputText(text)
        viewModel.addDomain()
        // Work that addDomain posted to the main looper runs here, so uiState is updated before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun addDomainNormalisesAndBlocksSubdomainsButNotLookalikes() {
        // Surrounding spaces and mixed case become ads.example.com.
        add("  Ads.Example.COM ")

        assertEquals(listOf("ads.example.com"), viewModel.uiState.value.blockedDomains)
        assertEquals("Dominio bloqueado: ads.example.com", viewModel.uiState.value.successMessage)
        // x.ads.example.com is blocked as a subdomain. badads.example.com shares the letters but
        // has no dot boundary, so it stays unblocked.
        assertTrue(dataSource.isBlocked("x.ads.example.com"))
        assertFalse(dataSource.isBlocked("badads.example.com"))
    }

    @Test
    fun safeBrowsingSkipsOnlyTrustedDomainsAndTheirSubdomains() = runBlocking {
        val guard = DnsGuardManagerImpl(dataSource, SafeBrowsingRepository(SecurityFirewallModule.provideSafeBrowsingApi()))

        // The hyphenated lookalike gets a Safe Browsing block, while testsafebrowsing.apple.com, a
        // subdomain of apple.com, comes back SAFE.
        assertEquals(DnsGuardManager.Verdict.BLOCKED_SAFE_BROWSING, guard.checkDomain("testsafebrowsing-apple.com"))
        assertEquals(DnsGuardManager.Verdict.SAFE, guard.checkDomain("testsafebrowsing.apple.com"))
    }

    @Test
    fun categoryDescriptionsStateTheirDomainCount() {
        BlocklistCategories.getAllCategories().forEach {
            // A category with 12 domains must end its description with (12 dominios); the
            // description also serves as the failure message.
            assertTrue(it.description, it.description.endsWith("(${it.domains.size} dominios)"))
        }
    }
}
