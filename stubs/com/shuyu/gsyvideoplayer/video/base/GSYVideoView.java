// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.base.GSYVideoView (not served; a video renderer):
// inflates getLayoutId() and moves through the play states on the main looper, without decoding any frame.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Length given to every video, since none is decoded to learn its own. */
    protected static final int PLAY_DURATION = 15000;
    protected static final int PROGRESS_INTERVAL = 300;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected int mCurrentState = -1;
    protected int mCurrentPosition;
    protected int mPlayPosition = -22;
    protected boolean mLooping;
    protected boolean mCache;
    protected String mUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected VideoAllCallBack mVideoAllCallBack;

    /**
     * Runs on the next main-looper turn after startPlayLogic, so prepared is reported without any
     * loading, where the library waits for the decoder's prepared event.
     */
    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PREPAREING || GSYVideoManager.instance().listener() != GSYVideoView.this) {
                return;
            }
            GSYVideoManager.instance().onPrepared();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle, GSYVideoView.this);
            }
            mHandler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING) {
                return;
            }
            // Position grows by 300 ms per 300 ms tick whatever the source, so every video lasts
            // 15 s; at 7500 ms the progress is 7500 * 100 / 15000 = 50.
            mCurrentPosition += PROGRESS_INTERVAL;
            if (mCurrentPosition >= PLAY_DURATION) {
                if (!mLooping) {
                    mCurrentPosition = PLAY_DURATION;
                    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onAutoComplete(mUrl, mTitle, GSYVideoView.this);
                    }
                    return;
                }
                mCurrentPosition = 0;
            }
            setProgressAndTime(mCurrentPosition * 100 / PLAY_DURATION,
                    GSYVideoManager.instance().getBufferedPercentage(), mCurrentPosition, PLAY_DURATION);
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            // getIdentifier gives 0 when the app has no such layout, and the player then stays
            // empty, unlike the library, which always inflates its own layout.
            View.inflate(context, getLayoutId(), this);
        }
    }

    public abstract int getLayoutId();

    /** Finds a view of the inflated layout by its id name; null when the layout has none. */
    protected View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? findViewById(id) : null;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mCache = cacheWithPlay;
        mUrl = url;
        mTitle = title;
        mCurrentPosition = 0;
        mHandler.removeCallbacks(preparedTask);
        mHandler.removeCallbacks(progressTask);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        mHandler.removeCallbacks(preparedTask);
        mHandler.removeCallbacks(progressTask);
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            }
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        manager.prepare(getContext(), mUrl, mCache);
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mHandler.post(preparedTask);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mHandler.removeCallbacks(progressTask);
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * seek is ignored and the ticks go on from the kept position; the library seeks back to the
     * saved position when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
            mHandler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    /** Called by the manager when another player takes over or all videos are released. */
    public void onCompletion() {
        mHandler.removeCallbacks(preparedTask);
        mHandler.removeCallbacks(progressTask);
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
    }

    public void onSurfaceAvailable(Surface surface) {
        // no frames are decoded, so nothing is drawn on the surface
    }

    public void onSurfaceUpdated(Surface surface) {
        // no frames are decoded, so nothing is drawn on the surface
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }
}
