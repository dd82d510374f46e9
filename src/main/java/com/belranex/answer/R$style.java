/*
 * Holds four consecutive style identifiers, 2131821302 through 2131821305, as inlined compile-time
 * constants.
 */
package com.belranex.answer;

public final class R$style {
    public static final int mbridge_dialog_fullscreen_bottom = 2131821302;
    public static final int mbridge_download_bottom_dialog_style = 2131821303;
    public static final int mbridge_reward_theme = 2131821304;
    public static final int mbridge_transparent_theme = 2131821305;
}
