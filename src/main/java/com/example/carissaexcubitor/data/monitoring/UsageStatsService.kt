/*
 * Reports whether this app has usage access by asking AppOpsManager about the GET_USAGE_STATS op
 * for the app's own uid and package name.
 */
package com.example.carissaexcubitor.data.monitoring

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Acceso a las estadísticas de uso (permiso especial PACKAGE_USAGE_STATS).
 */
@Singleton
class UsageStatsService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    fun hasUsageStatsPermission(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // return false.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
