/*
 * Stores each WiFi scan as one row in which the networks seen are serialized to a JSON list of
 * HistoricalNetwork. Statistics and changes are derived from those rows. saveScan builds the
 * snapshot, counts LOW-security networks as insecure and marks the connected network by SSID.
 * detectChanges decodes two snapshots and compares them by SSID. The remaining methods pass
 * through to WifiScanHistoryDao, turning day counts into millisecond cut-offs measured back from
 * now.
 */
package com.example.carissaexcubitor.data.repository

import com.example.carissaexcubitor.data.database.dao.WifiScanHistoryDao
import com.example.carissaexcubitor.data.database.entity.HistoricalNetwork
import com.example.carissaexcubitor.data.database.entity.WifiScanHistoryEntity
import com.example.carissaexcubitor.domain.model.WifiNetwork
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * Estadísticas del historial de escaneos WiFi.
 */
data class WifiHistoryStatistics(
    val totalScans: Int,
    val averageNetworksFound: Double,
    val totalInsecureNetworks: Int
)

/**
 * Cambio del nivel de seguridad de una red entre dos escaneos.
 */
data class SecurityChange(
    val ssid: String,
    val previousLevel: String,
    val currentLevel: String
)

/**
 * Result of detectChanges. An empty list means an earlier scan exists but no network present in
 * both scans changed level.
 */
data class WifiScanChanges(
    val securityChanges: List<SecurityChange>
)

/**
 * Historial de escaneos WiFi (tabla wifi_scan_history).
 */
@Singleton
class WifiHistoryRepository @Inject constructor(
    private val wifiScanHistoryDao: WifiScanHistoryDao
) {

    suspend fun saveScan(networks: List<WifiNetwork>, connectedNetwork: WifiNetwork?): Long {
        // isConnected matches by SSID alone, so every entry sharing the connected SSID is marked
        // connected. When connectedNetwork is null, none are.
        val historical = networks.map {
            HistoricalNetwork(
                ssid = it.ssid,
                securityLevel = it.securityLevel.name,
                signalStrength = it.signalStrength,
                frequency = it.frequency,
                isConnected = it.ssid == connectedNetwork?.ssid
            )
        }
        // Only LOW counts as insecure. For example, levels LOW, LOW and one other give
        // insecureNetworks 2 and hasInsecureNetworks true.
        val insecure = networks.count { it.securityLevel == WifiNetwork.SecurityLevel.LOW }
        return wifiScanHistoryDao.insertScan(
            WifiScanHistoryEntity(
                scanTimestamp = System.currentTimeMillis(),
                networksFound = Json.encodeToString(historical),
                totalNetworks = networks.size,
                insecureNetworks = insecure,
                hasInsecureNetworks = insecure > 0,
                connectedNetworkSsid = connectedNetwork?.ssid,
                connectedNetworkSecurity = connectedNetwork?.securityLevel?.name
            )
        )
    }

    suspend fun getLatestScan(): WifiScanHistoryEntity? = wifiScanHistoryDao.getLatestScan()

    /**
     * Compara el escaneo con el anterior: las redes presentes en ambos cuyo nivel cambió.
     * Devuelve null si no hay escaneo anterior.
     */
    suspend fun detectChanges(latestScan: WifiScanHistoryEntity): WifiScanChanges? {
        // This takes the first row from getAllScans that is neither this scan nor newer than it.
        // That row is the immediately preceding scan only if the DAO lists newest first.
        val previous = wifiScanHistoryDao.getAllScans().first()
            .firstOrNull { it.id != latestScan.id && it.scanTimestamp <= latestScan.scanTimestamp }
            ?: return null
        // Networks are keyed by SSID, so when two networks in the earlier snapshot share an SSID,
        // the last one wins.
        val before = networksOf(previous).associateBy { it.ssid }
        val changes = networksOf(latestScan).mapNotNull { now ->
            val old = before[now.ssid]
            // Networks present in only one of the two scans are ignored. For example, Home stored
            // as LOW before and as another level now yields one SecurityChange carrying both level
            // names.
            if (old != null && old.securityLevel != now.securityLevel) {
                SecurityChange(now.ssid, old.securityLevel, now.securityLevel)
            } else null
        }
        return WifiScanChanges(changes)
    }

    fun getRecentScans(limit: Int): Flow<List<WifiScanHistoryEntity>> = wifiScanHistoryDao.getRecentScans(limit)

    /**
     * averageNetworksFound falls back to 0.0 when the DAO returns a null average.
     */
    suspend fun getStatistics(): WifiHistoryStatistics = WifiHistoryStatistics(
        totalScans = wifiScanHistoryDao.getScansCount().first(),
        averageNetworksFound = wifiScanHistoryDao.getAverageNetworksFound() ?: 0.0,
        totalInsecureNetworks = wifiScanHistoryDao.getTotalInsecureNetworks()
    )

    suspend fun deleteScan(scan: WifiScanHistoryEntity) = wifiScanHistoryDao.deleteScan(scan)

    /**
     * The multiplication is done in Long because DAY_MS is Long. Keeping 7 days sets the cut-off
     * at now minus 604800000 ms.
     */
    suspend fun cleanOldScans(daysToKeep: Int): Int =
        wifiScanHistoryDao.deleteOldScans(System.currentTimeMillis() - daysToKeep * DAY_MS)

    suspend fun deleteAllScans() {
        // Every real timestamp lies below Long.MAX_VALUE, so this cut-off passes all rows to
        // deleteOldScans.
        wifiScanHistoryDao.deleteOldScans(Long.MAX_VALUE)
    }

    /**
     * The window runs from days times 24 hours before now up to now. For example, 1 day spans the
     * last 86400000 ms.
     */
    fun getScansFromLastDays(days: Int): Flow<List<WifiScanHistoryEntity>> {
        val now = System.currentTimeMillis()
        return wifiScanHistoryDao.getScansBetween(now - days * DAY_MS, now)
    }

    fun getScansWithInsecureNetworks(): Flow<List<WifiScanHistoryEntity>> =
        wifiScanHistoryDao.getScansWithInsecureNetworks()

    /**
     * This throws if networksFound is not a valid JSON list of HistoricalNetwork, which makes
     * detectChanges throw as well.
     */
    private fun networksOf(scan: WifiScanHistoryEntity): List<HistoricalNetwork> =
        Json.decodeFromString(scan.networksFound)

    companion object {
        // One day is 86400000 ms. The 1000L keeps products with Int day counts in Long arithmetic.
        private const val DAY_MS = 24 * 60 * 60 * 1000L
    }
}
