/*
 * Manages the threats table, where each row stays active until isResolved is set to 1 together
 * with a resolvedTimestamp. Active and resolved lists and counts are exposed as Flows that update
 * when the table changes, and range and severity lookups also come as one-shot suspend calls.
 * markAsResolved and resolveThreatsBy close threats without deleting them.
 * deleteOldResolvedThreats later prunes resolved rows by their resolvedTimestamp.
 */
package com.example.carissaexcubitor.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.example.carissaexcubitor.data.database.entity.ThreatEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ThreatDao {
    @Query("SELECT * FROM threats WHERE isResolved = 0 ORDER BY detectedTimestamp DESC")
    fun getActiveThreats(): Flow<List<ThreatEntity>>

    @Query("SELECT * FROM threats WHERE isResolved = 1 ORDER BY resolvedTimestamp DESC")
    fun getResolvedThreats(): Flow<List<ThreatEntity>>

    @Query("SELECT * FROM threats WHERE threatType = :type AND isResolved = 0")
    fun getActiveThreatsByType(type: String): Flow<List<ThreatEntity>>

    @Query("SELECT COUNT(*) FROM threats WHERE isResolved = 0")
    fun getActiveThreatCount(): Flow<Int>

    @Query("SELECT * FROM threats WHERE detectedTimestamp > :startTime")
    fun observeThreatsInRange(startTime: Long): Flow<List<ThreatEntity>>

    /**
     * This uses the same exclusive lower bound as observeThreatsInRange, but the result has no
     * ordering, so callers that need a sort must apply it.
     */
    @Query("SELECT * FROM threats WHERE detectedTimestamp > :startTime")
    suspend fun getThreatsInRange(startTime: Long): List<ThreatEntity>

    /**
     * Severity here is matched against 'Severe' and 'Critical', not the 'High'/'Critical' pair
     * used for links.
     */
    @Query("SELECT * FROM threats WHERE severityLevel IN ('Severe', 'Critical') ORDER BY detectedTimestamp DESC LIMIT 1")
    suspend fun getLastSevereThreat(): ThreatEntity?

    @Query("SELECT * FROM threats WHERE severityLevel IN ('Severe', 'Critical')")
    suspend fun getAllSevereThreats(): List<ThreatEntity>

    @Insert
    suspend fun insertThreat(threat: ThreatEntity): Long

    @Insert
    suspend fun insertThreats(threats: List<ThreatEntity>)

    @Update
    suspend fun updateThreat(threat: ThreatEntity)

    @Query("UPDATE threats SET isResolved = 1, resolvedTimestamp = :resolvedAt WHERE id = :id")
    suspend fun markAsResolved(id: Long, resolvedAt: Long)

    @Query("DELETE FROM threats WHERE id = :id")
    suspend fun deleteThreat(id: Long)

    /**
     * Unresolved threats are never deleted here, however old they are.
     */
    @Query("DELETE FROM threats WHERE isResolved = 1 AND resolvedTimestamp < :olderThan")
    suspend fun deleteOldResolvedThreats(olderThan: Long)

    @Query("DELETE FROM threats")
    suspend fun deleteAllThreats()

    /**
     * keyword is used as a LIKE pattern exactly as given, so the caller must add % wildcards for a
     * substring match. For example, '%root%' matches any title containing root, ignoring ASCII
     * case, while 'root' matches only a title that is exactly that word. Rows that are already
     * resolved keep their original resolvedTimestamp.
     */
    @Query("UPDATE threats SET isResolved = 1, resolvedTimestamp = :resolvedAt WHERE threatType = :type AND title LIKE :keyword AND isResolved = 0")
    suspend fun resolveThreatsBy(type: String, keyword: String, resolvedAt: Long)
}
