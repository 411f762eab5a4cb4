package com.example.carissaexcubitor.di

import android.content.Context
import com.example.carissaexcubitor.data.notification.ThreatNotificationManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NotificationModule {

    @Provides
    @Singleton
    fun provideThreatNotificationManager(
        @ApplicationContext context: Context
    ): ThreatNotificationManager = ThreatNotificationManager(context)
}
