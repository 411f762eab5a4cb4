package com.example.carissaexcubitor.security.firewall.data

import com.example.carissaexcubitor.security.firewall.domain.DnsGuardManager
import com.example.carissaexcubitor.security.firewall.domain.UpstreamDnsProvider
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import timber.log.Timber

/**
 * Procesador de paquetes DNS.
 * Intercepta consultas DNS y las filtra según las listas de bloqueo.
 */
@Singleton
class DnsPacketProcessor @Inject constructor(
    private val dnsGuardManager: DnsGuardManager,
    private val statsRepository: FirewallStatsRepository
) {
    private val protectSocket = AtomicBoolean(false)
    
    /**
     * Obtiene la IP del DNS upstream configurado
     */
    private fun getUpstreamDns(): InetAddress {
        val dnsIp = statsRepository.getUpstreamDnsIp()
        
        // Log de metadata
        val provider = statsRepository.getUpstreamDnsProvider()
        Timber.d("DNS Upstream configurado: ${provider.displayName} ($dnsIp)")
        
        // An IP literal is parsed without a DNS lookup.
        return InetAddress.getByName(dnsIp)
    }
    
    /**
     * Procesa un paquete IP capturado del TUN.
     * @return El paquete de respuesta si ocurrió, o null si se descartó/paso.
     */
    suspend fun processPacket(packetData: ByteBuffer, protectSocketAction: (DatagramSocket) -> Unit): ByteBuffer? {
        // Validación defensiva mejorada para evitar BufferUnderflowException
        if (packetData.limit() < 20) return null // Mínimo cabecera IP
        
        // Simple parse de paquetes UDP/IP
        val version = (packetData.get(0).toInt() shr 4) and 0x0F
        // IPv6 packets return null and get no reply here.
        if (version != 4) return null // Solo IPv4 por ahora
        
        // IHL counts 32-bit words, e.g. first byte 0x45 gives 5 * 4 = 20 bytes, so options shift
        // the UDP header.
        val headerLen = (packetData.get(0).toInt() and 0x0F) * 4
        // Byte 9 of the IPv4 header is the protocol number; 17 is UDP.
        val proto = packetData.get(9).toInt()
        
        if (proto != 17) { // No es UDP
            return null
        }
        
        // Verificar si es puerto DNS (53)
        val destPort = (packetData.getShort(headerLen + 2).toInt() and 0xFFFF)
        if (destPort != 53) {
            // Logguear puertos conocidos de VoIP para auditoría
            if (listOf(3478, 5349, 19302, 19303, 19304, 19305).contains(destPort)) {
                Timber.d("Tráfico VoIP detectado y descartado: Puerto $destPort")
                statsRepository.logError("voip_port_$destPort", "Traffic discarded - not DNS")
            }
            return null // Descartar/passthrough pero auditando
        }
        
        // Extraer UDP y Payload DNS
        val udpHeaderLen = 8
        val dnsOffset = headerLen + udpHeaderLen
        // Calcular longitud segura
        val payloadLen = (packetData.getShort(headerLen + 4).toInt() and 0xFFFF) - udpHeaderLen
        
        // The UDP length field includes its own 8-byte header, e.g. 41 leaves a 33-byte payload; a
        // declared length beyond the captured bytes is rejected.
        if (payloadLen <= 0 || dnsOffset + payloadLen > packetData.limit()) return null
        
        val dnsRequest = ByteArray(payloadLen)
        // Copiar bytes de forma segura preservando el estado del buffer
        val originalPosition = packetData.position()
        packetData.position(dnsOffset)
        packetData.get(dnsRequest)
        packetData.position(originalPosition)
        
        try {
            val message = Message(dnsRequest)
            // A message without a question has no name to check and gets no reply.
            val question = message.question ?: return null
            // Passing true drops the trailing root dot, so names compare against the dotless
            // entries in the guard's lists.
            val domain = question.name.toString(true) // ej "google.com"
            
            Timber.d("DNS Query capturado: $domain")
            
            // 1. Verificar dominio con DnsGuard
            val verdict = dnsGuardManager.checkDomain(domain)
            
            // Both local and Safe Browsing verdicts are answered the same way, with NXDOMAIN.
            if (verdict != DnsGuardManager.Verdict.SAFE) {
                // BLOQUEAR DNS - Devolver Sinkhole
                statsRepository.logDnsQuery(domain, blocked = true, reason = verdict.toString())
                Timber.w("BLOCKED domain: $domain ($verdict)")
                
                // Construir respuesta sinkhole
                val sinkhole = Message()
                // The client pairs replies with queries by this ID, so it must match the request.
                sinkhole.header.setID(message.header.getID())
                sinkhole.header.setFlag(Flags.QR.toInt()) // Es respuesta
                sinkhole.header.setFlag(Flags.RA.toInt()) // Recursión disponible
                sinkhole.header.setRcode(Rcode.NXDOMAIN)
                // The question is echoed so the reply matches what the client asked.
                sinkhole.addRecord(question, Section.QUESTION)
                
                val sinkholeBytes = sinkhole.toWire()
                return buildUdpResponse(packetData, sinkholeBytes)
            }
            
            // 2. Si es seguro, reenviar al DNS upstream configurado
            return forwardDnsQuery(dnsRequest, protectSocketAction, packetData, domain)
            
        } catch (e: Exception) {
            Timber.e(e, "Error parseando DNS")
            statsRepository.logError("unknown", e.message ?: "Parse error")
            return null
        }
    }
    
    private fun forwardDnsQuery(
        dnsRequest: ByteArray,
        protectSocketAction: (DatagramSocket) -> Unit,
        originalPacket: ByteBuffer,
        domain: String
    ): ByteBuffer? {
        var socket: DatagramSocket? = null
        try {
            socket = DatagramSocket()
            // This must run before send, or the query is routed back into the tunnel and reaches
            // this processor again.
            protectSocketAction(socket) // VITAL: Proteger socket para evitar loop VPN
            
            // Obtener DNS upstream desde configuración (nunca hardcodeado)
            val upstreamDns = getUpstreamDns()
            val packet = DatagramPacket(dnsRequest, dnsRequest.size, upstreamDns, 53)
            socket.send(packet)
            
            // Replies longer than 4096 bytes are cut to the buffer size.
            val buffer = ByteArray(4096)
            val responsePacket = DatagramPacket(buffer, buffer.size)
            // The timeout must be set before receive, otherwise receive can block forever; on
            // timeout the catch returns null and the client gets no reply.
            socket.soTimeout = 5000
            socket.receive(responsePacket)
            
            // Only the bytes actually received are kept.
            val responseBytes = buffer.copyOf(responsePacket.length)
            
            // Detectar si el DNS upstream bloqueó el dominio
            detectUpstreamBlock(responseBytes, domain)
            
            return buildUdpResponse(originalPacket, responseBytes)
            
        } catch (e: Exception) {
            Timber.e(e, "Error forwarding DNS")
            statsRepository.logError(domain, "Forward error: ${e.message}")
            return null
        } finally {
            socket?.close()
        }
    }
    
    /**
     * Detecta si el DNS upstream bloqueó el dominio
     * y registra el evento en las estadísticas
     */
    private fun detectUpstreamBlock(dnsResponse: ByteArray, domain: String) {
        try {
            val provider = statsRepository.getUpstreamDnsProvider()
            
            // Solo validar si no es Google DNS (Google no bloquea): la consulta queda permitida
            if (provider == UpstreamDnsProvider.GOOGLE) {
                statsRepository.logDnsQuery(domain, blocked = false)
                return
            }
            
            val response = Message(dnsResponse)
            var blocked = false
            var blockReason = ""
            
            // Verificar RCODE
            when (response.header.rcode) {
                // A domain that really does not exist comes back with its zone's SOA; a block does not
                Rcode.NXDOMAIN -> if (response.getSection(Section.AUTHORITY).none { it.type == Type.SOA }) {
                    blocked = true
                    blockReason = "NXDOMAIN"
                }
                Rcode.NOERROR -> {
                    // A veces bloquean devolviendo IPs sinkhole
                    val answers = response.getSection(Section.ANSWER)
                    if (answers?.isNotEmpty() == true) {
                        for (answer in answers) {
                            // The data is compared as text, so only these exact spellings count;
                            // non-address records never match.
                            val ipAddress = answer.rdataToString()
                            when (ipAddress) {
                                "0.0.0.0", "127.0.0.1", "::", "0:0:0:0:0:0:0:0" -> {
                                    blocked = true
                                    blockReason = "SINKHOLE_IP_$ipAddress"
                                    // The first sinkhole address decides the reason.
                                    break
                                }
                            }
                        }
                    }
                }
                else -> { /* Validar otros RCODEs si es necesario */ }
            }
            
            if (blocked) {
                statsRepository.logDnsQuery(domain, blocked = true, reason = "BLOCKED_BY_${provider.displayName}_$blockReason")
                Timber.i("\ud83d\udee1\ufe0f DNS Upstream bloqueó: $domain (${provider.displayName} - $blockReason)")
            } else {
                statsRepository.logDnsQuery(domain, blocked = false)
            }
            
        } catch (e: Exception) {
            // Detection failures are only logged; the upstream reply is still returned to the
            // client.
            Timber.e(e, "Error detectando bloqueo upstream")
        }
    }
    
    /**
     * Construye una respuesta UDP completa.
     * Toma el paquete IP original para invertir src/dst IP y ports.
     */
    private fun buildUdpResponse(originalPacket: ByteBuffer, dnsPayload: ByteArray): ByteBuffer {
        // Obtenemos datos del paquete original
        val headerLen = (originalPacket.get(0).toInt() and 0x0F) * 4
        
        // Datos de IPs y Puertos
        val srcIp = ByteArray(4)
        val dstIp = ByteArray(4)
        originalPacket.position(12)
        originalPacket.get(srcIp)
        originalPacket.get(dstIp)
        
        val srcPort = originalPacket.getShort(headerLen).toInt() and 0xFFFF
        val dstPort = originalPacket.getShort(headerLen + 2).toInt() and 0xFFFF
        
        // Construir nuevo buffer: Header IP (misma longitud) + UDP + DNS Payload
        val totalLen = headerLen + 8 + dnsPayload.size
        // For example, a 20-byte IP header, 8-byte UDP header and 45-byte payload give 73 bytes.
        val responseBuffer = ByteBuffer.allocate(totalLen)
        
        // 1. IP Header Clone (y modificar)
        // Copiamos los bytes de cabecera IP originales
        originalPacket.position(0)
        val ipHeader = ByteArray(headerLen)
        originalPacket.get(ipHeader)
        // Options, TTL and identification are copied unchanged from the query.
        responseBuffer.put(ipHeader)
        
        // Modificar campos en IP Header (Total Length, Checksum, Src, Dst)
        // Total Length (offset 2)
        responseBuffer.putShort(2, totalLen.toShort())
        
        // IPs (invertir)
        responseBuffer.position(12)
        responseBuffer.put(dstIp) // Nuevo Src es el antiguo Dst
        responseBuffer.put(srcIp) // Nuevo Dst es el antiguo Src
        
        // Recalcular Header Checksum IP
        responseBuffer.putShort(10, 0) // Limpiar checksum actual
        // The checksum field is zeroed first because its old value must not count in the sum.
        val ipChecksum = calculateIpChecksum(responseBuffer, headerLen)
        responseBuffer.putShort(10, ipChecksum)
        
        // 2. UDP Header
        responseBuffer.position(headerLen)
        responseBuffer.putShort(dstPort.toShort()) // Swap ports
        responseBuffer.putShort(srcPort.toShort())
        val udpLen = 8 + dnsPayload.size
        responseBuffer.putShort(udpLen.toShort())
        responseBuffer.putShort(0) // UDP Checksum (Optional for IPv4, set 0 for now)
        
        // 3. DNS Payload
        responseBuffer.put(dnsPayload)
        
        // Position 0 and limit totalLen let the caller read the whole packet from the start.
        responseBuffer.position(0)
        responseBuffer.limit(totalLen)
        
        return responseBuffer
    }
    
    private fun calculateIpChecksum(buf: ByteBuffer, headerLen: Int): Short {
        var sum = 0
        val oldPos = buf.position()
        buf.position(0)
        // Step 2 is valid because headerLen is always a multiple of 4.
        for (i in 0 until headerLen step 2) {
            // Offset 10 holds the checksum itself and is excluded.
            if (i == 10) continue // Skip checksum field
            sum += buf.getShort(i).toInt() and 0xFFFF
        }
        // Carries are folded back into 16 bits, e.g. 0x2ABCD becomes 0xABCD + 0x2 = 0xABCF.
        while (sum shr 16 > 0) {
            sum = (sum and 0xFFFF) + (sum shr 16)
        }
        buf.position(oldPos)
        return onesComplement(sum).toShort()
    }

    // One's complement de 16 bits
    private fun onesComplement(n: Int): Int {
        // The mask drops the upper 16 bits that inv() sets.
        return n.inv() and 0xFFFF
    }
}
