/*
 * Wraps the GSY standard player so it plays without visible controls or gesture handling.
 */
package com.belranex.answer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class MyVideoView extends StandardGSYVideoPlayer {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        hideControls();
    }

    /**
     * Alpha 0 alone would leave the top bar, bottom bar and start button touchable, so they are
     * also moved 10000 px to the right, out of reach; touch gestures are turned off in both normal
     * and full-screen modes.
     */
    public final void hideControls() {
        mTopContainer.setAlpha(0);
        mBottomContainer.setAlpha(0);
        mStartButton.setAlpha(0);

        mTopContainer.setTranslationX(10000);
        mBottomContainer.setTranslationX(10000);
        mStartButton.setTranslationX(10000);

        setIsTouchWiget(false);
        setIsTouchWigetFull(false);
    }
}
