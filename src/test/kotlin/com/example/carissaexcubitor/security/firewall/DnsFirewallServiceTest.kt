/*
 * Runs CarissaVpnService through VpnServiceDriver, with the VPN builder and service shadowed. A
 * blocklist and an upstream address are preset in shared preferences, and a local
 * UpstreamDnsServer answers one allowed name. The test starts the service and sends DNS queries
 * through the tunnel. It expects NXDOMAIN for blocked names and the upstream's answer for the
 * allowed one, then checks counters, logs and the teardown after STOP.
 */
package com.example.carissaexcubitor.security.firewall

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.testing.VpnServiceDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.ARecord
import org.xbill.DNS.Rcode
import org.xbill.DNS.Section
import standin.ShadowTunVpnBuilder
import standin.ShadowTunVpnService
import standin.TunDevice
import standin.UpstreamDnsServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunVpnBuilder::class, ShadowTunVpnService::class])
class DnsFirewallServiceTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val vpn = VpnServiceDriver()
    private lateinit var upstream: UpstreamDnsServer

    @Before
    fun setUp() {
        ShadowVpnService.setPrepareResult(null) // el usuario ya dio el consentimiento VPN
        // commit writes synchronously, so these values are in place before START. The ads entry
        // enables that category.
        app.getSharedPreferences("firewall_blocklist", Context.MODE_PRIVATE).edit()
            .putStringSet("blocked_domains", setOf("bloqueado.example"))
            .putStringSet("enabled_categories", setOf("ads")).commit()
        app.getSharedPreferences("firewall_state", Context.MODE_PRIVATE).edit()
            .putString("upstream_dns_ip", "127.0.0.1").commit()
        // Only permitido.example has an answer.
        upstream = UpstreamDnsServer(mapOf("permitido.example" to "192.0.2.10"))
    }

    @After
    fun tearDown() {
        vpn.close()
        upstream.close()
    }

    @Test
    fun blockedDomainsGetNxdomainAndOthersAreAnsweredByTheUpstream() {
        vpn.start(Intent(app, CarissaVpnService::class.java).setAction("START"))
        val tun = TunDevice.current!!
        // Each DNS server address becomes a /32 route, and these are the only routes.
        assertEquals(tun.dnsServers.map { "$it/32" }, tun.routes) // sólo el DNS virtual va por el túnel

        listOf("bloqueado.example", "ads.doubleclick.net", "testsafebrowsing.appspot.com").forEachIndexed { i, domain ->
            val reply = vpn.query(domain, 100 + i)!!
            // The three blocked names are queried with ids 100, 101 and 102. Each reply must echo
            // its id and carry NXDOMAIN, with the domain as the failure message.
            assertEquals(100 + i, reply.header.id)
            assertEquals(domain, Rcode.NXDOMAIN, reply.rcode)
        }
        val allowed = vpn.query("permitido.example", 200)!!
        assertEquals(200, allowed.header.id)
        assertEquals("192.0.2.10", (allowed.getSection(Section.ANSWER).single() as ARecord).address.hostAddress)
        // The upstream saw only the allowed name, so the blocked queries were answered without
        // forwarding.
        assertEquals(listOf("permitido.example"), upstream.queries)

        val stats = vpn.service!!.statsRepository
        // There were 4 queries in total, 3 of them blocked, and the service is active.
        assertEquals(listOf(true, 4, 3), stats.stats.value.run { listOf(isActive, totalQueries, threatsBlocked) })
        // Logs run newest first, the reverse of query order. An allowed entry has an empty reason,
        // hence the trailing space.
        assertEquals(
            listOf(
                "permitido.example ALLOWED ",
                "testsafebrowsing.appspot.com BLOCKED BLOCKED_SAFE_BROWSING",
                "ads.doubleclick.net BLOCKED BLOCKED_LOCAL",
                "bloqueado.example BLOCKED BLOCKED_LOCAL"
            ),
            stats.logs.value.map { "${it.domain} ${it.action} ${it.reason}" }
        )

        // STOP goes through the same start path. Afterwards the stats show inactive, the tunnel
        // descriptor is closed and the driver holds no service.
        vpn.start(Intent(app, CarissaVpnService::class.java).setAction("STOP"))
        assertFalse(stats.stats.value.isActive)
        assertTrue(tun.descriptorClosed)
        assertNull(vpn.service)
    }
}
