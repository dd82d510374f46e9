// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.GSYVideoType (not served): render and show types.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;

    private static int renderType = TEXTURE;

    /** The stand-in draws no video, so the show type changes nothing. */
    public static void setShowType(int type) {
    }

    public static int getRenderType() {
        return renderType;
    }
}
