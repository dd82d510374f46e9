// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer (not served):
// orientation settings and a full-window copy of the player.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class GSYBaseVideoPlayer extends GSYVideoPlayer {
    protected boolean mLockLand;
    protected boolean mRotateViewAuto;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    /** Adds a player of the same class over the activity's content, set up with the same video. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Ignores actionBar and statusBar, which the library uses to hide those bars.
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (!(base instanceof Activity)) {
            return null;
        }
        try {
            GSYBaseVideoPlayer player = getClass().getConstructor(Context.class, AttributeSet.class)
                    .newInstance(base, null);
            // The copy starts idle, whereas the library's full-screen player goes on playing the
            // same video.
            player.setUp(mUrl, mCache, mTitle);
            player.setLooping(mLooping);
            player.setVideoAllCallBack(mVideoAllCallBack);
            ViewGroup content = ((Activity) base).findViewById(android.R.id.content);
            content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return player;
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
