package com.example.carissaexcubitor.testing

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.example.carissaexcubitor.security.firewall.CarissaVpnService
import java.net.InetAddress
import java.nio.ByteBuffer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import standin.TunDevice

/**
 * Hace de Android para CarissaVpnService (con las sombras del túnel, stand-in [TunDevice]): le
 * entrega los Intents que la app le envía y lleva consultas DNS por su túnel como lo haría otra
 * app del teléfono. Usa el componente Hilt de la app, como el servicio real.
 */
class VpnServiceDriver {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var controller: ServiceController<CarissaVpnService>? = null
    private var startId = 0
    private val tunnels = mutableSetOf<TunDevice>()

    /** El servicio en marcha, o null si no hay ninguno (o se detuvo). */
    val service: CarissaVpnService? get() = controller?.get()

    /** Entrega, en orden, los Intents que la app envió a CarissaVpnService; devuelve sus acciones. */
    fun deliverIntents(): List<String?> {
        val actions = mutableListOf<String?>()
        while (true) {
            // Each call takes the next started intent off the queue; other services' intents are
            // dropped.
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != CarissaVpnService::class.java.name) continue
            start(intent)
            actions += intent.action
        }
        return actions
    }

    fun start(intent: Intent) {
        // Reused until the service stops itself; a new service is created only then.
        val running = controller ?: Robolectric.buildService(CarissaVpnService::class.java, intent).create().also { controller = it }
        running.withIntent(intent).startCommand(0, ++startId)
        TunDevice.current?.let { tunnels += it }
        // After stopSelf the service is destroyed and forgotten, so the next intent creates a
        // fresh one.
        if (shadowOf(running.get()).isStoppedBySelf) {
            running.destroy()
            controller = null
        }
    }

    /** Consulta A de [domain] con el id [id] por el túnel abierto; la respuesta DNS, o null. */
    fun query(domain: String, id: Int): Message? {
        val tun = checkNotNull(TunDevice.current) { "No hay túnel VPN" }
        // single() throws unless the tunnel has exactly one DNS server.
        val dnsServer = InetAddress.getByName(tun.dnsServers.single()).address
        val payload = Message.newQuery(Record.newRecord(Name.fromString("$domain."), Type.A, DClass.IN))
            .apply { header.id = id }.toWire()
        // IPv4 (20 bytes) and UDP (8) headers, checksums zero: 0x45 is version 4 with a 5-word
        // header, 64 the TTL, 17 UDP. A 30-byte query gives lengths 58 and 38.
        val packet = ByteBuffer.allocate(IP_UDP_HEADERS + payload.size).apply {
            put(0x45); put(0); putShort((IP_UDP_HEADERS + payload.size).toShort()); putInt(0)
            put(64); put(17); putShort(0); put(APP_ADDRESS); put(dnsServer)
            putShort(APP_PORT.toShort()); putShort(53); putShort((8 + payload.size).toShort()); putShort(0)
            put(payload)
        }.array()
        tun.send(packet)
        val reply = ByteBuffer.wrap(tun.receive(10_000) ?: return null)
        // La respuesta vuelve del servidor DNS virtual al puerto de la app
        check(reply.getShort(20).toInt() == 53 && reply.getShort(22).toInt() and 0xFFFF == APP_PORT) { "Puertos de respuesta" }
        // Bytes 12 to 15 are the IPv4 source address.
        check(ByteArray(4).also { reply.position(12); reply.get(it) }.contentEquals(dnsServer)) { "Origen de respuesta" }
        return Message(reply.array().copyOfRange(IP_UDP_HEADERS, reply.limit()))
    }

    fun close() {
        controller?.destroy()
        tunnels.forEach { it.close() }
        TunDevice.current = null
    }

    private companion object {
        const val IP_UDP_HEADERS = 28
        const val APP_PORT = 40000
        val APP_ADDRESS = byteArrayOf(10, 0, 0, 7)
    }
}
