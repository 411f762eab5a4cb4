/*
 * Runs a VPN whose only route is one virtual DNS address, so the system sends DNS queries into the
 * tunnel while all other traffic stays outside it. onStartCommand posts the foreground
 * notification and builds the tunnel once through startFirewall, which marks the firewall active
 * and starts readPackets on the IO scope. Each packet read is copied and handed, in its own
 * coroutine, to DnsPacketProcessor, and any reply is written back into the tunnel. stopFirewall
 * clears the tunnel field before closing it, which ends the read loop, and then marks the firewall
 * inactive.
 */
package com.example.carissaexcubitor.security.firewall

import android.content.Intent
import android.os.ParcelFileDescriptor
import com.example.carissaexcubitor.NotificationHelper
import com.example.carissaexcubitor.security.firewall.data.DnsPacketProcessor
import com.example.carissaexcubitor.security.firewall.data.FirewallStatsRepository
import dagger.hilt.android.AndroidEntryPoint
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Firewall DNS local: una VPN que sólo enruta el servidor DNS virtual, de modo que cada consulta
 * DNS pasa por [DnsPacketProcessor] (bloqueo o reenvío al DNS elegido).
 */
@AndroidEntryPoint
class CarissaVpnService : Hilt_CarissaVpnService() {

    @Inject lateinit var dnsPacketProcessor: DnsPacketProcessor
    @Inject lateinit var statsRepository: FirewallStatsRepository

    /**
     * SupervisorJob keeps one failed packet coroutine from cancelling the reader or the other
     * packets.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Volatile because start and stop run on the main thread while the reader on an IO thread
     * checks this field on every loop pass.
     */
    @Volatile private var tunnel: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A STOP intent returns before startForeground, so stopping never posts the notification,
        // and START_NOT_STICKY keeps the system from restarting the service.
        if (intent?.action == ACTION_STOP) {
            stopFirewall()
            return START_NOT_STICKY
        }
        startForeground(NOTIFICATION_ID, NotificationHelper.createForegroundNotification(this, "Firewall DNS activo"))
        // Repeated start intents only re-post the notification. After a restart under START_STICKY
        // the intent is null, which is not STOP, so the firewall is rebuilt.
        if (tunnel == null) startFirewall()
        return START_STICKY
    }

    private fun startFirewall() {
        val dnsServer = InetAddress.getByName(VIRTUAL_DNS)
        // The /32 address and a /32 route to the DNS server mean only packets for that one address
        // enter the tunnel. establish() returns null when the user has not granted VPN consent.
        val pfd = Builder()
            .setSession("Carissa Firewall")
            .setMtu(MTU)
            .addAddress(InetAddress.getByName(TUN_ADDRESS), 32)
            .addDnsServer(dnsServer)
            .addRoute(dnsServer, 32)
            .establish()
        if (pfd == null) {
            Timber.w("CarissaVpnService: sin consentimiento VPN, firewall no iniciado")
            stopFirewall()
            return
        }
        tunnel = pfd
        statsRepository.setFirewallActive(true)
        // The reader starts only after tunnel is set, because its loop runs only while tunnel is
        // this pfd.
        serviceScope.launch { readPackets(pfd) }
        Timber.i("CarissaVpnService: firewall iniciado")
    }

    /** Lee paquetes IP del túnel; cada uno se procesa aparte para no frenar la lectura. */
    private fun readPackets(pfd: ParcelFileDescriptor) {
        val input = FileInputStream(pfd.fileDescriptor)
        val output = FileOutputStream(pfd.fileDescriptor)
        val buffer = ByteArray(MTU)
        try {
            while (tunnel === pfd) {
                val length = input.read(buffer)
                if (length <= 0) continue
                // The copy is needed because the next read reuses buffer while this packet may
                // still be in processing; a 60-byte read becomes a 60-byte copy.
                val packet = ByteBuffer.wrap(buffer.copyOf(length))
                serviceScope.launch {
                    try {
                        // The lambda lets the processor call protect on the sockets it opens, so
                        // forwarded queries leave through the real network and not back into the
                        // tunnel.
                        val response = dnsPacketProcessor.processPacket(packet) { protect(it) }
                        // Packet coroutines can finish at the same time, so the lock keeps two
                        // replies from interleaving in the tunnel output.
                        if (response != null) synchronized(output) { output.write(response.array(), 0, response.limit()) }
                    } catch (e: Exception) {
                        Timber.e(e, "CarissaVpnService: paquete descartado")
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("CarissaVpnService: túnel cerrado (${e.message})")
        }
    }

    private fun stopFirewall() {
        // Nulling the field before close ends the reader's loop, and the close makes a blocked
        // read throw into the outer catch.
        tunnel?.let {
            tunnel = null
            try { it.close() } catch (e: Exception) { Timber.w(e) }
        }
        statsRepository.setFirewallActive(false)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        Timber.i("CarissaVpnService: firewall detenido")
    }

    override fun onRevoke() {
        stopFirewall()
        super.onRevoke()
    }

    override fun onDestroy() {
        // Skips a second stop when STOP or a revoke already ran. Cancelling the scope drops packet
        // coroutines that are still pending.
        if (tunnel != null) stopFirewall()
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "START"
        const val ACTION_STOP = "STOP"
        private const val NOTIFICATION_ID = 3001
        /**
         * Used both as the interface MTU and as the read buffer size, so one whole packet fits in
         * one read.
         */
        private const val MTU = 1500
        private const val TUN_ADDRESS = "10.111.222.1"
        private const val VIRTUAL_DNS = "10.111.222.2"
    }
}
