package com.example.carissaexcubitor.presentation.navigation

/**
 * Rutas de navegación de la aplicación
 */
sealed class Screen(val route: String) {
    /**
     * Pantalla de login
     */
    object Login : Screen("login")

    /**
     * Pantalla de bloqueo
     */
    object Lock : Screen("lock")

    /**
     * Pantalla de permisos (PermissionGate)
     */
    object Permissions : Screen("permissions")

    /**
     * Pantalla principal
     */
    object Home : Screen("home")

    /**
     * Pantalla de dashboard
     */
    object Dashboard : Screen("dashboard")

    /**
     * Pantalla de información del dispositivo
     */
    object Device : Screen("device")

    /**
     * Pantalla de estado de aplicaciones
     */
    object Apps : Screen("apps")

    /**
     * Pantalla del explorador de archivos
     */
    object Files : Screen("files")

    /**
     * Pantalla de tráfico de red
     */
    object Network : Screen("network")

    /**
     * Pantalla de seguridad
     */
    object Security : Screen("security")

    /**
     * Pantalla de limpieza de archivos basura
     */
    object Junk : Screen("junk")

    /**
     * Pantalla de configuración
     */
    object Settings : Screen("settings")

    /**
     * Pantalla de estado operativo de RadFirewall (Dashboard)
     */
    object FirewallStatus : Screen("firewall_status")

    /**
     * Pantalla de registros de RadFirewall (Feed de actividad)
     */
    object FirewallLogs : Screen("firewall_logs")

    /**
     * Pantalla de configuración de RadFirewall
     */
    object FirewallSettings : Screen("firewall_settings")

    /**
     * Pantalla Onboarding (Consentimiento inicial)
     */
    object Onboarding : Screen("onboarding")

    /**
     * Pantalla de gestión de Blocklists
     */
    object BlocklistManager : Screen("blocklist_manager")

    /**
     * Pantalla de descargas peligrosas
     */
    object DangerousDownloads : Screen("dangerous_downloads")

    /**
     * Generador de archivos basura
     */
    object JunkGenerator : Screen("junk_generator")

    /**
     * Pantalla de detalles de RAM
     */
    object RamDetail : Screen("ram_detail")

    /**
     * Pantalla de detalles de Almacenamiento
     */
    object StorageDetail : Screen("storage_detail")

    /**
     * Pantalla de detalles de Batería
     */
    object BatteryDetail : Screen("battery_detail")
}
