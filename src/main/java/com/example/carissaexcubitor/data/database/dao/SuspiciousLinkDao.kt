/*
 * Gives access to the suspicious_links table through observable lists and counts filtered by
 * acknowledgement, block state, source, domain or severity, plus inserts, flag updates and cleanup
 * deletes. Boolean columns are compared against 0 and 1, and most lists come newest first by
 * detectedTimestamp. Each per-id update query changes a single column and leaves the rest of the
 * row as it is. updateLink, by contrast, writes every column from the entity it is given.
 */
package com.example.carissaexcubitor.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.example.carissaexcubitor.data.database.entity.SuspiciousLinkEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SuspiciousLinkDao {
    // SELECT QUERIES

    @Query("SELECT * FROM suspicious_links WHERE isAcknowledged = 0 ORDER BY detectedTimestamp DESC")
    fun getUnacknowledgedLinks(): Flow<List<SuspiciousLinkEntity>>

    @Query("SELECT * FROM suspicious_links WHERE isBlocked = 1 ORDER BY detectedTimestamp DESC")
    fun getBlockedLinks(): Flow<List<SuspiciousLinkEntity>>

    /**
     * limit defaults to 50 when the caller omits it. It is bound like any other parameter, so a
     * negative value removes the cap in SQLite.
     */
    @Query("SELECT * FROM suspicious_links WHERE source = :source ORDER BY detectedTimestamp DESC LIMIT :limit")
    fun getLinksBySource(source: String, limit: Int = 50): Flow<List<SuspiciousLinkEntity>>

    @Query("SELECT * FROM suspicious_links WHERE domain = :domain ORDER BY detectedTimestamp DESC")
    fun getLinksByDomain(domain: String): Flow<List<SuspiciousLinkEntity>>

    /**
     * Severity is matched as exact, case-sensitive text, so only 'High' and 'Critical' qualify.
     * getCriticalLinksCount uses the same set, so the list and the count agree only while both are
     * edited together.
     */
    @Query("SELECT * FROM suspicious_links WHERE severityLevel IN ('High', 'Critical') ORDER BY detectedTimestamp DESC")
    fun getCriticalLinks(): Flow<List<SuspiciousLinkEntity>>

    /**
     * Returns the first matching row or null. With LIMIT 1 and no ORDER BY, which row comes back
     * when several share a URL is not defined.
     */
    @Query("SELECT * FROM suspicious_links WHERE url = :url LIMIT 1")
    suspend fun getLinkByUrl(url: String): SuspiciousLinkEntity?

    // COUNT QUERIES

    @Query("SELECT COUNT(*) FROM suspicious_links WHERE isAcknowledged = 0 AND source = :source")
    fun getUnacknowledgedCountBySource(source: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM suspicious_links WHERE isBlocked = 1")
    fun getBlockedLinksCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM suspicious_links WHERE severityLevel IN ('High', 'Critical')")
    fun getCriticalLinksCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM suspicious_links")
    fun getTotalLinksCount(): Flow<Int>

    // INSERT OPERATIONS

    @Insert
    suspend fun insertLink(link: SuspiciousLinkEntity): Long

    @Insert
    suspend fun insertLinks(links: List<SuspiciousLinkEntity>)

    // UPDATE OPERATIONS (for isBlocked flag and other boolean changes)

    /**
     * Update an entire entity
     */
    @Update
    suspend fun updateLink(link: SuspiciousLinkEntity)

    /**
     * Mark a link as blocked (update only the isBlocked field)
     */
    @Query("UPDATE suspicious_links SET isBlocked = 1 WHERE id = :linkId")
    suspend fun blockLink(linkId: Long)

    /**
     * Unblock a link (update only the isBlocked field)
     */
    @Query("UPDATE suspicious_links SET isBlocked = 0 WHERE id = :linkId")
    suspend fun unblockLink(linkId: Long)

    /**
     * Mark a link as acknowledged (update only the isAcknowledged field)
     */
    @Query("UPDATE suspicious_links SET isAcknowledged = 1 WHERE id = :linkId")
    suspend fun markAsAcknowledged(linkId: Long)

    /**
     * Update last verified timestamp
     */
    @Query("UPDATE suspicious_links SET lastVerifiedTimestamp = :timestamp WHERE id = :linkId")
    suspend fun updateLastVerified(linkId: Long, timestamp: Long)

    // DELETE OPERATIONS

    @Query("DELETE FROM suspicious_links WHERE isAcknowledged = 1 AND detectedTimestamp < :olderThan")
    suspend fun deleteOldAcknowledgedLinks(olderThan: Long): Int

    /**
     * Removes every row regardless of its flags, including blocked links.
     */
    @Query("DELETE FROM suspicious_links")
    suspend fun clearAllLinks()
}
