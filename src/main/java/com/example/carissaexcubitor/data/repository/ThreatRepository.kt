package com.example.carissaexcubitor.data.repository

import com.example.carissaexcubitor.data.database.dao.ThreatDao
import com.example.carissaexcubitor.data.database.entity.ThreatEntity
import com.example.carissaexcubitor.domain.model.Threat
import com.example.carissaexcubitor.domain.model.ThreatType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Rows store ThreatType by its name, so renaming an enum constant makes ThreatType.valueOf throw
 * for older rows when they are mapped.
 */
@Singleton
class ThreatRepository @Inject constructor(
    private val threatDao: ThreatDao
) {

    /**
     * Retrieves all active (unresolved) threats as a domain [Threat] list.
     */
    fun getActiveThreats(): Flow<List<Threat>> =
        threatDao.getActiveThreats().map { entities -> entities.map { it.toDomain() } }

    /**
     * Retrieves active threats filtered by threat type.
     */
    fun getActiveThreatsByType(type: ThreatType): Flow<List<Threat>> =
        threatDao.getActiveThreatsByType(type.name).map { entities -> entities.map { it.toDomain() } }

    /**
     * Retrieves all resolved threats.
     */
    fun getResolvedThreats(): Flow<List<Threat>> =
        threatDao.getResolvedThreats().map { entities -> entities.map { it.toDomain() } }

    /**
     * Gets the count of currently active threats.
     */
    fun getActiveThreatCount(): Flow<Int> = threatDao.getActiveThreatCount()

    /**
     * Inserts a new threat detection.
     */
    suspend fun insertThreat(threat: Threat): Long = threatDao.insertThreat(threat.toEntity())

    /**
     * Inserts multiple threats at once.
     */
    suspend fun insertThreats(threats: List<Threat>) {
        // Every threat is converted before the DAO call, so the whole list is passed in one call;
        // an empty list is passed through unchanged.
        threatDao.insertThreats(threats.map { it.toEntity() })
    }

    /**
     * Marks a threat as resolved.
     */
    suspend fun markAsResolved(id: Long) {
        // The resolution time is stamped here from the wall clock, not taken from the caller.
        threatDao.markAsResolved(id, System.currentTimeMillis())
    }

    /**
     * Deletes a specific threat by ID.
     */
    suspend fun deleteThreat(id: Long) {
        threatDao.deleteThreat(id)
    }

    /**
     * Deletes all threat records.
     */
    suspend fun deleteAllThreats() {
        threatDao.deleteAllThreats()
    }

    /**
     * Marks device-wide environment threats whose title contains the keyword as resolved.
     */
    suspend fun resolveDeviceThreat(keyword: String) {
        // Matches stored rows whose threat type is "DEVICE"; the literal must stay equal to the
        // stored ThreatType name, since types are persisted by name.
        threatDao.resolveThreatsBy("DEVICE", "%$keyword%", System.currentTimeMillis())
    }

    /**
     * Cleans up old resolved threats older than the specified number of days.
     */
    suspend fun deleteOldResolvedThreats(olderThanDays: Int) {
        // olderThanDays * 24 * 60 * 60 is Int math, but the trailing 1000L widens the product to
        // Long before it can overflow; e.g. 30 days = 2,592,000,000 ms, which exceeds
        // Int.MAX_VALUE. A negative or zero value puts the cutoff at or after now.
        val olderThan = System.currentTimeMillis() - olderThanDays * 24 * 60 * 60 * 1000L
        threatDao.deleteOldResolvedThreats(olderThan)
    }

    /**
     * Returns null when the DAO finds no severe threat row.
     */
    suspend fun getLastSevereThreat(): Threat? = threatDao.getLastSevereThreat()?.toDomain()
    suspend fun getAllSevereThreats(): List<Threat> = threatDao.getAllSevereThreats().map { it.toDomain() }
    /**
     * Only a lower bound is given; there is no end time.
     */
    suspend fun getThreatsInRange(startTime: Long): List<Threat> = threatDao.getThreatsInRange(startTime).map { it.toDomain() }
    fun observeThreatsInRange(startTime: Long): Flow<List<Threat>> =
        threatDao.observeThreatsInRange(startTime).map { entities -> entities.map { it.toDomain() } }

    // ── Mappers ────────────────────────────────────────────────────────────────

    /** DAO Entity -> Clean Domain model */
    private fun ThreatEntity.toDomain(): Threat = Threat(
        id = id,
        timestamp = timestamp,
        threatType = ThreatType.valueOf(threatType),
        name = name,
        description = description,
        riskScore = riskScore,
        isSevere = isSevere,
        packageName = packageName,
        filePath = filePath,
        isResolved = isResolved,
        resolvedAt = resolvedAt
    )

    /** Domain model -> Room DAO Entity */
    private fun Threat.toEntity(): ThreatEntity = ThreatEntity(
        id = id,
        timestamp = timestamp,
        threatType = threatType.name,
        name = name,
        description = description,
        riskScore = riskScore,
        isSevere = isSevere,
        packageName = packageName,
        filePath = filePath,
        isResolved = isResolved,
        resolvedAt = resolvedAt
    )
}
