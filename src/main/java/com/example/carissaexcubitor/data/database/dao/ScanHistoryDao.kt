/*
 * Reads and writes the scan_history table, and almost every read is sorted newest first by
 * timestamp. Queries that return a Flow emit again whenever the table changes, while the suspend
 * variants give a one-time snapshot. getScansInRange and observeScansInRange share one query to
 * serve those two uses.
 */
package com.example.carissaexcubitor.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.example.carissaexcubitor.data.database.entity.ScanHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ScanHistoryDao {
    @Query("SELECT * FROM scan_history ORDER BY timestamp DESC")
    fun getAllScans(): Flow<List<ScanHistoryEntity>>

    /**
     * The lower bound is exclusive, so a scan stamped exactly at startTime is left out.
     */
    @Query("SELECT * FROM scan_history WHERE timestamp > :startTime ORDER BY timestamp DESC")
    suspend fun getScansInRange(startTime: Long): List<ScanHistoryEntity>

    @Query("SELECT * FROM scan_history WHERE timestamp > :startTime ORDER BY timestamp DESC")
    fun observeScansInRange(startTime: Long): Flow<List<ScanHistoryEntity>>

    /**
     * Only the five newest scans of the given type are returned.
     */
    @Query("SELECT * FROM scan_history WHERE scanType = :type ORDER BY timestamp DESC LIMIT 5")
    fun getScansByType(type: String): Flow<List<ScanHistoryEntity>>

    @Query("SELECT * FROM scan_history ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLastScan(): ScanHistoryEntity?

    @Query("SELECT * FROM scan_history ORDER BY timestamp DESC LIMIT 1")
    fun getLastScanFlow(): Flow<ScanHistoryEntity?>

    /**
     * Returns the rowid of the newly inserted scan.
     */
    @Insert
    suspend fun insertScan(scan: ScanHistoryEntity): Long

    /**
     * SUM yields NULL on an empty table, which is why the type is a nullable Int. Callers see null
     * rather than 0 until the first scan exists.
     */
    @Query("SELECT SUM(threatsFound) FROM scan_history")
    fun getTotalThreatsDetected(): Flow<Int?>

    // Deletes scans older than the given timestamp
    @Query("DELETE FROM scan_history WHERE timestamp < :olderThan")
    suspend fun deleteOldScans(olderThan: Long)

    @Query("SELECT COUNT(*) FROM scan_history")
    fun getScanCount(): Flow<Int>
}
