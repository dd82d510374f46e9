/*
 * Holds integer identifiers for layout resources as public static final int constants, which Java
 * inlines into every caller at compile time, so changing a value here does not update code already
 * compiled against the old one.
 */
package com.belranex.answer;

public final class R$layout {
    /**
     * First of twenty consecutive identifiers, each exactly one above the field before it; for
     * example, mbridge_cm_alertview is 2131427506 + 1 = 2131427507, and the run ends at
     * 2131427525.
     */
    public static final int mbridge_bt_container = 2131427506;
    public static final int mbridge_cm_alertview = 2131427507;
    public static final int mbridge_download_notify_layout = 2131427508;
    public static final int mbridge_interstitial_activity = 2131427509;
    public static final int mbridge_jscommon_authoritylayout = 2131427510;
    public static final int mbridge_more_offer_activity = 2131427511;
    public static final int mbridge_nativex_fullbasescreen = 2131427512;
    public static final int mbridge_nativex_fullscreen_top = 2131427513;
    public static final int mbridge_nativex_mbmediaview = 2131427514;
    public static final int mbridge_nativex_playerview = 2131427515;
    public static final int mbridge_playercommon_player_view = 2131427516;
    public static final int mbridge_reward_activity_video_templete = 2131427517;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131427518;
    public static final int mbridge_reward_clickable_cta = 2131427519;
    public static final int mbridge_reward_endcard_h5 = 2131427520;
    public static final int mbridge_reward_endcard_native_hor = 2131427521;
    public static final int mbridge_reward_endcard_native_land = 2131427522;
    public static final int mbridge_reward_endcard_vast = 2131427523;
    public static final int mbridge_reward_videoview_item = 2131427524;
    public static final int mbridge_same_download_progress_bar_layout = 2131427525;
}
