package com.example.carissaexcubitor.security.firewall.domain

/**
 * Preconfigured Blocklist Categories with real domains
 */
object BlocklistCategories {
    
    /**
     * The set literal repeats "advertising.com", so the set holds one fewer domain than the
     * entries written.
     */
    val ADS = BlocklistCategory(
        id = "ads",
        name = "Publicidad",
        description = "Bloquea anuncios y redes publicitarias (47 dominios)",
        domains = setOf(
            // Google Ads
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "admob.com", 
            // Facebook Ads
            "facebook.net", "fbcdn.net",
            // Amazon Ads
            "amazon-adsystem.com", "amazonaax.com",
            // Microsoft Ads
            "ads.microsoft.com", "msads.net",
            // AppNexus
            "adnxs.com",
            // The Trade Desk
            "adsrvr.org",
            // Advertising.com
            "advertising.com",
            // Adform
            "adform.net",
            // Criteo
            "criteo.com",
            // Outbrain & Taboola (native ads)
            "outbrain.com", "taboola.com",
            // PubMatic
            "pubmatic.com",
            // Rubicon Project
            "rubiconproject.com",
            // OpenX
            "openx.net",
            // Contextweb, Index Exchange
            "contextweb.com", "advertising.com", "indexww.com",
            // Yieldmo
            "yieldmo.com",
            // Revcontent
            "revcontent.com",
            // Media.net
            "media.net",
            // BidSwitch
            "bidswitch.net",
            // Smart AdServer
            "smartadserver.com",
            // Smaato
            "smaato.net",
            // InMobi
            "inmobi.com",
            // AppLovin
            "applovin.com",
            // Unity Ads & Chartboost
            "unity3d.com", "chartboost.com",
            // Vungle
            "vungle.com",
            // ironSource
            "ironsrc.com",
            // Videoadex
            "videoadex.com",
            // SpotX / FreeWheel (video ads)
            "spotx.tv", "freewheel.tv", "innovid.com",
            // Native ad platforms
            "sharethrough.com", "nativo.com", "triplelift.com",
            // Pop-up ad networks
            "popads.net", "popcash.net", "propellerads.com", "adcash.com", "plugrush.com"
        )
    )
    
    /**
     * "facebook.com" is also in SOCIAL_MEDIA, and "stats.g.doubleclick.net" falls under
     * "doubleclick.net" in ADS. A domain can belong to several categories, so enabling any one of
     * them covers it.
     */
    val TRACKERS = BlocklistCategory(
        id = "trackers",
        name = "Trackers",
        description = "Bloquea servicios de rastreo y analytics (37 dominios)",
        domains = setOf(
            // Google Analytics & Tracking
            "google-analytics.com", "googletagmanager.com", "googletagservices.com", 
            "analytics.google.com", "stats.g.doubleclick.net",
            // Facebook Pixel
            "facebook.com", "connect.facebook.net", "pixel.facebook.com",
            // Mixpanel & Analytics
            "mixpanel.com", "segment.com", "amplitude.com",
            // Heap Analytics
            "heap.io",
            // Hotjar (session recording)
            "hotjar.com",
            // FullStory (session replay)
            "fullstory.com",
            // Mouseflow
            "mouseflow.com",
            // CrazyEgg
            "crazyegg.com",
            // Microsoft Clarity
            "clarity.ms",
            // Marketo, Eloqua, Pardot
            "marketo.net", "eloqua.com", "pardot.com",
            // HubSpot
            "hubspot.com",
            // Mailchimp
            "mailchimp.com",
            // Ensighten
            "ensighten.com",
            // Tealium
            "tealiumiq.com",
            // Adobe Tracking
            "adobedtm.com",
            // LuckyOrange (session recording)
            "luckyorange.com",
            // Inspectlet
            "inspectlet.com",
            // SessionCam
            "sessioncam.com",
            // Quantcast
            "quantcast.com",
            // Comscore
            "scorecardresearch.com", "comscore.com",
            // Nielsen tracking
            "nielsen.com",
            // Adobe Analytics
            "omtrdc.net",
            // Branch Metrics
            "branch.io",
            // Adjust (attribution)
            "adjust.com",
            // Kochava
            "kochava.com",
            // AppsFlyer
            "appsflyer.com"
        )
    )
    
    /**
     * The description's count matches the ten entries here, but it is hand-written text and must
     * be updated whenever the set changes.
     */
    val SOCIAL_MEDIA = BlocklistCategory(
        id = "social",
        name = "Redes Sociales",
        description = "Bloquea acceso a redes sociales (10 dominios)",
        domains = setOf(
            "facebook.com", "twitter.com", "x.com", "instagram.com",
            "tiktok.com", "linkedin.com", "snapchat.com", "reddit.com",
            "pinterest.com", "tumblr.com"
        )
    )
    
    /**
     * Fifteen entries match the "15 dominios" in the description; keep both in step when editing.
     */
    val STREAMING = BlocklistCategory(
        id = "streaming",
        name = "Streaming",
        description = "Bloquea servicios de streaming de video y música (15 dominios)",
        domains = setOf(
            "youtube.com", "youtu.be", "netflix.com", "disneyplus.com",
            "hulu.com", "hbomax.com", "primevideo.com", "paramountplus.com",
            "peacocktv.com", "twitch.tv", "spotify.com", "pandora.com",
            "soundcloud.com",
            "deezer.com",
            "tidal.com"
        )
    )
    
    /**
     * Some entries are subdomains such as "store.steampowered.com", so matching the parent
     * "steampowered.com" depends on how callers compare names.
     */
    val GAMING = BlocklistCategory(
        id = "gaming",
        name = "Gaming",
        description = "Bloquea plataformas de videojuegos (20 dominios)",
        domains = setOf(
            "store.steampowered.com", "epicgames.com", "origin.com",
            "ubisoft.com", "battle.net", "roblox.com", "fortnite.com",
            "minecraft.net", "leagueoflegends.com", "ea.com", "rockstargames.com",
            "activision.com", "blizzard.com", "riotgames.com", "gog.com",
            "humblebundle.com", "itch.io", "gamejolt.com",
            "kongregate.com", "armorgames.com"
        )
    )

    /**
     * A new list is built on every call, in a fixed order of ADS, TRACKERS, SOCIAL_MEDIA,
     * STREAMING, GAMING. Every category here has enabled = false, the data class default.
     */
    fun getAllCategories(): List<BlocklistCategory> {
        return listOf(
            ADS,
            TRACKERS,
            SOCIAL_MEDIA,
            STREAMING,
            GAMING
        )
    }

    /**
     * Matches exactly on id, case-sensitive. Returns null for an unknown or empty id; ids are
     * unique, so at most one category matches.
     */
    fun getCategoryById(id: String): BlocklistCategory? {
        return getAllCategories().find { it.id == id }
    }
}
