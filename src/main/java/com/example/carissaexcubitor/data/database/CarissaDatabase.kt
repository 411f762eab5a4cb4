/*
 * Declares the app's single Room database over five entity tables and hands out one DAO per table.
 * Room generates the implementation, so callers reach the DAOs only through a built instance of
 * this class. Converters is registered for the whole database, so any List<String> column in these
 * entities is stored as JSON text.
 */
package com.example.carissaexcubitor.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.example.carissaexcubitor.data.database.dao.ScanHistoryDao
import com.example.carissaexcubitor.data.database.dao.SuspiciousLinkDao
import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao
import com.example.carissaexcubitor.data.database.dao.ThreatDao
import com.example.carissaexcubitor.data.database.dao.WifiScanHistoryDao
import com.example.carissaexcubitor.data.database.entity.ScanHistoryEntity
import com.example.carissaexcubitor.data.database.entity.SuspiciousLinkEntity
import com.example.carissaexcubitor.data.database.entity.ThreatCacheEntity
import com.example.carissaexcubitor.data.database.entity.ThreatEntity
import com.example.carissaexcubitor.data.database.entity.WifiScanHistoryEntity

/**
 * The schema is at version 1 with schema export turned off. Any change to these entities needs the
 * version raised, plus a migration or a destructive fallback where the database is built.
 */
@Database(
    entities = [
        ScanHistoryEntity::class,
        ThreatEntity::class,
        SuspiciousLinkEntity::class,
        ThreatCacheEntity::class,
        WifiScanHistoryEntity::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class CarissaDatabase : RoomDatabase() {
    abstract fun scanHistoryDao(): ScanHistoryDao
    abstract fun threatDao(): ThreatDao
    abstract fun suspiciousLinkDao(): SuspiciousLinkDao
    abstract fun threatCacheDao(): ThreatCacheDao
    abstract fun wifiScanHistoryDao(): WifiScanHistoryDao
}
