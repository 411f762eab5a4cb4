/*
 * Exposes one preferences-backed DataStore, stored in the file "system_health_prefs", to Hilt as
 * an app-wide singleton.
 */
package com.example.carissaexcubitor.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    
    /**
     * The delegate builds the store on first access and then returns that same instance, so the
     * application context always gets one store for this file.
     */
    private val Context.systemHealthDataStore by preferencesDataStore(
        name = "system_health_prefs"
    )
    
    @Provides
    @Singleton
    fun provideSystemHealthDataStore(
        @ApplicationContext context: Context
    ): DataStore<Preferences> = context.systemHealthDataStore
}
