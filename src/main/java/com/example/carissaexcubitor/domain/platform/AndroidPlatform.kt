package com.example.carissaexcubitor.domain.platform

import android.os.StatFs

// Interface wrapper para operaciones de Android framework.
interface AndroidPlatform {
    /**
     * Build.TAGS is exposed as a plain property so callers can read it through this interface
     * instead of the static field.
     */
    val buildTags: String
    fun createStatFs(path: String): StatFs
}
