package com.example.carissaexcubitor.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.carissaexcubitor.data.database.entity.ThreatCacheEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for threat_cache table.
 *
 * Provides method to query and update the threat cache.
 * Tracks the last verification time of scanned files.
 */
@Dao
interface ThreatCacheDao {

    /**
     * Insert or replace a cache entry for a file hash.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCacheEntry(entry: ThreatCacheEntity)

    /**
     * Get cache entry for a specific file hash.
     */
    @Query("SELECT * FROM threat_cache WHERE fileHash = :fileHash")
    suspend fun getCacheByHash(fileHash: String): ThreatCacheEntity?

    /**
     * Get all clean (non-threat) cache entries, least recently verified first.
     */
    @Query("SELECT * FROM threat_cache WHERE isThreat = 0 ORDER BY isBundled ASC, lastVerifiedTimestamp ASC LIMIT :limit")
    fun getCleanFiles(limit: Int = 100): Flow<List<ThreatCacheEntity>>

    /**
     * Get all threat cache entries.
     */
    @Query("SELECT * FROM threat_cache WHERE isThreat = 1")
    fun getAllThreats(): Flow<List<ThreatCacheEntity>>

    /**
     * Get total cache size (number of tracked files).
     */
    @Query("SELECT COUNT(*) FROM threat_cache")
    fun getCacheSize(): Flow<Int>

    /**
     * Get count of clean files cached.
     */
    @Query("SELECT COUNT(*) FROM threat_cache WHERE isThreat = 0")
    fun getCleanCount(): Flow<Int>

    /**
     * Get count of threats cached.
     */
    @Query("SELECT COUNT(*) FROM threat_cache WHERE isThreat = 1")
    fun getThreatCount(): Flow<Int>

    /**
     * Update last verified timestamp for a specific file.
     */
    @Query("UPDATE threat_cache SET lastVerifiedTimestamp = :timestamp WHERE fileHash = :fileHash")
    suspend fun updateLastVerified(fileHash: String, timestamp: Long)

    /**
     * Update entire cache entry (e.g., when threat status changes).
     */
    @Update
    suspend fun updateCacheEntry(entry: ThreatCacheEntity)

    /**
     * Delete old cache entries based on different criteria for Bundled and Local files.
     *
     * Bundled files:
     * - Never deleted here
     *
     * Local files:
     * - Clean files: Delete if last verified before sevenDaysAgo
     * - Threat files: Delete if last verified before thirtyDaysAgo
     */
    @Query("""
        DELETE FROM threat_cache
        WHERE isBundled = 0
        AND (
            (isThreat = 1 AND lastVerifiedTimestamp < :thirtyDaysAgo)
            OR (isThreat = 0 AND lastVerifiedTimestamp < :sevenDaysAgo)
        )
    """)
    /**
     * Returns the number of rows deleted. Both cutoffs are absolute values in
     * lastVerifiedTimestamp's unit, and the comparison is strict, so a row verified exactly at a
     * cutoff stays. With cutoffs of now minus 30 and 7 days, a local threat last verified 10 days
     * ago survives while a local clean file does not. Swapping the two arguments would expire
     * threats after seven days.
     */
    suspend fun deleteExpiredEntries(thirtyDaysAgo: Long, sevenDaysAgo: Long): Int

    /**
     * Get all expired local cache entries that should be deleted.
     */
    @Query("""
        SELECT * FROM threat_cache
        WHERE isBundled = 0
        AND (
            (isThreat = 1 AND lastVerifiedTimestamp < :thirtyDaysAgo)
            OR (isThreat = 0 AND lastVerifiedTimestamp < :sevenDaysAgo)
        )
    """)
    /**
     * Uses the same WHERE clause as deleteExpiredEntries; keep the two identical so this lists
     * exactly what that delete removes.
     */
    suspend fun getExpiredEntries(thirtyDaysAgo: Long, sevenDaysAgo: Long): List<ThreatCacheEntity>

    /**
     * Clear entire cache.
     *
     * WARNING: This resets the cache completely.
     */
    @Query("DELETE FROM threat_cache")
    suspend fun clearCache()
}
