/*
 * Holds integer identifiers for string resources as compile-time constants that Java inlines into
 * compiled callers. The thirty values are consecutive, running from 2131755122 to 2131755151 and
 * rising by one per field in declaration order.
 */
package com.belranex.answer;

public final class R$string {
    /**
     * Four progress-status entries open the block at 2131755122 through 2131755125; the
     * download-notify group then continues without a gap at 2131755126.
     */
    public static final int mbridge_cm_progress_status_descri_default = 2131755122;
    public static final int mbridge_cm_progress_status_descri_ins = 2131755123;
    public static final int mbridge_cm_progress_status_descri_open = 2131755124;
    public static final int mbridge_cm_progress_status_descri_pause = 2131755125;
    public static final int mbridge_download_notify_cancel = 2131755126;
    public static final int mbridge_download_notify_continue = 2131755127;
    public static final int mbridge_download_notify_download_failed = 2131755128;
    public static final int mbridge_download_notify_download_finish_to_install = 2131755129;
    public static final int mbridge_download_notify_download_interrupt = 2131755130;
    public static final int mbridge_download_notify_downloading = 2131755131;
    public static final int mbridge_download_notify_ins = 2131755132;
    public static final int mbridge_download_notify_ins_progress_des = 2131755133;
    public static final int mbridge_download_notify_network_error = 2131755134;
    public static final int mbridge_download_notify_open = 2131755135;
    public static final int mbridge_download_notify_open_progress_des = 2131755136;
    public static final int mbridge_download_notify_pause = 2131755137;
    /**
     * The two prefix entries sit at 2131755138 and 2131755139, directly between the pause entry
     * and the start-download entry, which keeps the numbering unbroken.
     */
    public static final int mbridge_download_notify_prefix_download = 2131755138;
    public static final int mbridge_download_notify_prefix_pause = 2131755139;
    public static final int mbridge_download_notify_start_download = 2131755140;
    public static final int mbridge_download_notify_update_finish_to_install = 2131755141;
    public static final int mbridge_download_notify_update_package = 2131755142;
    public static final int mbridge_reward_appdesc = 2131755143;
    public static final int mbridge_reward_apptitle = 2131755144;
    public static final int mbridge_reward_clickable_cta_btntext = 2131755145;
    public static final int mbridge_reward_endcard_ad = 2131755146;
    public static final int mbridge_reward_endcard_vast_notice = 2131755147;
    public static final int mbridge_reward_install = 2131755148;
    /**
     * The last three entries share the mbridge_splash_count_time_can_skip prefix and close the
     * range at 2131755149, 2131755150 and 2131755151.
     */
    public static final int mbridge_splash_count_time_can_skip = 2131755149;
    public static final int mbridge_splash_count_time_can_skip_not = 2131755150;
    public static final int mbridge_splash_count_time_can_skip_s = 2131755151;
}
