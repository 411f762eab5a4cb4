/*
 * Wraps ScanHistoryDao and converts, field by field, between ScanHistoryEntity rows and
 * ScanHistory domain objects. Writes store the scanType enum by its name, and reads restore it
 * with valueOf. A stored name that matches no ScanType constant therefore makes the read throw
 * IllegalArgumentException. The Flow methods map each value the DAO emits, so observers receive
 * domain objects, never entities.
 */
package com.example.carissaexcubitor.data.repository

import com.example.carissaexcubitor.data.database.dao.ScanHistoryDao
import com.example.carissaexcubitor.data.database.entity.ScanHistoryEntity
import com.example.carissaexcubitor.domain.model.ScanHistory
import com.example.carissaexcubitor.domain.model.ScanType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Historial de escaneos (tabla scan_history).
 */
@Singleton
class ScanHistoryRepository @Inject constructor(
    private val scanHistoryDao: ScanHistoryDao
) {

    suspend fun insertScan(scan: ScanHistory): Long = scanHistoryDao.insertScan(scan.toEntity())

    fun observeLastScan(): Flow<ScanHistory?> = scanHistoryDao.getLastScanFlow().map { it?.toDomain() }

    suspend fun getLastScan(): ScanHistory? = scanHistoryDao.getLastScan()?.toDomain()

    fun getScanCount(): Flow<Int> = scanHistoryDao.getScanCount()

    /**
     * A null total from the DAO becomes 0, so collectors always receive a number.
     */
    fun getTotalThreatsDetected(): Flow<Int> = scanHistoryDao.getTotalThreatsDetected().map { it ?: 0 }

    fun observeScansInRange(startTime: Long): Flow<List<ScanHistory>> =
        scanHistoryDao.observeScansInRange(startTime).map { scans -> scans.map { it.toDomain() } }

    /**
     * valueOf throws for an unknown name, so one bad row fails the whole list in
     * observeScansInRange.
     */
    private fun ScanHistoryEntity.toDomain(): ScanHistory = ScanHistory(
        id = id,
        timestamp = timestamp,
        scanType = ScanType.valueOf(scanType),
        threatsFound = threatsFound,
        durationMs = durationMs,
        statusChanges = statusChanges,
        initialScan = initialScan,
        scanCompleted = scanCompleted,
        appsScanned = appsScanned,
        filesScanned = filesScanned,
        autoResolved = autoResolved
    )

    private fun ScanHistory.toEntity(): ScanHistoryEntity = ScanHistoryEntity(
        id = id,
        timestamp = timestamp,
        scanType = scanType.name,
        threatsFound = threatsFound,
        durationMs = durationMs,
        statusChanges = statusChanges,
        initialScan = initialScan,
        scanCompleted = scanCompleted,
        appsScanned = appsScanned,
        filesScanned = filesScanned,
        autoResolved = autoResolved
    )
}
