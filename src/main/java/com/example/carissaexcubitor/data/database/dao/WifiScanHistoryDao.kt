package com.example.carissaexcubitor.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.carissaexcubitor.data.database.entity.WifiScanHistoryEntity
import kotlinx.coroutines.flow.Flow

/**
 * insertScan uses REPLACE, so a row with an existing id is deleted and inserted again.
 * getScansWithNetwork matches ssid as a substring of the stored networksFound text, so an SSID
 * inside a longer one also matches, and % or _ in ssid act as wildcards. getScansBetween includes
 * both endpoints. getAverageNetworksFound skips scans with zero networks and is null when none
 * remain.
 */
@Dao
interface WifiScanHistoryDao {

    // ==================== INSERT ====================
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertScan(scan: WifiScanHistoryEntity): Long

    // ==================== QUERIES ====================

    /**
     * Get all scans, newest first
     */
    @Query("SELECT * FROM wifi_scan_history ORDER BY scanTimestamp DESC")
    fun getAllScans(): Flow<List<WifiScanHistoryEntity>>

    /**
     * Get recent scans
     */
    @Query("SELECT * FROM wifi_scan_history ORDER BY scanTimestamp DESC LIMIT :limit")
    fun getRecentScans(limit: Int = 20): Flow<List<WifiScanHistoryEntity>>

    /**
     * Get latest single scan
     */
    @Query("SELECT * FROM wifi_scan_history ORDER BY scanTimestamp DESC LIMIT 1")
    suspend fun getLatestScan(): WifiScanHistoryEntity?

    /**
     * Find scans with specific network
     */
    @Query("SELECT * FROM wifi_scan_history WHERE networksFound LIKE '%' || :ssid || '%' ORDER BY scanTimestamp DESC")
    fun getScansWithNetwork(ssid: String): Flow<List<WifiScanHistoryEntity>>

    /**
     * Find scans with suspicious/insecure networks
     */
    @Query("SELECT * FROM wifi_scan_history WHERE hasInsecureNetworks = 1 ORDER BY scanTimestamp DESC")
    fun getScansWithInsecureNetworks(): Flow<List<WifiScanHistoryEntity>>

    /**
     * Get scans by connected network security level
     */
    @Query("SELECT * FROM wifi_scan_history WHERE connectedNetworkSecurity = :securityLevel ORDER BY scanTimestamp DESC")
    fun getScansByConnectedSecurity(securityLevel: String): Flow<List<WifiScanHistoryEntity>>

    /**
     * Get scans within time range
     */
    @Query("SELECT * FROM wifi_scan_history WHERE scanTimestamp BETWEEN :startTime AND :endTime ORDER BY scanTimestamp DESC")
    fun getScansBetween(startTime: Long, endTime: Long): Flow<List<WifiScanHistoryEntity>>

    /**
     * Count total scans
     */
    @Query("SELECT COUNT(*) FROM wifi_scan_history")
    fun getScansCount(): Flow<Int>

    /**
     * Get average number of networks found across all scans
     */
    @Query("SELECT AVG(totalNetworks) FROM wifi_scan_history WHERE totalNetworks > 0")
    suspend fun getAverageNetworksFound(): Double?

    /**
     * Get total insecure networks detected across all scans
     */
    @Query("SELECT SUM(insecureNetworks) FROM wifi_scan_history")
    suspend fun getTotalInsecureNetworks(): Int

    // ==================== DELETE OPERATIONS ====================

    /**
     * Delete all scans older than the cutoff time
     */
    @Query("DELETE FROM wifi_scan_history WHERE scanTimestamp < :cutoffTime")
    suspend fun deleteOldScans(cutoffTime: Long): Int

    /**
     * Delete single scan
     */
    @Delete
    suspend fun deleteScan(scan: WifiScanHistoryEntity)

    /**
     * Delete all scans (cleanup)
     */
    @Query("DELETE FROM wifi_scan_history")
    suspend fun deleteAllScans()

    // ==================== UPDATE ====================

    @Query("UPDATE wifi_scan_history SET userNotes = :notes WHERE id = :scanId")
    suspend fun updateNotes(scanId: Long, notes: String)

    /**
     * Changes only scanLocation of the row with this id; an unknown id updates nothing.
     */
    @Query("UPDATE wifi_scan_history SET scanLocation = :location WHERE id = :scanId")
    suspend fun updateLocation(scanId: Long, location: String)
}
