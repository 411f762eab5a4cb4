/*
 * Binds the AndroidPlatform interface to AndroidPlatformImpl, so every class that injects
 * AndroidPlatform gets one shared instance for the app's lifetime.
 */
package com.example.carissaexcubitor.di

import com.example.carissaexcubitor.domain.platform.AndroidPlatform
import com.example.carissaexcubitor.domain.platform.AndroidPlatformImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class PlatformModule {
    @Binds
    @Singleton
    abstract fun bindAndroidPlatform(impl: AndroidPlatformImpl): AndroidPlatform
}
