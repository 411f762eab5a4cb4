package com.example.carissaexcubitor;

/**
 * Resource IDs of the app.
 */
public final class R {

    private R() {} // Prevent instantiation

    /**
     * Color resource IDs
     */
    public static final class color {
        private color() {}

        public static int black = 2131099682;
        public static int ic_launcher_background = 2131099718;
        public static int purple_200 = 2131099741;
        public static int purple_500 = 2131099742;
        public static int purple_700 = 2131099743;
        public static int splash_background = 2131099750;
        public static int teal_200 = 2131099757;
        public static int teal_700 = 2131099758;
        public static int white = 2131099763;
    }

    /**
     * Drawable resource IDs
     */
    public static final class drawable {
        private drawable() {}

        public static int dominican_flag = 2131230833;
        public static int ic_action_name = 2131230838;
        public static int ic_launcher_background = 2131230845;
        public static int ic_launcher_foreground = 2131230846;
        public static int ic_stat_name = 2131230850;
        public static int logo_carissa_dark = 2131230851;
        public static int logo_carissa_light = 2131230852;
    }

    /**
     * Mipmap resource IDs
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    /**
     * String resource IDs
     */
    public static final class string {
        private string() {}

        public static int app_full_description = 2131689502;
        public static int app_name = 2131689503;
        public static int app_short_description = 2131689504;
        public static int best_streak = 2131689506;
        public static int category_desc_apks = 2131689516;
        public static int category_desc_cache = 2131689517;
        public static int category_desc_dangerous = 2131689518;
        public static int category_desc_duplicates = 2131689519;
        public static int category_desc_junk = 2131689520;
        public static int category_desc_large_files = 2131689521;
        public static int category_desc_old_downloads = 2131689522;
        public static int category_desc_temp_files = 2131689523;
        public static int category_desc_unused_apps = 2131689524;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689527;
        public static int current_streak = 2131689548;
        public static int days_remaining = 2131689549;
        public static int days_without_threats = 2131689550;
        public static int firebase_database_url = 2131689570;
        public static int gcm_defaultSenderId = 2131689571;
        public static int google_api_key = 2131689575;
        public static int google_app_id = 2131689576;
        public static int google_crash_reporting_api_key = 2131689577;
        public static int google_storage_bucket = 2131689578;
        public static int next_milestone = 2131689639;
        public static int next_scan_title = 2131689640;
        public static int no_recent_activity = 2131689641;
        public static int patch_status_critical = 2131689643;
        public static int patch_status_outdated = 2131689644;
        public static int patch_status_updated = 2131689645;
        public static int periodic_scans_disabled = 2131689646;
        public static int periodic_scans_enabled = 2131689647;
        public static int privacy_policy_url = 2131689648;
        public static int project_id = 2131689649;
        public static int recent_activity_title = 2131689652;
        public static int smart_categories_all_clean = 2131689656;
        public static int smart_categories_all_clean_subtitle = 2131689657;
        public static int smart_categories_analysis_title = 2131689658;
        public static int smart_categories_available = 2131689659;
        public static int smart_categories_clean_button = 2131689660;
        public static int smart_categories_clean_selected = 2131689661;
        public static int smart_categories_critical_section = 2131689662;
        public static int smart_categories_dashboard_title = 2131689663;
        public static int smart_categories_files = 2131689664;
        public static int smart_categories_files_count = 2131689665;
        public static int smart_categories_files_label = 2131689666;
        public static int smart_categories_hide_clean = 2131689667;
        public static int smart_categories_hide_more = 2131689668;
        public static int smart_categories_impact_high = 2131689669;
        public static int smart_categories_impact_low = 2131689670;
        public static int smart_categories_impact_medium = 2131689671;
        public static int smart_categories_normal_section = 2131689672;
        public static int smart_categories_not_selected = 2131689673;
        public static int smart_categories_nothing_to_clean = 2131689674;
        public static int smart_categories_selected = 2131689675;
        public static int smart_categories_show_clean = 2131689676;
        public static int smart_categories_show_more = 2131689677;
        public static int smart_categories_status_cleanup = 2131689678;
        public static int smart_categories_status_critical = 2131689679;
        public static int smart_categories_status_perfect = 2131689680;
        public static int smart_categories_status_warning = 2131689681;
        public static int smart_categories_title = 2131689682;
        public static int smart_categories_warning_section = 2131689683;
        public static int smart_categories_zero_bytes = 2131689684;
        public static int storage_cleanable_space_format = 2131689690;
        public static int storage_deep_clean_button = 2131689691;
        public static int storage_health_critical = 2131689692;
        public static int storage_health_excellent = 2131689693;
        public static int storage_health_healthy = 2131689694;
        public static int storage_health_limited = 2131689695;
        public static int storage_health_moderate = 2131689696;
        public static int storage_quick_clean_button = 2131689697;
        public static int storage_refresh_description = 2131689698;
        public static int streak_title = 2131689699;
        public static int threats_blocked = 2131689703;
        public static int total_scans = 2131689706;
    }

    /**
     * Style resource IDs
     */
    public static final class style {
        private style() {}

        public static int Theme_CarissaExcubitor = 2131755278;
    }

    /**
     * XML resource IDs
     */
    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
