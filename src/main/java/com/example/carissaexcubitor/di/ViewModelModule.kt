/*
 * Wires the scanning pipeline by hand. One ThreatCascadeOrchestrator is built from the threat
 * cache DAO and three scanners. It is then passed, together with notifications, context and system
 * health, into a FilesScannerViewModel. Both are app-wide singletons, so every injection site
 * shares the same orchestrator and view model state.
 */
package com.example.carissaexcubitor.di

import android.content.Context
import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao
import com.example.carissaexcubitor.data.notification.ThreatNotificationManager
import com.example.carissaexcubitor.data.repository.SystemHealthRepository
import com.example.carissaexcubitor.data.scanner.GoogleSafeBrowsingScanner
import com.example.carissaexcubitor.data.scanner.LocalHeuristicScanner
import com.example.carissaexcubitor.data.scanner.MalwareBazaarScanner
import com.example.carissaexcubitor.data.scanner.ThreatCascadeOrchestrator
import com.example.carissaexcubitor.presentation.security.viewmodel.FilesScannerViewModel
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module for ViewModel-related dependencies
 */
@Module
@InstallIn(SingletonComponent::class)
object ViewModelModule {
    
    @Provides
    @Singleton
    fun provideThreatCascadeOrchestrator(
        threatCacheDao: ThreatCacheDao
    ): ThreatCascadeOrchestrator {
        // The three scanners are created here with no arguments instead of being injected. They
        // belong only to this orchestrator and are not shared with any other binding.
        return ThreatCascadeOrchestrator(
            cacheDao = threatCacheDao,
            localScanner = LocalHeuristicScanner(),
            cloudScanner = MalwareBazaarScanner(),
            rateLimitedScanner = GoogleSafeBrowsingScanner()
        )
    }
    
    @Provides
    @Singleton
    fun provideFilesScannerViewModel(
        cascadeOrchestrator: ThreatCascadeOrchestrator,
        notificationManager: ThreatNotificationManager,
        @ApplicationContext context: Context,
        systemHealthRepository: SystemHealthRepository
    ): FilesScannerViewModel {
        // This view model is provided as a singleton in SingletonComponent rather than through a
        // ViewModel factory. It therefore outlives any single screen and keeps its state across
        // them.
        return FilesScannerViewModel(
            cascadeOrchestrator = cascadeOrchestrator,
            notificationManager = notificationManager,
            context = context,
            systemHealthRepository = systemHealthRepository
        )
    }
}
