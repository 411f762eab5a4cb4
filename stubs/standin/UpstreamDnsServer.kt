// STAND-IN (stubs/): el servidor DNS de subida (Google, Quad9...), que aquí no se alcanza.
// Escucha UDP en 127.0.0.1:53 (el puerto que usa el firewall) y contesta desde su propia zona
// (nombre → IPv4): registro A si el nombre está, NXDOMAIN si no está. La app lo usa cuando su ajuste
// firewall_state/upstream_dns_ip vale 127.0.0.1. Si el puerto no se puede abrir, el constructor
// lanza la excepción.
package standin

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.xbill.DNS.ARecord
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Rcode
import org.xbill.DNS.Section
import org.xbill.DNS.Type

class UpstreamDnsServer(private val zone: Map<String, String>) : AutoCloseable {

    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 53))

    /** Nombres preguntados, en orden de llegada. */
    val queries: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val worker = Thread {
        val buffer = ByteArray(4096)
        while (!socket.isClosed) {
            val request = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(request)
            } catch (e: java.io.IOException) {
                break
            }
            val reply = answer(Message(buffer.copyOf(request.length))).toWire()
            socket.send(DatagramPacket(reply, reply.size, request.socketAddress))
        }
    }.apply { isDaemon = true; start() }

    private fun answer(query: Message): Message {
        val question = query.question
        val name = question.name.toString(true)
        queries += name
        val reply = Message(query.header.id)
        reply.header.setFlag(Flags.QR.toInt())
        reply.header.setFlag(Flags.RA.toInt())
        reply.addRecord(question, Section.QUESTION)
        val address = zone[name]
        // A known name asked with another type gets an empty NOERROR reply; A answers carry a
        // fixed TTL of 300.
        when {
            address == null -> reply.header.rcode = Rcode.NXDOMAIN
            question.type == Type.A ->
                reply.addRecord(ARecord(question.name, question.dClass, 300, InetAddress.getByName(address)), Section.ANSWER)
        }
        return reply
    }

    override fun close() {
        socket.close()
        worker.join(1000)
    }
}
