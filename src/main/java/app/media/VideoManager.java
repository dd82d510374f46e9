/*
 * Drives a StandardGSYVideoPlayer for one looping video URL. play does nothing until the url field
 * is set. pause, resume and release record in mIsResume whether playback should be running. resume
 * either continues a paused video or starts it again through play. The ImageView passed to the
 * constructor is not kept.
 */
package app.media;

import android.util.Log;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public final class VideoManager {

    public final StandardGSYVideoPlayer videoView;
    public String url;
    public boolean mIsResume;

    public VideoManager(StandardGSYVideoPlayer videoView, ImageView imageView) {
        this.videoView = videoView;
        this.url = "";
    }

    public final void play() {
        Log.d("VideoManager::", "play: url: " + url + ", mIsResume: " + mIsResume);
        // A null or empty url makes play do nothing. Exceptions from the player setup are printed,
        // not thrown.
        if (!(url == null || url.length() == 0)) {
            if (videoView != null) {
                try {
                    videoView.setLooping(true);
                    videoView.setUp(url, true, "");
                    videoView.startPlayLogic();
                    videoView.setLockLand(true);
                    videoView.setRotateViewAuto(false);
                    videoView.getBackButton().getVisibility();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void pause() {
        Log.d("VideoManager::", "pause: ");
        mIsResume = false;
        if (videoView != null) {
            videoView.onVideoPause();
        }
    }

    public final void release() {
        Log.d("VideoManager::", "release: ");
        mIsResume = false;
        if (videoView != null) {
            videoView.release();
        }
    }

    public final void resume() {
        Log.d("VideoManager::", "resume: ");
        mIsResume = true;
        // A paused video continues where it stopped. Any state other than paused or playing, such
        // as never started or released, goes through play, which sets the URL up again.
        if (videoView != null && videoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
            videoView.onVideoResume(false);
        } else if (videoView == null || videoView.getCurrentState() != GSYVideoView.CURRENT_STATE_PLAYING) {
            Log.d("VideoManager::", "play: ");
            play();
        }
    }
}
