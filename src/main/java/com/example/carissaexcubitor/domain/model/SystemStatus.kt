package com.example.carissaexcubitor.domain.model

/**
 * Estado del sistema: recursos y seguridad del dispositivo.
 */
data class SystemStatus(
    val ramStatus: RamStatus,
    val storageStatus: StorageStatus,
    val batteryStatus: BatteryStatus,
    val isRooted: Boolean,
    val isAdbEnabled: Boolean,
    val isScreenLockEnabled: Boolean
)
