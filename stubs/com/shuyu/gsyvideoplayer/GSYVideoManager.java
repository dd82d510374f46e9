// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager (not served): the single playback
// manager; it knows which player plays, at which list position, and whether its url comes from the cache.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.List;

public class GSYVideoManager implements GSYVideoViewBridge {
    private static GSYVideoManager videoManager;

    private GSYVideoView listener;
    private String playTag = "";
    private int playPosition = -22;
    private boolean cacheFile;
    private int bufferPoint;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public static void onPause() {
        if (instance().listener() != null) {
            instance().listener().onVideoPause();
        }
    }

    public static void onResume(boolean seek) {
        if (instance().listener() != null) {
            instance().listener().onVideoResume(seek);
        }
    }

    public static void releaseAllVideos() {
        GSYVideoView current = instance().listener();
        instance().setListener(null);
        instance().playPosition = -22;
        instance().playTag = "";
        if (current != null) {
            current.onCompletion();
        }
    }

    public GSYVideoView listener() {
        return listener;
    }

    public void setListener(GSYVideoView listener) {
        this.listener = listener;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** Player options are for a decoder, which the stand-in has not. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
    }

    /** Starts a new play of url; nothing is fetched, so once prepared the whole stream counts as buffered. */
    public void prepare(Context context, String url, boolean cache) {
        cacheFile = cache && ProxyCacheManager.instance().newProxy(context).isCached(url);
        bufferPoint = 0;
    }

    public void onPrepared() {
        bufferPoint = 100;
    }

    public void clearCache(Context context, File cacheDir, String url) {
        ProxyCacheManager.instance().clearCache(context, cacheDir, url);
    }

    @Override
    public boolean isCacheFile() {
        return cacheFile;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPoint;
    }
}
