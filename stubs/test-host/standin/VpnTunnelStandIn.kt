// STAND-IN (stubs/test-host/): el dispositivo TUN de la VPN, que Robolectric no tiene.
// Sombras de Robolectric (se registran con @Config(shadows = [...])):
// - VpnService.Builder.establish(): si la app tiene el consentimiento VPN, abre un túnel
//   [TunDevice] con la configuración del Builder y devuelve su ParcelFileDescriptor; sin
//   consentimiento devuelve null, como el sistema.
// - VpnService.protect(DatagramSocket): true (la versión real usa un método que sólo existe en
//   Android); aquí el túnel sólo lleva lo que se le envía, nada que excluir.
// El túnel es un par de sockets UDP de loopback conectados: el servicio lee y escribe en el
// descriptor de uno (un paquete IP por read() y por write(), como un TUN real) y el otro es el
// lado del sistema, que entrega los paquetes de las apps ([send]) y recibe las respuestas
// ([receive]). Obtener el descriptor del socket necesita
// --add-exports java.base/sun.nio.ch=ALL-UNNAMED (argLine de surefire).
package standin

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.Closeable
import java.io.FileDescriptor
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

class TunDevice(
    val session: String?,
    val addresses: List<String>,
    val routes: List<String>,
    val dnsServers: List<String>
) : Closeable {

    private val loopback = InetAddress.getLoopbackAddress()
    private val appSide = DatagramChannel.open().bind(InetSocketAddress(loopback, 0))
    private val systemSide = DatagramChannel.open().bind(InetSocketAddress(loopback, 0))

    @Volatile var descriptorClosed = false
        private set

    init {
        appSide.connect(systemSide.localAddress)
        systemSide.connect(appSide.localAddress)
    }

    /** Lo que devuelve establish(): el descriptor del lado de la app. */
    val descriptor: ParcelFileDescriptor = object : ParcelFileDescriptor(descriptorOf(appSide)) {
        // Unlike ParcelFileDescriptor.close(), the descriptor's socket stays open here until
        // TunDevice.close().
        override fun close() {
            if (descriptorClosed) return
            descriptorClosed = true
            // Un datagrama vacío despierta la lectura bloqueada del servicio (read() da -1)
            systemSide.write(ByteBuffer.allocate(0))
        }
    }

    /** Entrega al túnel un paquete IP saliente de una app. */
    fun send(packet: ByteArray) {
        systemSide.write(ByteBuffer.wrap(packet))
    }

    /** El siguiente paquete que el servicio escribió en el túnel, o null si no llega a tiempo. */
    fun receive(timeoutMillis: Int): ByteArray? {
        val socket: DatagramSocket = systemSide.socket()
        socket.soTimeout = timeoutMillis
        val packet = DatagramPacket(ByteArray(MTU), MTU)
        return try {
            socket.receive(packet)
            packet.data.copyOf(packet.length)
        } catch (e: java.net.SocketTimeoutException) {
            null
        }
    }

    override fun close() {
        appSide.close()
        systemSide.close()
    }

    companion object {
        private const val MTU = 32767

        /** El último túnel abierto por establish(). */
        @Volatile var current: TunDevice? = null

        private fun descriptorOf(channel: DatagramChannel): FileDescriptor =
            Class.forName("sun.nio.ch.SelChImpl").getMethod("getFD").invoke(channel) as FileDescriptor
    }
}

@Implements(VpnService.Builder::class)
class ShadowTunVpnBuilder {

    @RealObject private lateinit var builder: VpnService.Builder

    @Implementation
    protected fun establish(): ParcelFileDescriptor? {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) return null
        val config = ReflectionHelpers.getField<Any>(builder, "mConfig")
        val tun = TunDevice(
            session = ReflectionHelpers.getField(config, "session"),
            addresses = ReflectionHelpers.getField<List<Any>>(builder, "mAddresses").map { it.toString() },
            routes = ReflectionHelpers.getField<List<Any>>(builder, "mRoutes").map {
                ReflectionHelpers.callInstanceMethod<Any>(it, "getDestination").toString()
            },
            dnsServers = ReflectionHelpers.getField<List<String>>(config, "dnsServers").toList()
        )
        TunDevice.current = tun
        return tun.descriptor
    }
}

@Implements(VpnService::class)
class ShadowTunVpnService : ShadowVpnService() {

    /**
     * Always true here; the real protect() returns false when it cannot protect the socket.
     */
    @Implementation
    protected fun protect(socket: DatagramSocket): Boolean = true
}
