package com.example.carissaexcubitor.domain.platform

import android.os.Build
import android.os.StatFs

import javax.inject.Inject
import javax.inject.Singleton

// Implementación real que usa los objetos estáticos de Android (Build, StatFs).
@Singleton
class AndroidPlatformImpl @Inject constructor() : AndroidPlatform {
    /**
     * A getter, so each read goes back to Build.TAGS rather than caching a value at construction.
     */
    override val buildTags: String get() = Build.TAGS
    /**
     * Each call builds a new StatFs for the given path.
     */
    override fun createStatFs(path: String): StatFs = StatFs(path)
}
