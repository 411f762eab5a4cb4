package com.example.carissaexcubitor.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Enlace sospechoso encontrado en SMS u otra fuente.
 */
@Entity(tableName = "suspicious_links")
data class SuspiciousLinkEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val url: String,
    val domain: String,
    val riskType: String,
    @ColumnInfo(name = "severityLevel") val severity: String,
    val source: String,
    val sourceContent: String,
    @ColumnInfo(name = "detectedTimestamp") val detectedDate: Long,
    @ColumnInfo(name = "lastVerifiedTimestamp") val scanDate: Long,
    val reason: String,
    val isBlocked: Boolean = false,
    val isAcknowledged: Boolean = false
)
