/*
 * Builds the app's single Room database and gives each of its five DAOs to Hilt as singletons.
 * Every DAO provider takes the CarissaDatabase from provideDatabase, so all DAOs share that one
 * database instance.
 */
package com.example.carissaexcubitor.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.carissaexcubitor.data.database.CarissaDatabase
import com.example.carissaexcubitor.data.database.dao.ScanHistoryDao
import com.example.carissaexcubitor.data.database.dao.SuspiciousLinkDao
import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao
import com.example.carissaexcubitor.data.database.dao.ThreatDao
import com.example.carissaexcubitor.data.database.dao.WifiScanHistoryDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    
    /**
     * Migration 2 → 3: makes no schema changes.
     */
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        // Moving from version 2 to 3 only updates the stored schema version. Existing tables and
        // rows are kept unchanged.
        override fun migrate(database: SupportSQLiteDatabase) {
            // No schema changes
        }
    }

    @Provides
    @Singleton
    fun provideDatabase(
        @ApplicationContext context: Context
    ): CarissaDatabase {
        // Room runs the registered migrations first. Any version step with no registered migration
        // falls through to fallbackToDestructiveMigration, which drops and recreates the tables,
        // so their stored rows are lost. For example, only 2→3 is registered here, so any other
        // step is handled destructively.
        return Room.databaseBuilder(
            context,
            CarissaDatabase::class.java,
            "carissa_database"
        )
            .addMigrations(MIGRATION_2_3)
            .fallbackToDestructiveMigration()
            .build()
    }
    

    
    @Provides
    @Singleton
    fun provideScanHistoryDao(database: CarissaDatabase): ScanHistoryDao {
        // Each DAO comes from the singleton database, so Hilt hands out one DAO instance bound to
        // that database.
        return database.scanHistoryDao()
    }
    
    @Provides
    @Singleton
    fun provideThreatDao(database: CarissaDatabase): ThreatDao {
        return database.threatDao()
    }

    
    @Provides
    @Singleton
    fun provideThreatCacheDao(database: CarissaDatabase): ThreatCacheDao {
        return database.threatCacheDao()
    }
    
    @Provides
    @Singleton
    fun provideSuspiciousLinkDao(database: CarissaDatabase): SuspiciousLinkDao {
        return database.suspiciousLinkDao()
    }
    
    @Provides
    @Singleton
    fun provideWifiScanHistoryDao(database: CarissaDatabase): WifiScanHistoryDao {
        // The same pattern applies to every DAO added to CarissaDatabase: each one needs its own
        // provider here before it can be injected.
        return database.wifiScanHistoryDao()
    }
}
