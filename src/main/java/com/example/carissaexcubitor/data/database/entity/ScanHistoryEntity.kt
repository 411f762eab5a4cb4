package com.example.carissaexcubitor.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Fila de la tabla scan_history; scanType guarda el nombre de ScanType.
 */
@Entity(tableName = "scan_history")
data class ScanHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long,
    val scanType: String,
    val threatsFound: Int,
    val durationMs: Long = 0,
    val statusChanges: Int = 0,
    val initialScan: Int = 0,
    val scanCompleted: Boolean = true,
    val appsScanned: Int = 0,
    val filesScanned: Int = 0,
    val autoResolved: Boolean = false
)
