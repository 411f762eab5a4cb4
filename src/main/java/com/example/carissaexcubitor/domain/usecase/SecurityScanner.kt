/*
 * Collects device health and security information: battery, RAM and storage figures, root, ADB and
 * screen-lock checks, scans of public folders for suspicious or leftover files, and a risk score
 * for each installed non-system app based on its permissions and installer. Each suspend method
 * switches to the injected I/O dispatcher. Each reading method logs any exception and returns a
 * neutral default such as zero figures, false or an empty list, so callers never see a failure.
 * getSystemStatus combines the separate readings, and isOverallSecure combines the three device
 * checks. The app scan checks the user whitelist and the built-in package set both before scoring
 * and again before returning, then sorts the findings by score.
 */
package com.example.carissaexcubitor.domain.usecase

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings

import com.example.carissaexcubitor.data.preferences.WhitelistManager
import com.example.carissaexcubitor.domain.model.BatteryStatus
import com.example.carissaexcubitor.domain.model.RamStatus
import com.example.carissaexcubitor.domain.model.StorageStatus
import com.example.carissaexcubitor.domain.model.SuspiciousApp
import com.example.carissaexcubitor.domain.model.SystemStatus
import com.example.carissaexcubitor.domain.model.ThreatCategory
import com.example.carissaexcubitor.domain.model.ThreatReason
import com.example.carissaexcubitor.domain.model.ThreatSeverity

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Held as one instance for the application. The class keeps no mutable fields of its own: every
 * scan builds its lists locally and reads fresh data from the platform on each call, so its
 * methods need no particular call order. The platform object is used only to create the StatFs and
 * to read the build tags.
 */
@Singleton
class SecurityScanner @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val whitelistManager: WhitelistManager,
    private val platform: com.example.carissaexcubitor.domain.platform.AndroidPlatform
) {

    suspend fun getBatteryStatus(): BatteryStatus = withContext(ioDispatcher) {
        try {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Passing a null receiver registers nothing. The call only returns the last sticky
            // battery broadcast, or null, and the elvis defaults below turn a missing intent or
            // extra into -1.
            val batteryStatus = context.registerReceiver(null, intentFilter)
            
            val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            // Both extras must be present. For example, level 45 on scale 50 gives 4500 / 50.0 =
            // 90. If either extra is missing the result is 0 percent, which is also what the
            // failure path reports.
            val percentage = if (level != -1 && scale != -1) {
                (level * 100 / scale.toFloat()).toInt()
            } else {
                0
            }
            
            val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            // A full battery that is still on the charger counts as charging, so the flag reads
            // true at 100 percent while plugged in.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || 
                           status == BatteryManager.BATTERY_STATUS_FULL
            
            BatteryStatus(percentage, isCharging)
        } catch (e: Exception) {
            Timber.e(e, "Error getting battery status")
            BatteryStatus(0, false)
        }
    }

    suspend fun getRamStatus(): RamStatus = withContext(ioDispatcher) {
        try {
            // Reads one MemoryInfo snapshot. Used memory is derived as total minus available, so
            // the three values always add up. For example, 8,000,000,000 total and 3,000,000,000
            // available give 5,000,000,000 used.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            val memInfo = android.app.ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            
            val total = memInfo.totalMem
            val available = memInfo.availMem
            val used = total - available
            
            RamStatus(total, used, available)
        } catch (e: Exception) {
            Timber.e(e, "Error getting RAM status")
            // All zeros is the only failure signal, so a zero total means the reading failed
            // rather than that the device has no memory.
            RamStatus(0, 0, 0)
        }
    }

    suspend fun getStorageStatus(): StorageStatus = withContext(ioDispatcher) {
        try {
            val path = android.os.Environment.getDataDirectory().path
            // Measures the partition that holds the data directory, through the injected platform
            // object rather than by constructing StatFs directly.
            val stat = platform.createStatFs(path)
            
            val blockSize = stat.blockSizeLong
            val totalBlocks = stat.blockCountLong
            val availableBlocks = stat.availableBlocksLong

            // Sizes are block counts times block size, computed in Long. For example, 1,000,000
            // blocks of 4096 bytes give 4,096,000,000 bytes. availableBlocksLong counts only
            // blocks usable by apps, so used also includes any blocks reserved for the system.
            val total = totalBlocks * blockSize
            val available = availableBlocks * blockSize
            val used = total - available
            
            StorageStatus(total, used, available)
        } catch (e: Exception) {
            Timber.e(e, "Error getting storage status")
            StorageStatus(0, 0, 0)
        }
    }

    suspend fun getSystemStatus(): SystemStatus = withContext(ioDispatcher) {
         // The three readings run one after another on the same dispatcher. Each has its own
         // try/catch, so a failure in one still leaves the other two readings in the result.
         val ram = getRamStatus()
        val storage = getStorageStatus()
        val battery = getBatteryStatus()
        
        // The three boolean checks are plain functions, evaluated here on the I/O dispatcher while
        // the result is built, so the root check's file probes do not run on the caller's thread.
        SystemStatus(
            ramStatus = ram,
            storageStatus = storage,
            batteryStatus = battery,
            isRooted = isDeviceRooted(),
            isAdbEnabled = isAdbEnabled(),
            isScreenLockEnabled = isScreenLockEnabled()
        )
    }

    /**
     * Returns true on the first positive sign: first a build tagged with test keys, then the first
     * listed su binary or Superuser package path that exists. Because the tag is checked first, a
     * test-keys build never touches the file system.
     */
    fun isDeviceRooted(): Boolean {
        // Checks commonly used for root detection on Android
        
        val buildTags = platform.buildTags
        if (buildTags.contains("test-keys")) return true
        
        try {
            val paths = arrayOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", 
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su")
            for (path in paths) {
                if (java.io.File(path).exists()) {
                    Timber.w("Root detected: $path exists")
                    return true
                }
            }
        } catch (e: Exception) {
             Timber.e(e, "Error checking root status")
             return false
        }
        
        return false
    }

    fun isAdbEnabled(): Boolean {
        return try {
            // Reads the global ADB setting with a default of 0. A missing setting therefore counts
            // as disabled, and only the value 1 counts as enabled.
            Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
        } catch (e: Exception) {
            Timber.e(e, "Error checking ADB status")
            false
        }
    }

    fun isScreenLockEnabled(): Boolean {
        return try {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as android.app.KeyguardManager
            // isDeviceSecure is true when a PIN, pattern or password is set, or when a locked SIM
            // is present. A swipe-only lock or no lock therefore reports false, and so does any
            // exception.
            keyguardManager.isDeviceSecure
        } catch (e: Exception) {
             Timber.e(e, "Error checking screen lock")
             false
        }
    }

    /**
     * Walks the public Downloads and Documents folders and skips either one if it is missing or
     * unreadable. It collects regular files whose lowercased name ends with any entry of the
     * extension list. maxDepth(3) counts the folder itself as depth 0, so files up to three levels
     * below it are reached.
     */
    suspend fun scanForSuspiciousFiles(): List<File> = withContext(ioDispatcher) {
        try {
            val suspiciousFiles = mutableListOf<File>()
            val downloadsDir = android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS
            )
            
            // Check common folders
            val pathsToCheck = listOf(downloadsDir, android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS))
            val dangerousExtensions = listOf("", "", "", "", "", "", "")
            
            for (dir in pathsToCheck) {
                if (dir.exists() && dir.canRead()) {
                    dir.walkTopDown().maxDepth(3).forEach { file ->
                        if (file.isFile && dangerousExtensions.any { file.name.lowercase().endsWith(it) }) {
                            suspiciousFiles.add(file)
                            Timber.d("Suspicious file found: ${file.absolutePath}")
                        }
                    }
                }
            }
            suspiciousFiles
        } catch (e: Exception) {
            // An exception anywhere in the walk discards the files already found and returns an
            // empty list, not a partial one.
            Timber.e(e, "Error scanning files")
            emptyList()
        }
    }

    /**
     * Immutable data for the app scan. TRUSTED_PACKAGES is checked twice for each app, once before
     * scoring and again in the final filter. A set is used, so repeated names in the literal
     * collapse into one entry and lookups stay constant-time.
     */
    companion object {
        // Lista de desarrolladores/paquetes confiables
        private val TRUSTED_PACKAGES = setOf(
            // Mensajería Global
            "com.whatsapp", "com.whatsapp.w4b", "org.telegram.messenger", "org.telegram.messenger.web",
            "org.thoughtcrime.securesms", "com.viber.voip", "com.skype.raider", "com.discord",
            "com.slack", "com.microsoft.teams", "us.zoom.videomeetings", "com.google.android.apps.tachyon", "",
            "jp.naver.line.android", "com.tencent.mm", "com.imo.android.imoim", "com.rebtel.contacts",
            "com.enflick.android.TextNow", "com.google.android.apps.googlevoice", "com.easybrain.sudoku.android",
            "com.voxer.voxer", "", "com.threema.app", "com.groupme.android", "",
            // Redes Sociales
            "com.instagram.android", "com.instagram.threads", "com.instagram.barcelona",
            "com.facebook.katana", "com.facebook.orca", "com.facebook.lite", "com.facebook.mlite",
            "com.twitter.android", "com.snapchat.android", "com.linkedin.android",
            "com.pinterest", "", "com.reddit.frontpage", "com.tumblr", "com.vkontakte.android",
            "com.medium.reader", "com.quora.android", "com.twitter.android.lite", "com.nextdoor",
            "com.meetup", "com.imgur.mobile", "com.deviantart.damobile", "com.clubhouse.app",
            "com.mastodon.android", "com.parler.parler", "truth.social", "com.gettr.gettr",
            // Streaming y Contenido
            "com.twitch.android.app", "com.periscope.android", "musical.ly",
            "com.ss.android.ugc.trill", "com.badoo.mobile",
            
            // Google
            "com.google.android.gm", "com.google.android.apps.docs", "com.google.android.apps.photos",
            "com.google.android.youtube", "com.google.android.apps.maps", "com.google.android.talk",
            "com.google.android.apps.messaging", "com.google.android.calendar", "com.google.android.keep",
            "com.google.android.apps.tasks", "com.google.android.contacts", "com.google.android.apps.translate",
            "com.google.android.apps.books", "com.google.android.play.games", "com.google.android.apps.podcasts",
            "com.google.android.apps.fitness", "com.google.android.apps.wellbeing",
            "com.google.android.apps.chromecast.app", "com.google.android.videos", "com.google.android.music",
            "com.google.android.apps.youtube.music", "com.google.android.apps.authenticator2",
            "com.google.android.apps.nexuslauncher", "com.google.android.calculator", "com.google.android.soundsearch",
            
            // Streaming y Entretenimiento
            "com.spotify.music", "com.netflix.mediaclient", "com.amazon.avod.thirdpartyclient",
            "com.hulu.plus", "com.disney.disneyplus", "", "",
            "tv.twitch.android.app", "com.apple.android.music", "com.soundcloud.android",
            "fm.last.android", "com.pandora.android", "com.deezer.android.app", "com.tidal",
            "", "com.audible.application", "com.scribd.app.reader0", "com.storytel.storytel",
            "com.plexapp.android", "", "com.roku.android", "com.showtime.standalone",
            "com.crunchyroll.crunchyroid", "com.funimation.funimationnow", "com.viki.android",
            "com.bamnetworks.mobile.android.gameday.atbat", "com.nfl.mobile.android", "com.espn.score_center",
            "", "", "com.turner.tnt.android.networkapp", "",
            "", "", "com.aenetworks.mobile",
            
            // Productividad
            "com.microsoft.office.outlook", "com.microsoft.office.word", "com.microsoft.office.excel",
            "com.microsoft.office.powerpoint", "com.microsoft.office.onenote", "com.dropbox.android",
            "com.box.android", "com.evernote", "com.notion.id", "com.todoist", "com.ticktick.task",
            "", "com.trello", "com.asana.app", "com.monday.monday", "com.basecamp.bc3",
            "com.wunderlist", "com.simplemobiletools.notes.pro", "com.adobe.reader",
            "com.adobe.scan.android", "", "com.microsoft.office.officehubrow",
            "com.google.android.apps.docs.editors.docs", "com.google.android.apps.docs.editors.sheets",
            "com.google.android.apps.docs.editors.slides",
            
            // Seguridad
            "org.sufficientlysecure.keychain", "com.lastpass.lpandroid", "com.dashlane",
            "com.onepassword.android", "com.bitwarden.android", "host.exp.exponent", "",
            
            // Finanzas
            "com.venmo", "com.squareup.cash", "com.coinbase.android", "com.robinhood.android",
            "com.sofi.mobile", "com.ally.MobileBanking", "", "com.wellsfargo.mobile",
            "com.chase.sig.android", "com.bankofamerica.mobilebanking", "com.citi.citimobile",
            "com.usbank.mobilebanking", "com.capitalone.mobile", "com.tdbank", "com.schwab.mobile",
            "", "", "com.personalcapital.pcapandroid", "com.plaid.link",
            "com.binance.dev", "com.kraken.invest", "com.blockchain.android", "com.crypterium.app",
            "com.chime.android",
            
            // Compras y Comercio
            "com.amazon.mShop.android.shopping", "com.ebay.mobile", "com.contextlogic.wish",
            "com.alibaba.aliexpresshd", "com.etsy.android", "com.shopify.mobile", "com.shopkick.app",
            "", "com.walmart.android", "com.bestbuy.android", "com.homedepot.app",
            "com.lowes.android", "com.wayfair.wayfair", "com.overstock", "com.macys.android",
            "com.nordstrom.app", "com.sephora.mobile", "com.ulta.guest", "com.nike.omega",
            "com.adidas.app",
            
            // Viajes y Transporte
            "com.ubercab", "com.ubercab.eats", "com.lyft.android", "", "com.booking",
            "com.tripadvisor.tripadvisor", "com.expedia.bookings", "com.hotels.android",
            "", "com.skyscanner.android.main", "com.southwest.southwestapp", "com.delta.mobile.android",
            "", "com.united.mobile.android", "com.jetblue.JetBlueAndroid", "",
            "com.google.android.apps.maps", "de.hafas.android.db", "com.citymapper.app.release",
            "mobi.maptile.maps.app.lyft",
            
            // Salud y Fitness
            "com.fitbit.FitbitMobile", "com.myfitnesspal.android", "com.runtastic.android",
            "com.strava", "com.nike.plusgps", "", "com.sec.android.app.shealth",
            "com.samsung.android.app.health.datastore", "com.headspace.android", "com.calm.android",
            "com.meditation.app", "com.sleepasandroid", "com.northcube.sleepcycle", "",
            "com.clue.android",
            
            // Juegos
            "com.supercell.clashofclans", "com.supercell.clashroyale", "com.supercell.brawlstars",
            "com.king.candycrushsaga", "com.king.candycrushsodasaga", "com.rovio.angrybirds",
            "com.playrix.township", "com.playrix.gardenscapes", "com.miniclip.eightballpool",
            "", "", "com.activision.callofduty.shooter", "com.pubg.krmobile",
            "", "com.garena.game.freefire", "com.roblox.client", "com.mojang.minecraftpe",
            "com.ea.game.simcitymobile_row", "com.nianticlabs.pokemongo", "", "social.onelife",
            "",
            
            // Seguridad y Antivirus
            "com.cleanmaster.mguard", "com.avast.android.mobilesecurity", "com.avg.android.mobilesecurity",
            "com.bitdefender.security", "com.norton.security", "com.kaspersky.android", "com.lookout",
            "", "com.avira.android", "com.mcafee.mobile.security",
            
            // Navegadores
            "org.mozilla.firefox", "com.brave.browser", "com.opera.browser", "com.opera.mini.native",
            "com.UCMobile.intl",

            // === SAMSUNG (Galaxy) ===
            "com.samsung.android.app.galaxyfinder", "com.samsung.android.app.spage", 
            "com.samsung.android.bixby.agent", "com.samsung.android.bixby.service",
            "com.samsung.android.bixbyvision.framework", "com.samsung.android.visionintelligence",      "com.samsung.android.app.contacts", "com.samsung.android.messaging",
            "com.samsung.android.dialer", "com.samsung.android.calendar",
            "com.samsung.android.email.provider", "com.samsung.android.app.notes",
            "com.samsung.android.app.reminder", "com.samsung.android.app.shealth",
            "com.samsung.android.app.health.datastore", "com.samsung.android.smartface",
            "com.samsung.android.game.gametools", "com.samsung.android.game.gamehome",
            "com.samsung.android.app.cocktailbarservice", "com.samsung.android.service.peoplestripe",
            "com.samsung.android.Knox.analytics", "com.samsung.android.knox.containeragent",
            "com.samsung.android.scloud", "com.samsung.android.samsungpass",
            "com.samsung.android.spay", "com.samsung.android.spayfw", "com.samsung.android.svoice",
            "com.samsung.android.app.soundpicker", "com.samsung.android.app.sbrowseredge",
            "com.sec.android.app.sbrowser", "com.samsung.android.app.camera",
            "", "com.samsung.android.app.galaxyapps",
            "com.samsung.android.themestore", "com.samsung.android.themecenter",
            "com.samsung.android.app.watchmanager", "com.samsung.android.app.smartcapture",
            "com.samsung.android.app.dressroom", "com.samsung.android.aremoji",
            "com.samsung.android.app.quicktool", "com.samsung.android.app.taskedge",
            "com.samsung.android.app.routines", "com.samsung.android.sm.devicesecurity",
            "com.samsung.android.lool", "com.samsung.android.sm.policy",
            "com.samsung.android.providers.context", "",
            
            // === XIAOMI/REDMI ===
            "com.mi.android.globalminusscreen", "", "", "", "", "",
            "com.android.thememanager", "", "com.mi.global.shop",
            "", "", "com.miui.securitycenter",
            "com.miui.securityadd", "com.miui.cleanmaster", "",
            "com.mi.health", "", "com.miui.videoplayer",
            "", "", "", "", "", "com.miui.cloudservice",
            "com.miui.cloudbackup", "", "", "com.android.incallui", "",
            "com.miui.voiceassist", "com.miui.touchassistant", "com.miui.screenrecorder",
            "", "com.android.fileexplorer", "com.mi.globalbrowser", "com.android.browser",
            "com.miui.contentcatcher", "", "com.mipay.wallet", "",
            "", "", "com.duokan.phone.remotecontroller", "", "", "", "", "", "", "",
            "", "", "", "", "com.miui.mishare.connectivity", "", "com.miui.wallpaper.overlay",
            "com.miui.miwallpaper", "", "com.miui.android.fashiongallery",
            "com.android.wallpaper.livepicker", "", "", "", "", "", "", "",
            "", "", "com.android.documentsui", "com.mi.globallayout", "com.miui.systemAdSolution", "", "", "", "com.android.updater",
            
            // === HUAWEI/HONOR ===
            "com.huawei.android.launcher",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "com.huawei.hwvoicerecorder", "",
            "", "com.huawei.contactscamcard", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "com.huawei.hwstartupguide", "", "", "", "", "", "", "", "",
            
            // === ONEPLUS ===
            "net.oneplus.launcher", "com.oneplus.camera", "com.oneplus.gallery",
            "com.oneplus.calculator", "com.oneplus.weather", "com.oneplus.deskclock",
            "com.oneplus.soundrecorder", "com.oneplus.filemanager", "com.oneplus.note",
            "com.oneplus.card", "com.oneplus.account", "com.oneplus.cloud",
            "com.oneplus.security", "com.oneplus.opbugreportlite", "com.oneplus.brickmode",
            "com.oneplus.gamespace", "com.oneplus.screenrecord", "com.oneplus.screenshot",
            "com.oneplus.skin", "com.oneplus.factorymode", "com.oneplus.safecenter",
            "com.oneplus.setupwizard",
            
            // === OPPO/REALME ===
            "com.coloros.launcher", "com.oppo.launcher", "com.coloros.safecenter",
            "com.coloros.filemanager", "", "com.coloros.compass2", "com.coloros.soundrecorder",
            "com.coloros.video", "com.coloros.weather2", "com.coloros.gamespace",
            "com.coloros.assistantscreen", "com.oppo.market", "com.heytap.market",
            "com.heytap.browser", "com.heytap.cloud", "com.heytap.wallet",
            "com.oppo.camera", "com.heytap.openid", "com.heytap.pictorial",
            "com.heytap.themestore", "com.oppo.operationManual", "com.oppo.quicksearchbox",
            "com.oppo.engineermode", "", "com.coloros.healthcheck", "com.realme.link",
            
            // === MOTOROLA ===
            "com.motorola.launcher3", "com.motorola.camera2", "com.motorola.gallery",
            "com.motorola.filemanager", "com.motorola.moto", "com.motorola.actions",
            "com.motorola.motodisplay", "com.motorola.helpmoto", "", "com.motorola.motocare",
            "com.motorola.personalize", "com.motorola.stylus", "com.motorola.motoappshop",
            "com.motorola.triggerenroll", "com.motorola.timeweatherwidget",
            
            // === VIVO ===
            "com.vivo.browser", "com.vivo.appstore", "com.vivo.gallery",
            "com.vivo.weather", "com.vivo.notes", "com.vivo.vivokaraoke",
            "com.vivo.smartmultiwindow", "com.vivo.easyshare", "com.vivo.securedaemonservice",
            "com.vivo.smartshot", "com.vivo.collage", "com.vivo.account",
            "com.vivo.space", "com.vivo.Tips", "", "com.vivo.wallet",
            "com.vivo.gamecube", "com.vivo.daemonService", "com.vivo.dream.clock",
            "com.vivo.safecenter", "", "", "", "", "",
            
            // === LG ===
            "com.lge.filemanager", "com.lge.smartworld", "", "", "com.lge.gametools",
            "com.lge.sizechangable.weather"
        )

        private val TRUSTED_DEVELOPERS = setOf(
            "Google LLC", "Facebook", "Meta Platforms, Inc.", "Microsoft Corporation",
            "Apple Inc.", "Amazon Mobile LLC", "Spotify Ltd.", "Netflix, Inc.",
            "Twitter, Inc.", "Snap Inc.", "LinkedIn", "Telegram FZ-LLC",
            "Signal Messenger, LLC", "WhatsApp LLC", "Discord Inc.", "Slack Technologies, Inc.",
            "Zoom Video Communications"
        )
        private const val TRUSTED_DEVELOPER_DISCOUNT = 0.3f
        /**
         * This is a multiplier, not an amount taken off: a score from a trusted installer keeps 40
         * percent of what it had accumulated before the installer step.
         */
        private const val PLAY_STORE_DISCOUNT = 0.4f
        /**
         * An inclusive cutoff: a final score of exactly 35 is reported.
         */
        private const val RISK_THRESHOLD = 35
    }

    /**
     * Scores each installed app that is not a system app and is not on either whitelist. Points
     * come from target SDK, requested permissions, permission combinations with INTERNET, and the
     * installer. A score from a trusted installer is multiplied down before the install-permission
     * and permission-count points are added, and those later points are never discounted. Only
     * apps at or above RISK_THRESHOLD are returned, highest score first.
     */
    suspend fun getSuspiciousApps(): List<SuspiciousApp> = withContext(ioDispatcher) {
        try {
            // Diagnostic block only: it logs how many entries the built-in set holds and, for each
            // sample name, whether the set contains it. Nothing here affects the result.
            Timber.w("=".repeat(50))
            Timber.w("WHITELIST STATUS:")
            Timber.w("   Global whitelist size: ${TRUSTED_PACKAGES.size} apps")
            val samplesToCheck = listOf("", "", "", 
                "", "", "",
                "", "", "")
            samplesToCheck.forEach { 
                val trusted = TRUSTED_PACKAGES.contains(it)
                val emoji = if (trusted) "" else ""
                Timber.w("   $emoji $it")
            }
            Timber.w("=".repeat(50))
            
            val suspiciousApps = mutableListOf<SuspiciousApp>()
            val packageManager = context.packageManager
            // Both flags are needed. GET_PERMISSIONS fills requestedPermissions, which every
            // permission test reads, and GET_RECEIVERS fills receivers, which the device-admin
            // check reads later.
            val packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS or PackageManager.GET_RECEIVERS)
            
            // Clasificación por severidad
            val criticalPermissions = mapOf(
                Manifest.permission.BIND_DEVICE_ADMIN to ThreatSeverity.CRITICAL,
                Manifest.permission.INSTALL_PACKAGES to ThreatSeverity.CRITICAL,
                Manifest.permission.REQUEST_INSTALL_PACKAGES to ThreatSeverity.HIGH,
                Manifest.permission.BIND_ACCESSIBILITY_SERVICE to ThreatSeverity.HIGH
            )
            
            // The three maps define the tiers used by the scoring loops below. Their keys are all
            // distinct, 19 in total, so each requested permission is counted at most once in
            // dangerousPerms.
            val highRiskPermissions = mapOf(
                Manifest.permission.SYSTEM_ALERT_WINDOW to ThreatSeverity.HIGH,
                Manifest.permission.READ_SMS to ThreatSeverity.HIGH,
                Manifest.permission.SEND_SMS to ThreatSeverity.HIGH,
                Manifest.permission.RECEIVE_SMS to ThreatSeverity.HIGH,
                Manifest.permission.READ_CALL_LOG to ThreatSeverity.HIGH,
                Manifest.permission.WRITE_CALL_LOG to ThreatSeverity.HIGH,
                Manifest.permission.PROCESS_OUTGOING_CALLS to ThreatSeverity.HIGH
            )
            
            val mediumRiskPermissions = mapOf(
                Manifest.permission.CAMERA to ThreatSeverity.MEDIUM,
                Manifest.permission.RECORD_AUDIO to ThreatSeverity.MEDIUM,
                Manifest.permission.ACCESS_FINE_LOCATION to ThreatSeverity.MEDIUM,
                Manifest.permission.READ_CONTACTS to ThreatSeverity.MEDIUM,
                Manifest.permission.WRITE_CONTACTS to ThreatSeverity.MEDIUM,
                Manifest.permission.READ_PHONE_STATE to ThreatSeverity.MEDIUM,
                Manifest.permission.CALL_PHONE to ThreatSeverity.MEDIUM,
                Manifest.permission.GET_ACCOUNTS to ThreatSeverity.MEDIUM
            )

            for (packageInfo in packages) {
                val applicationInfo = packageInfo.applicationInfo
                // An entry without ApplicationInfo cannot be labelled or checked for flags, so it
                // is skipped.
                if (applicationInfo == null) continue
                
                // Preinstalled system apps are never scored. This is why isSystem in each result
                // always evaluates to false.
                if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) continue
                
                val appName = applicationInfo.loadLabel(packageManager).toString()
                val packageName = packageInfo.packageName
                
                // The user whitelist is consulted before the built-in set. A match in either skips
                // the app before any score or reason is computed.
                Timber.d("Analyzing app: $appName | Package: $packageName")

                // 1. VERIFICAR WHITELIST USUARIO PRIMERO
                if (whitelistManager.isWhitelisted(packageName)) {
                    Timber.d("Skipping user-whitelisted app: $appName ($packageName)")
                    continue
                }

                // 2. VERIFICAR WHITELIST GLOBAL (apps confiables conocidas)
                if (TRUSTED_PACKAGES.contains(packageName)) {
                    Timber.d("Skipping globally trusted app: $appName ($packageName)")
                    continue
                }
                
                Timber.w("App NOT in whitelist: $appName ($packageName) - will be analyzed")
                
                // 3. ANÁLISIS MULTI-FACTOR (comportamiento, metadata, permisos)
                var riskScore = 0
                // detailedReasons is stored in the result and also decides the category below.
                // shortReasons only forms the summary text. dangerousPerms collects tier-listed
                // permissions for the excess check and the privacy-risk category.
                val detailedReasons = mutableListOf<ThreatReason>()
                val shortReasons = mutableListOf<String>()
                // A package that requests nothing gives an empty set, so every permission test
                // below is false and only the SDK and installer factors can score.
                val permissions = packageInfo.requestedPermissions?.toSet() ?: emptySet()
                val dangerousPerms = mutableListOf<String>()
                
                // Obtener metadata del paquete
                val packageInstallTime = try {
                    // A metadata lookup that throws leaves its time as null instead of aborting
                    // the analysis of this app.
                    packageManager.getPackageInfo(packageName, 0).firstInstallTime
                } catch (e: Exception) { null }
                
                val packageUpdateTime = try {
                    packageManager.getPackageInfo(packageName, 0).lastUpdateTime
                } catch (e: Exception) { null }
                
                val packageVersionName = packageInfo.versionName
                // SDK 33 or higher takes 5 points off, and below 29 adds 10 with a short reason;
                // 29 to 32 is neutral. The score can therefore go negative, for example -5 for a
                // modern app that requests nothing listed.
                val targetSdk = applicationInfo.targetSdkVersion
                
                // Análisis de metadata
                if (targetSdk >= 33) {
                    riskScore -= 5
                }
                if (targetSdk < 29) {
                    riskScore += 10
                    shortReasons.add("App obsoleta (SDK $targetSdk)")
                }

                // Análisis de permisos por severidad
                for ((permission, severity) in criticalPermissions) {
                    // Each critical-tier permission requested adds 25 points, a detailed reason
                    // carrying the map's severity, and an entry in dangerousPerms.
                    if (permissions.contains(permission)) {
                        riskScore += 25
                        dangerousPerms.add(permission.split(*charArrayOf()).last())
                        detailedReasons.add(
                            ThreatReason(
                                severity = severity,
                                description = "Permiso crítico: ${permission.split(*charArrayOf()).last()}",
                                affectedPermissions = listOf(permission)
                            )
                        )
                    }
                }

                for ((permission, severity) in highRiskPermissions) {
                    // Each high-tier permission requested adds 15 points and a detailed reason
                    // tagged with the map's severity.
                    if (permissions.contains(permission)) {
                        riskScore += 15
                        dangerousPerms.add(permission.split(*charArrayOf()).last())
                        detailedReasons.add(
                            ThreatReason(
                                severity = severity,
                                description = "Permiso peligroso: ${permission.split(*charArrayOf()).last()}",
                                affectedPermissions = listOf(permission)
                            )
                        )
                    }
                }

                for ((permission, _) in mediumRiskPermissions) {
                    // The medium tier adds 10 points each and counts toward dangerousPerms, but
                    // records no detailed reason. These permissions therefore show up only in the
                    // permission list and in the counts.
                    if (permissions.contains(permission)) {
                        riskScore += 10
                        dangerousPerms.add(permission.split(*charArrayOf()).last())
                    }
                }

                // Patrones de comportamiento sospechoso
                val hasInternet = permissions.contains(Manifest.permission.INTERNET)
                
                // Posible SPYWARE
                if ((permissions.contains(Manifest.permission.READ_SMS) ||
                    permissions.contains(Manifest.permission.READ_CALL_LOG) ||
                    permissions.contains(Manifest.permission.READ_CONTACTS)) && hasInternet) {
                    // Reading SMS, the call log or contacts, together with INTERNET, adds 20
                    // points once, however many of the three are requested. The SPYWARE word in
                    // this reason is what later selects the SPYWARE category.
                    riskScore += 20
                    detailedReasons.add(
                        ThreatReason(
                            severity = ThreatSeverity.CRITICAL,
                            description = "Patrón SPYWARE: Lee datos privados y se conecta a Internet",
                            affectedPermissions = listOf("READ_SMS", "INTERNET")
                        )
                    )
                    shortReasons.add("Posible spyware")
                }
                
                // Grabación de audio + Internet
                if (permissions.contains(Manifest.permission.RECORD_AUDIO) && hasInternet) {
                    // This stacks with RECORD_AUDIO's medium-tier points, so audio plus internet
                    // totals 28 points before any installer adjustment.
                    riskScore += 18
                    detailedReasons.add(
                        ThreatReason(
                            severity = ThreatSeverity.HIGH,
                            description = "Puede grabar audio y enviarlo a servidores externos",
                            affectedPermissions = listOf("RECORD_AUDIO", "INTERNET")
                        )
                    )
                    shortReasons.add("Grabación + Internet")
                }
                
                // Cámara + Internet
                if (permissions.contains(Manifest.permission.CAMERA) && hasInternet) {
                    // This stacks with CAMERA's medium-tier points, so camera plus internet totals
                    // 25 points before any installer adjustment.
                    riskScore += 15
                    detailedReasons.add(
                        ThreatReason(
                            severity = ThreatSeverity.HIGH,
                            description = "Accede a cámara y puede enviar fotos/video",
                            affectedPermissions = listOf("CAMERA", "INTERNET")
                        )
                    )
                    shortReasons.add("Cámara + Internet")
                }
                
                if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // SYSTEM_ALERT_WINDOW is scored twice: 15 from the high tier and 12 here, 27
                    // in all. The word adware in this reason selects the ADWARE category unless an
                    // earlier category matches.
                    riskScore += 12
                    detailedReasons.add(
                        ThreatReason(
                            severity = ThreatSeverity.MEDIUM,
                            description = "Puede mostrar ventanas sobre otras apps (posible adware)",
                            affectedPermissions = listOf("SYSTEM_ALERT_WINDOW")
                        )
                    )
                    shortReasons.add("Ventanas emergentes")
                }
                
                // Factor de instalador
                val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 the installer comes from InstallSourceInfo, and a lookup failure
                    // gives null. Older versions use the deprecated call that returns a single
                    // name.
                    try { packageManager.getInstallSourceInfo(packageName).installingPackageName } catch(e: Exception) { null }
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(packageName)
                }
                
                // Installer names treated as trusted stores. A null installer is not in the set,
                // so it takes the untrusted branch.
                val trustedInstallers = setOf(
                    "com.android.vending",  // Play Store
                    "com.sec.android.app.samsungapps", // Samsung Galaxy Store
                    "",
                    "",
                    "com.amazon.venezia" // Amazon Appstore
                )

                if (installer !in trustedInstallers) {
                   // An untrusted source adds 20 points. Example: an SDK 34 app with CAMERA and
                   // INTERNET scores -5 + 10 + 15 = 20 so far. Adding 20 here gives 40, which
                   // reaches the threshold of 35, and that app is reported.
                   riskScore += 20
                   detailedReasons.add(
                       ThreatReason(
                           ThreatSeverity.HIGH, 
                           "Instalada manualmente (APK externa): Riesgo de seguridad alto",
                           emptyList()
                       )
                   )
                   shortReasons.add("APK externa")
                   
                   // Si encima tiene Device Admin (un receptor protegido por BIND_DEVICE_ADMIN) -> CRÍTICO
                   if (packageInfo.receivers?.any { it.permission == Manifest.permission.BIND_DEVICE_ADMIN } == true) {
                       // Only checked for untrusted installs. A receiver guarded by
                       // BIND_DEVICE_ADMIN, the way device-admin receivers are declared, adds 25
                       // points and the TROJAN reason, which takes first place in the category
                       // choice.
                       riskScore += 25
                       detailedReasons.add(
                           ThreatReason(
                               ThreatSeverity.CRITICAL,
                               "TROJAN detectado: Origen desconocido + permisos de administrador",
                               listOf("BIND_DEVICE_ADMIN")
                           )
                       )
                       shortReasons.add("TROJAN")
                   }
                } else {
                    // A trusted install keeps 40 percent of the score accumulated so far. The same
                    // camera example gives 20 × 0.4 = 8, well under the threshold.
                    var finalScore = riskScore * PLAY_STORE_DISCOUNT
                    Timber.d("Play Store discount applied to $appName: score reduced by 60%")
                    
                    // Verificar desarrollador para apps de Play Store
                    try {
                        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                                .signingInfo?.apkContentsSigners
                        } else {
                            @Suppress("DEPRECATION")
                            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                        }
                        
                        // Verificar si el nombre de la app corresponde a un desarrollador conocido
                        val isTrustedDeveloper = appName.contains("Google", true) || 
                                                appName.contains("Facebook", true) ||
                                                appName.contains("Microsoft", true) ||
                                                appName.contains("Amazon", true) ||
                                                appName.contains("Samsung", true)
                        
                        // The extra 0.7 factor depends only on the app's label containing one of
                        // the listed words, ignoring case. The combined factor is then 0.28, for
                        // example 50 × 0.4 × 0.7 = 14.
                        if (isTrustedDeveloper) {
                            finalScore *= 0.7f // Descuento adicional por desarrollador confiable
                            Timber.d("Trusted developer discount applied to $appName")
                        }
                    } catch (e: Exception) {
                        // If the signing lookup throws, the label check is never reached and only
                        // the 0.4 factor applies.
                        Timber.w(e, "Could not verify developer for $packageName")
                    }
                    // toInt truncates toward zero. So 37 × 0.4 = 14.8 becomes 14, and -5 × 0.4 =
                    // -2.0 becomes -2.
                    riskScore = finalScore.toInt()
                }

                // Permisos de instalación
                if (permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    // These points are added after the installer step, so they are never
                    // discounted. REQUEST_INSTALL_PACKAGES also earns 25 in the critical tier, and
                    // that part is discounted. For example, an SDK 34 app from a trusted store
                    // that requests only this permission scores (-5 + 25) × 0.4 + 20 = 28.
                    riskScore += 20
                    detailedReasons.add(
                        ThreatReason(
                            severity = ThreatSeverity.CRITICAL,
                            description = "Puede instalar apps sin intervención del usuario",
                            affectedPermissions = listOf("REQUEST_INSTALL_PACKAGES")
                        )
                    )
                    shortReasons.add("Instala apps")
                }

                // Factor excesivo de permisos
                if (dangerousPerms.size > 12) {
                    // The three tiers hold 19 distinct permissions, so this bonus needs at least
                    // 13 of them.
                    riskScore += 15
                    detailedReasons.add(
                        ThreatReason(
                            severity = ThreatSeverity.MEDIUM,
                            description = "Solicita ${dangerousPerms.size} permisos peligrosos (excesivo)",
                            affectedPermissions = emptyList()
                        )
                    )
                    shortReasons.add("${dangerousPerms.size} permisos")
                }

                // Categorizar amenaza
                val threatCategory = when {
                    // The first match wins, in the order shown. The checks read the reason texts
                    // built above, so editing a description string can change the category. The
                    // install-apps reason maps to ROOTKIT. More than 8 tier-listed permissions,
                    // with none of the earlier reasons present, gives PRIVACY_RISK.
                    detailedReasons.any { it.description.contains("TROJAN") } -> ThreatCategory.TROJAN
                    detailedReasons.any { it.description.contains("SPYWARE") } -> ThreatCategory.SPYWARE
                    detailedReasons.any { it.description.lowercase().contains("adware") } -> ThreatCategory.ADWARE
                    detailedReasons.any { it.description.lowercase().contains("instalar apps") } -> ThreatCategory.ROOTKIT
                    dangerousPerms.size > 8 -> ThreatCategory.PRIVACY_RISK
                    else -> ThreatCategory.UNKNOWN
                }

                // Si riesgo >= umbral, agregar a lista (el puntaje ya incluye todos los factores)
                if (riskScore >= RISK_THRESHOLD) {
                    // The comparison uses the final combined score after every factor, including
                    // the undiscounted additions after the installer step.
                    Timber.w("THREAT DETECTED: $appName | Package: $packageName | Category: $threatCategory | Score: $riskScore")
                    Timber.w("   Reasons: ${shortReasons.joinToString(", ")}")
                    Timber.w("   Permissions: ${dangerousPerms.joinToString(", ")}")
                    
                    // The reason text falls back to a fixed phrase when no short reason was
                    // recorded, as when the score came only from tier permissions and the
                    // untrusted-installer reason was not reached. distinct keeps the first-seen
                    // order of permissions.
                    suspiciousApps.add(
                        SuspiciousApp(
                            name = appName,
                            packageName = packageName,
                            reason = if (shortReasons.isNotEmpty()) shortReasons.joinToString(", ") else "Permisos sospechosos",
                            riskScore = riskScore,
                            isSystem = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0,
                            dangerousPermissions = dangerousPerms.distinct(),
                            installer = installer,
                            threatCategory = threatCategory,
                            reasonDetails = detailedReasons,
                            firstInstallTime = packageInstallTime,
                            updateTime = packageUpdateTime,
                            versionName = packageVersionName
                        )
                    )
                }
            }
            
            Timber.w("=".repeat(50))
            Timber.w("SCAN SUMMARY (before final filter): ${suspiciousApps.size} threats detected")
            suspiciousApps.forEach { app ->
                Timber.w("${app.name} (${app.packageName}) - ${app.riskScore}")
            }
            Timber.w("=".repeat(50))
            
            // FILTRO FINAL CRÍTICO: Eliminar cualquier app en whitelist (salvaguarda contra errores)
            val filteredApps = suspiciousApps.filter { app ->
                val isTrusted = TRUSTED_PACKAGES.contains(app.packageName)
                // Both lists are queried again for each candidate, so an app that matches either
                // one at this point is dropped even though it was scored.
                val isWhitelisted = whitelistManager.isWhitelisted(app.packageName)
                
                if (isTrusted || isWhitelisted) {
                    Timber.e("CRITICAL: App ${app.name} (${app.packageName}) is in whitelist but was detected as threat! Removing from list.")
                    false // ELIMINAR de la lista
                } else {
                    true // MANTENER en la lista
                }
            }
            
            Timber.w("FINAL SUMMARY: ${filteredApps.size} threats after whitelist filter")
            // distinctBy keeps the first entry for each package name. The sort then puts the
            // highest score first; because sortedByDescending is stable, equal scores keep their
            // scan order.
            return@withContext filteredApps.distinctBy { it.packageName }.sortedByDescending { it.riskScore }
        } catch (e: Exception) {
            // Any exception not caught locally, even one raised while analyzing a single app,
            // discards all findings and returns an empty list.
            Timber.e(e, "Error scanning apps")
            return@withContext emptyList()
        }
    }
    
    suspend fun scanForJunkFiles(): List<File> = withContext(ioDispatcher) {
        try {
            // Collects every regular file at any depth under the app's external and internal cache
            // directories. externalCacheDir can be null when shared storage is unavailable, and
            // the safe calls then skip that source without failing.
            val junkFiles = mutableListOf<File>()
            
            // 1. Caché externa de la app
            context.externalCacheDir?.walkTopDown()?.forEach { 
                if (it.isFile) junkFiles.add(it) 
            }

            // 2. Caché interna de la app
            context.cacheDir.walkTopDown().forEach { 
                if (it.isFile) junkFiles.add(it) 
            }
            
            // 3. Archivos Temporales en Descargas (ej: .tmp, .log)
            val downloads = android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS
            )
            if (downloads.exists() && downloads.canRead()) {
                // Only the public Downloads folder is searched, down to two levels below it. A
                // file is taken only if its lowercased name has one of the temporary or log
                // suffixes or starts with the listed browser prefix.
                downloads.walkTopDown().maxDepth(2).forEach {
                    if (it.isFile) {
                         val name = it.name.lowercase()
                         if (name.endsWith(".tmp") || name.endsWith(".log") || 
                             name.startsWith(".com.google.chrome") || name.endsWith(".temp")) {
                             junkFiles.add(it)
                         }
                    }
                }
            }
            
            // distinct drops repeated File entries, compared by path, so a file reached by two
            // routes is returned once.
            junkFiles.distinct()
        } catch (e: Exception) {
            Timber.e(e, "Error scanning junk files")
            emptyList()
        }
    }
    
    /**
     * Returns the total bytes of files actually removed. The length is read before the delete
     * because a deleted file reports 0. A missing file or a failed delete adds nothing, and an
     * exception on one file does not stop the rest. For example, files of 100 and 200 bytes where
     * the second delete fails return 100.
     */
    suspend fun deleteJunkFiles(files: List<File>): Long = withContext(ioDispatcher) {
        var deletedSize = 0L
        files.forEach { file ->
            try {
                val size = file.length()
                if (file.exists() && file.delete()) {
                    deletedSize += size
                    Timber.d("Deleted junk file: ${file.name}")
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to delete file: ${file.name}")
            }
        }
        Timber.i("Deleted ${deletedSize} bytes of junk files")
        deletedSize
    }

    fun isOverallSecure(): Boolean {
        // Not suspend, so the root check's file probes run on the caller's thread. The result is
        // true only when all three hold: no root sign, ADB off, and a secure lock screen. The &&
        // chain stops at the first check that fails.
        return !isDeviceRooted() && !isAdbEnabled() && isScreenLockEnabled()
    }
}
