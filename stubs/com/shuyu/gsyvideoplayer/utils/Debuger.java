// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.Debuger (not served): switchable log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean debug;

    public static void enable() {
        debug = true;
    }

    public static void printfLog(String log) {
        if (debug && log != null) {
            Log.i("GSYVideoPlayer", log);
        }
    }
}
