// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView (not served):
// holds the control views of the inflated layout (found by id name; a detached view stands in for a missing one)
// and shows them per play state.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

public abstract class GSYVideoControlView extends GSYVideoView {
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mTouchingProgressBar;
    /**
     * Stored only; this stub handles no touch gestures, while the library's control view uses
     * these flags for seek, volume and brightness swipes.
     */
    protected boolean mIsTouchWiget;
    protected boolean mIsTouchWigetFull;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = find("start", View.class, new View(context));
        mLoadingProgressBar = find("loading", View.class, new View(context));
        mThumbImageViewLayout = find("thumb", ViewGroup.class, new FrameLayout(context));
        mTopContainer = find("layout_top", ViewGroup.class, new FrameLayout(context));
        mBottomContainer = find("layout_bottom", ViewGroup.class, new FrameLayout(context));
        mBottomProgressBar = find("bottom_progressbar", ProgressBar.class,
                new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
        mBackButton = find("back", ImageView.class, new ImageView(context));
        mFullscreenButton = find("fullscreen", ImageView.class, new ImageView(context));
        mTitleTextView = find("title", TextView.class, new TextView(context));
        mIsTouchWiget = true;
        mIsTouchWigetFull = true;
    }

    private <T extends View> T find(String name, Class<T> type, T fallback) {
        View view = findByName(name);
        return type.isInstance(view) ? type.cast(view) : fallback;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        boolean preparing = state == CURRENT_STATE_PREPAREING;
        boolean playing = state == CURRENT_STATE_PLAYING;
        // Only the loading, start and thumb views react to state here; the library's state
        // handling also shows or hides the top and bottom containers.
        setViewShowState(mLoadingProgressBar, preparing ? VISIBLE : INVISIBLE);
        setViewShowState(mStartButton, preparing || playing ? INVISIBLE : VISIBLE);
        if (state != CURRENT_STATE_PAUSE) {
            setViewShowState(mThumbImageViewLayout, playing ? INVISIBLE : VISIBLE);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        // Only the bottom progress bar is updated; the library also moves the seek bar and the
        // time labels.
        if (!mTouchingProgressBar && progress != 0) {
            mBottomProgressBar.setProgress(progress);
        }
        if (secProgress > 0) {
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    /** A double tap on the player toggles between playing and paused. */
    protected void touchDoubleUp(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }
}
