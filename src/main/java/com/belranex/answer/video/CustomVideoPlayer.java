/*
 * A StandardGSYVideoPlayer that hides its standard controls and shows a cover image until the
 * video surface is ready. The cover comes either from a URL loaded through Glide or from a
 * drawable resource. The URL, resource id and placeholder are stored so startWindowFullscreen can
 * give the full-screen player the same cover. init hides and shifts the start button, bottom bar
 * and loading spinner. setViewShowState ignores every request to hide the cover layout, so it is
 * hidden only by the direct setVisibility calls in the surface callbacks.
 */
package com.belranex.answer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.ddjs.dwdsp.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import app.dialog.factory.ColorResolver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class CustomVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * A null coverUrl and a coverResId of 0 both mean that kind of cover was never set.
     */
    public ImageView thumbImage;
    public String coverUrl;
    public int placeholderRes;
    public int coverResId = 0;

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载封面图片
     *
     * @param url            图片地址
     * @param placeholderRes 占位图资源ID
     */
    public void loadCoverImage(String url, int placeholderRes) {
        Log.d("CustomVideoPlayer::", "loadCoverImage: " + url);
        // Stored before loading so startWindowFullscreen can repeat the same request on the
        // full-screen copy.
        this.coverUrl = url;
        this.placeholderRes = placeholderRes;
        // The application context keeps the request from being tied to an activity or fragment
        // lifecycle.
        RequestManager manager = Glide.with(getContext().getApplicationContext());
        // Glide's frame option takes microseconds, so a video URL yields the frame at one second;
        // the placeholder also serves as the error image.
        manager.setDefaultRequestOptions(new RequestOptions()
                .frame(1000000L)
                .centerCrop()
                .error(placeholderRes)
                .placeholder(placeholderRes));
        manager.load(url)
                .into(thumbImage);
    }

    /**
     * 设置封面图片资源
     *
     * @param resId        封面图片资源ID
     * @param placeholderRes 占位图资源ID
     */
    public void setCoverImageResource(int resId, int placeholderRes) {
        // coverUrl is left unchanged, so a URL set earlier still takes precedence when the player
        // goes full screen.
        this.coverResId = resId;
        this.placeholderRes = placeholderRes;
        thumbImage.setImageResource(resId);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // thumbImage is filled here, so the cover methods must only be called after init.
        thumbImage = findViewById(R.id.thumbImage);
        // The cover is shown only in states where nothing is playing: -1, normal or error.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // Clears the base player's touch-tracking flags so no gesture state is carried over.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
        mTouchingProgressBar = false;
        mIsTouchWigetFull = false;
        mIsTouchWiget = false;

        mStartButton.setVisibility(GONE);
        // Alpha 0 hides the controls but would leave them touchable where they are, so the
        // 3000-pixel shift below also moves their hit areas aside.
        mBottomContainer.setAlpha(0f);
        mStartButton.setAlpha(0f);
        mLoadingProgressBar.setAlpha(0f);

        mBottomContainer.setTranslationX(3000);
        mStartButton.setTranslationX(3000);
        mLoadingProgressBar.setTranslationX(3000);

        // Moves the bottom progress bar down by the bottom tab height taken from the dimension
        // resource.
        mBottomProgressBar.setTranslationY(ColorResolver.companion.getDimensionPixelSize2(R.dimen.main_bottom_tab_height));
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With texture rendering the cover stays up here and is hidden in onSurfaceUpdated, which
        // runs when the surface content updates.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Any request to make the cover layout anything other than visible is dropped, so the
        // player's own state changes cannot hide it.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    public void touchDoubleUp(MotionEvent e) {
        // 不管双击事件
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer fullscreenVideo = super.startWindowFullscreen(context, actionBar, statusBar);
        // 设置与当前播放器相同的封面图片
        CustomVideoPlayer customVideo = (CustomVideoPlayer) fullscreenVideo;
        // A URL cover takes precedence over a resource cover; if neither was set, the full-screen
        // player keeps its layout default.
        if (coverUrl != null) {
            customVideo.loadCoverImage(coverUrl, placeholderRes);
        } else if (coverResId != 0) {
            customVideo.setCoverImageResource(coverResId, placeholderRes);
        }
        return fullscreenVideo;
    }
}
