/*
 * A GSY playback callback that logs when a video is prepared and when it finishes, and ignores
 * playback errors. VideoItemView installs a new instance on its player in onFinishInflate.
 */
package com.belranex.answer.video;

import android.util.Log;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;


public final class PlaybackCallbackListener extends GSYSampleCallBack {


   @Override
   public  void onPrepared(String url, Object... objects) {
        // The base implementation runs first, so the log line comes after the default prepared
        // handling.
        super.onPrepared(url, objects);
        Log.d("VideoItemView::", "onPrepared: " + url);
    }


   @Override
   public  void onAutoComplete(String url, Object... objects) {
        // The base implementation is not called here, so finishing a video only writes this log
        // line.
        Log.d("VideoItemView::", "onComplete: ");

    }


   // Overridden without calling the base implementation
   @Override
   public  void onPlayError(String url, Object... objects) {
    }

}
