package com.example.carissaexcubitor.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Veredicto guardado de un archivo, por su hash SHA-256.
 */
@Entity(tableName = "threat_cache")
data class ThreatCacheEntity(
    @PrimaryKey val fileHash: String,
    val isThreat: Boolean,
    val isBundled: Boolean = false,
    val lastVerifiedTimestamp: Long,
    val threatType: String? = null,
    val riskLevel: String = "LOW",
    val source: String = ""
)
