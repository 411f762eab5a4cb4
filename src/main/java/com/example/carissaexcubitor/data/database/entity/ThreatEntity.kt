package com.example.carissaexcubitor.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Fila de la tabla threats; threatType guarda el nombre de ThreatType.
 */
@Entity(tableName = "threats")
data class ThreatEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "detectedTimestamp") val timestamp: Long,
    val threatType: String,
    @ColumnInfo(name = "title") val name: String,
    val description: String,
    val riskScore: Int,
    val isSevere: Boolean,
    val packageName: String? = null,
    val filePath: String? = null,
    val isResolved: Boolean = false,
    @ColumnInfo(name = "resolvedTimestamp") val resolvedAt: Long? = null,
    val severityLevel: String = if (isSevere) "Severe" else "Normal"
)
