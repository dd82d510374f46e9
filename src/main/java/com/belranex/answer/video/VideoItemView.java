/*
 * One quiz item: a GSY video player with two answer buttons, a title and a progress bar.
 * onFinishInflate finds the views and wires the listeners, so it must run before bindData can
 * configure the player. A button tap records the chosen index (1 or 2) on the bound question, then
 * handleAnswerClick runs its guards and sends the answer to AnswerViewModel.checkAnswer. The
 * result callback routes to onAnswerSuccess or onAnswerFailure, which set the question's answer
 * status and call updateAnswerViews to colour the chosen button. The bound question and the
 * answerButtonClickable flag are the state these steps share.
 */
package com.belranex.answer.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.ddjs.dwdsp.R;
import com.belranex.answer.model.QuestionItemBean;
import com.belranex.answer.model.SelectionBean;

import app.answer.core.event.VideoAnswerSuccessEvent;
import app.question.preload.VideoViewModelLazy;
import base.app.core.util.ad.AdManager;
import base.app.core.util.ad.AdPosition;
import app.context.ClickGuard;
import app.base.AdConfig;
import app.dialog.factory.ColorResolver;
import answer.remote.AnswerViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class VideoItemView extends ConstraintLayout {

    /**
     * Null until onFinishInflate looks it up by R.id.player. Every use checks for null.
     */
    public CustomVideoPlayer player;
    /**
     * answerStatus here means 0 for unanswered, 1 for correct (onAnswerSuccess) and 2 for wrong
     * (onAnswerFailure). selectIndex 1 or 2 picks the first or second button.
     */
    public QuestionItemBean question;

    /**
     * One builder is reused for every bindData call, so each call overwrites the URL and play
     * position set by the one before.
     */
    public final GSYVideoOptionBuilder playerBuilder = new GSYVideoOptionBuilder();

    /**
     * The view model is created only on the first getViewModel call, through VideoViewModelLazy.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new VideoViewModelLazy(this));

    /**
     * Set to false as soon as an answer request is sent and back to true only by bindData, so each
     * bound question sends at most one request.
     */
    public boolean answerButtonClickable = true;

    /**
     * Maps view ids to views. It is created on the first lookup in _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;


    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Skips the secondary progress once the video is fully cached
    private final void setSecondaryProgress(int progress) {
        // A progress of 0 is ignored, so a zero report never empties the bar.
        if (progress != 0) {
            GSYVideoPlayer videoPlayer = this.player;
            if (videoPlayer != null) {
                GSYVideoViewBridge videoManager = videoPlayer.getGSYVideoManager();
                if (videoManager != null && videoManager.isCacheFile()) {
                    return;
                }
            }
            ProgressBar progressBar = (ProgressBar) this._$_findCachedViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setSecondaryProgress(progress);
            }
        }
    }

    public final CustomVideoPlayer getPlayer() {
        return player;
    }

    /**
     * answerDirection is "A" from the first button and "B" from the second. The guards run in
     * order: no question, not logged in, already answered (shows a toast), then a request already
     * pending.
     */
    public final void handleAnswerClick(String answerDirection) {
        Log.d("VideoItemView::", "onAnswerClick: mAnswerButtonClickable: " + this.answerButtonClickable + ", "
                + "selectIndex: " + (this.question != null ? this.question.getSelectIndex() : null) + ", "
                + "answerStatus: " + (this.question != null ? this.question.getAnswerStatus() : null) + "}");

        if (this.question == null) {
            return;
        }

        // Login is checked before the answer status, so a user who is not logged in gets no
        // "already answered" toast.
        if (!this.getViewModel().checkLogin(this.getContext())) {
            return;
        }

        QuestionItemBean question = this.question;
        if (question != null && question.getAnswerStatus() != 0) {
            Toast.makeText(this.getContext(), "本题答过了，滑动下一个视频继续吧", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!this.answerButtonClickable) {
            return;
        }

        // 已经选择了答案，不让继续点击其他选项
        this.answerButtonClickable = false;

        // The flag stays false until the next bindData, whatever the result. After a failure,
        // answerStatus 2 blocks taps as well.
        AnswerViewModel viewModel = this.getViewModel();

        String questionId = question != null ? question.getQuestionId() : null;
        // A question without an id is sent as an empty string instead of null.
        if (questionId == null) {
            questionId = "";
        }

        viewModel.checkAnswer(answerDirection, questionId, new Function1<SelectionBean, Unit>() {
            @Override
            public Unit invoke(SelectionBean it) {
                // result() picks the branch: true goes to onAnswerSuccess, false to
                // onAnswerFailure.
                if (it.getResult()) {
                    onAnswerSuccess(it);
                } else {
                    onAnswerFailure();
                }
                return Unit.INSTANCE;
            }

        }, AnswerEventPoster.instance);
    }

    /**
     * Marks the question wrong (status 2), redraws the buttons with correct=false, then shows the
     * ERROR-position ad.
     */
    public final void onAnswerFailure() {
        QuestionItemBean question = this.question;
        if (question != null) {
            question.setAnswerStatus(2);
        }
        this.updateAnswerViews(false);

        AdManager.Companion.getInstance().showAd(AdPosition.ERROR);
    }

    /**
     * All of these steps run only when the view model's user LiveData holds a value. Otherwise the
     * status stays 0 and no views change.
     */
    public final void onAnswerSuccess(SelectionBean result) {
        Log.d("VideoItemView::", "onAnswerSuccess: ");

        if (this.getViewModel().getUser().getValue() != null) {
            QuestionItemBean question = this.question;
            if (question != null) {
                question.setAnswerStatus(1);
            }

            // The reward text is "+" plus money plus "元". A money value of 0.5 gives "+0.5元".
            EventBus.getDefault().post(new VideoAnswerSuccessEvent("+" + result.getMoney() + "元"));

            this.updateAnswerViews(true);

            AdManager.Companion.getInstance().requestAd();

            // requestAd runs right away. CoinRewardRunnable then shows the COIN ad 600 ms later on
            // this view's message queue.
            this.postDelayed(CoinRewardRunnable.instance, 600);
        }
    }

    /**
     * Binds a question to this view and re-enables answering. index becomes the player's play
     * position.
     */
    public final void bindData(QuestionItemBean data, int index) {
        this.question = data;
        this.answerButtonClickable = true;
        CustomVideoPlayer mPlayer = this.player;
        if (mPlayer != null) {
            // The cover image comes from imgUrl, and the video URL comes from musicUrl.
            mPlayer.loadCoverImage(data.getImgUrl(), 0);
        }

        (playerBuilder.setIsTouchWiget(true)
                .setUrl(data.getMusicUrl())
                .setPlayTag("VideoItemView::")
                .setCacheWithPlay(true)
                .setPlayPosition(index))
                .build(this.player);


        // Hides the title, back button and fullscreen button of the player's built-in controls.
        GSYVideoControlView cp = this.player;
        if (cp != null) {
            TextView titleTextView = cp.getTitleTextView();
            if (titleTextView != null) {
                titleTextView.setVisibility(View.GONE);
            }
        }

        GSYVideoControlView cp2 = this.player;
        if (cp2 != null) {
            ImageView backButton = cp2.getBackButton();
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }

        GSYVideoControlView cp4 = this.player;
        if (cp4 != null) {
            ImageView fullscreenButton = cp4.getFullscreenButton();
            if (fullscreenButton != null) {
                fullscreenButton.setVisibility(View.GONE);
            }
        }

        // The button texts are set only when there are at least two items. With fewer, both
        // buttons keep their previous text, and any items after the second are never shown.
        int itemCount = data.getItems().size();
        if (itemCount >= 2) {
            TextView tv_answer1 = (TextView) this._$_findCachedViewById(R.id.tv_answer1);
            if (tv_answer1 != null) {
                tv_answer1.setText(data.getItems().get(0));
            }

            TextView tv_answer2 = (TextView) this._$_findCachedViewById(R.id.tv_answer2);
            if (tv_answer2 != null) {
                tv_answer2.setText(data.getItems().get(1));
            }
        }

        TextView tv_title = (TextView) this._$_findCachedViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(data.getQuestionDesc());
        }

        GSYVideoView mVideoView2 = this.player;
        if (mVideoView2 != null) {
            // Looping is turned on, so onAutoComplete is not expected while the item plays.
            mVideoView2.setLooping(true);
        }

        ((TextView) this._$_findCachedViewById(R.id.tv_answer1)).setBackgroundResource(com.ddjs.dwdsp.R.drawable.shape_video_answer_button_bg);
        ((TextView) this._$_findCachedViewById(R.id.tv_answer2)).setBackgroundResource(com.ddjs.dwdsp.R.drawable.shape_video_answer_button_bg);
        // The buttons are reset to neutral regardless of answerStatus. An already answered
        // question shows no result colour after binding until updateAnswerViews runs again.
        ImageView iconView1 = (ImageView) this._$_findCachedViewById(R.id.iv_icon1);
        iconView1.setVisibility(View.GONE);
        ImageView iconView2 = (ImageView) this._$_findCachedViewById(R.id.iv_icon2);
        iconView2.setVisibility(View.GONE);
    }

    /**
     * Scales the view on both axes from 0.8 up to 1.15 and back to 1.0 over 200 ms, as a pop on
     * the chosen button.
     */
    public final void playScaleAnimation(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.15f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.15f, 1.0f);
        animatorSet.setDuration(200);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * Resets both buttons, then colours only the selected one. The background comes from
     * answerStatus and the icon comes from the correct argument. For example, selectIndex 2,
     * status 2 and correct=false give tv_answer2 the error background and a visible iv_icon2 with
     * the failure icon, followed by a scale animation.
     */
    public final void updateAnswerViews(boolean correct) {
        QuestionItemBean question = this.question;
        if (question == null) {
            return;
        }

        ((TextView) this._$_findCachedViewById(R.id.tv_answer1)).setBackgroundResource(com.ddjs.dwdsp.R.drawable.shape_video_answer_button_bg);

        ((TextView) this._$_findCachedViewById(R.id.tv_answer2)).setBackgroundResource(com.ddjs.dwdsp.R.drawable.shape_video_answer_button_bg);

        ImageView iconView1 = (ImageView) this._$_findCachedViewById(R.id.iv_icon1);
        iconView1.setVisibility(View.GONE);

        ImageView iconView2 = (ImageView) this._$_findCachedViewById(R.id.iv_icon2);
        iconView2.setVisibility(View.GONE);

        int backgroundResId;
        // With no selection or no answer yet, both buttons stay neutral and nothing animates.
        if (question.getSelectIndex() != 0 && question.getAnswerStatus() != 0) {
            if (question.getAnswerStatus() == 1) {
                backgroundResId = com.ddjs.dwdsp.R.drawable.shape_video_answer_button_success_bg;
            } else {
                backgroundResId = com.ddjs.dwdsp.R.drawable.shape_video_answer_button_error_bg;
            }

            TextView answerView;
            TextView animatedView;

            // Any selectIndex other than 1 is treated as the second button.
            if (question.getSelectIndex() == 1) {
                answerView = (TextView) this._$_findCachedViewById(R.id.tv_answer1);
                answerView.setBackgroundResource(backgroundResId);

                ImageView selectedIcon = (ImageView) this._$_findCachedViewById(R.id.iv_icon1);
                selectedIcon.setVisibility(View.VISIBLE);

                ImageView resultIcon = (ImageView) this._$_findCachedViewById(R.id.iv_icon1);
                int iconResId;
                if (correct) {
                    iconResId = com.ddjs.dwdsp.R.mipmap.icon_answer_success_right;
                } else {
                    iconResId = com.ddjs.dwdsp.R.mipmap.icon_answer_failure_right;
                }
                resultIcon.setImageResource(iconResId);

                animatedView = (TextView) this._$_findCachedViewById(R.id.tv_answer1);
                this.playScaleAnimation(animatedView);
            } else {
                answerView = (TextView) this._$_findCachedViewById(R.id.tv_answer2);
                answerView.setBackgroundResource(backgroundResId);

                ImageView selectedIcon = (ImageView) this._$_findCachedViewById(R.id.iv_icon2);
                selectedIcon.setVisibility(View.VISIBLE);

                ImageView resultIcon = (ImageView) this._$_findCachedViewById(R.id.iv_icon2);
                int iconResId;
                if (correct) {
                    iconResId = com.ddjs.dwdsp.R.mipmap.icon_answer_success_right;
                } else {
                    iconResId = com.ddjs.dwdsp.R.mipmap.icon_answer_failure_right;
                }
                resultIcon.setImageResource(iconResId);

                animatedView = (TextView) this._$_findCachedViewById(R.id.tv_answer2);
                this.playScaleAnimation(animatedView);
            }
        }
    }


    private final AnswerViewModel getViewModel() {
        return (AnswerViewModel) viewModelLazy.getValue();
    }


    /**
     * Looks a view up by id once and caches it. A missing view is stored as null, but because get
     * then returns null, findViewById runs again on every later call for that id.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Runs once after inflation. It looks up the player, installs the tap, playback, progress and
     * answer-button listeners, and schedules the progress bar margin adjustment.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.player = (CustomVideoPlayer) this._$_findCachedViewById(R.id.player);
        // Tapping the area above the player resumes a paused video, or pauses a playing one and
        // shows the play icon. Any other player state is ignored.
        this._$_findCachedViewById(R.id.view_player_top_space).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (VideoItemView.this.player != null) {
                    GSYVideoView mGSYVideoView = VideoItemView.this.player;
                    if (mGSYVideoView != null && mGSYVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                        GSYVideoManager.onResume(false);
                    } else {
                        if (mGSYVideoView != null && mGSYVideoView.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                            ImageView iconPlay = (ImageView) VideoItemView.this._$_findCachedViewById(R.id.icon_play);
                            iconPlay.setVisibility(View.VISIBLE);
                            GSYVideoManager.onPause();
                        }
                    }
                }

            }

        });
        GSYVideoView mVideoView = this.player;
        if (mVideoView != null) {
            mVideoView.setVideoAllCallBack(new PlaybackCallbackListener());
        }

        GSYVideoControlView gsyVideoControlView = this.player;
        if (gsyVideoControlView != null) {
            // The play icon is hidden on every progress tick, which undoes the icon shown on pause
            // once playback moves again.
            gsyVideoControlView.setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public final void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    ImageView iconPlay = (ImageView) VideoItemView.this._$_findCachedViewById(R.id.icon_play);
                    if (iconPlay != null) {
                        iconPlay.setVisibility(View.GONE);
                    }
                    // cacheProgress only decides whether the player's buffered percentage replaces
                    // the secondary progress reported by the callback.
                    int cacheProgress = 0;
                    GSYVideoPlayer videoPlayer = VideoItemView.this.player;
                    GSYVideoViewBridge videoManager;
                    if (videoPlayer != null && (videoManager = videoPlayer.getGSYVideoManager()) != null) {
                        cacheProgress = videoManager.getBufferedPercentage();
                    }

                    // Once something is buffered, the buffered percentage replaces the reported secondary progress
                    if (cacheProgress > 0) {
                        videoPlayer = VideoItemView.this.player;
                        if (videoPlayer != null) {
                            GSYVideoViewBridge mGSYVideoViewBridge = videoPlayer.getGSYVideoManager();
                            if (mGSYVideoViewBridge != null) {
                                secProgress = mGSYVideoViewBridge.getBufferedPercentage();
                            } else {
                                secProgress = 0;
                            }
                        } else {
                            secProgress = 0;
                        }
                    }

                    // Values above 90 count as fully buffered. For example, 93 becomes 100, while
                    // 90 stays 90.
                    if (secProgress > 90) {
                        secProgress = 100;
                    }

                    // The secondary progress is applied once here and again after the main
                    // progress when progress is non-zero. setSecondaryProgress still skips zero
                    // values and fully cached files.
                    VideoItemView.this.setSecondaryProgress(secProgress);
                    if (progress != 0) {
                        ProgressBar progressBar = (ProgressBar) VideoItemView.this._$_findCachedViewById(R.id.progress_bar);
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }

                        VideoItemView.this.setSecondaryProgress(secProgress);
                    }

                }

            });
        }

        // ClickGuard prepares both buttons so that isFastClick can drop rapid repeat taps in the
        // listeners below.
        ClickGuard.guard(((TextView) this._$_findCachedViewById(R.id.tv_answer1)));
        ClickGuard.guard(((TextView) this._$_findCachedViewById(R.id.tv_answer2)));
        ((TextView) this._$_findCachedViewById(R.id.tv_answer1)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (ClickGuard.isFastClick(v)) {
                    return;
                }

                QuestionItemBean question = VideoItemView.this.question;
                // The selection is recorded before handleAnswerClick and only while the question
                // is unanswered and no request is pending. This keeps a later tap from moving the
                // highlight that updateAnswerViews draws.
                if (question != null && question.getAnswerStatus() == 0 && VideoItemView.this.answerButtonClickable) {
                    question.setSelectIndex(1);
                }

                VideoItemView.this.handleAnswerClick("A");
            }

        });
        ((TextView) this._$_findCachedViewById(R.id.tv_answer2)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same flow as the first button, but it records index 2 and sends "B".
                if (!ClickGuard.isFastClick(v)) {
                    QuestionItemBean question = VideoItemView.this.question;
                    if (question != null && question.getAnswerStatus() == 0 && VideoItemView.this.answerButtonClickable) {
                        question.setSelectIndex(2);
                    }

                    VideoItemView.this.handleAnswerClick("B");

                }

            }

        });
        // Runs 30 ms after inflation to lift the progress bar above the bottom area. The margin
        // comes from AdConfig's main centre height, or 170 when that value is 0 or negative.
        this.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (VideoItemView.this._$_findCachedViewById(R.id.progress_bar) != null) {
                    ProgressBar mProgressBar = (ProgressBar) VideoItemView.this._$_findCachedViewById(R.id.progress_bar);
                    ViewGroup.LayoutParams layoutParams = mProgressBar.getLayoutParams();
                    // The margin is changed only when the bar sits directly in a ConstraintLayout.
                    // Otherwise the layout is left as it is.
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        AdConfig adConfig = AdConfig.instance;
                        int bottomMargin;
                        if (adConfig.getMainCenterHeight() <= 0) {
                            bottomMargin = 170;
                        } else {
                            bottomMargin = adConfig.getMainCenterHeight();
                        }

                        // The dimension lookup only feeds this log line and does not affect the
                        // margin.
                        String message = "onFinishInflate: res height: " + ColorResolver.companion.getDimensionPixelSize2(com.ddjs.dwdsp.R.dimen.main_bottom_tab_height) + ", bottomMargin: " + bottomMargin;
                        Log.d("VideoItemView::", message);
                        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
                        constraintParams.bottomMargin = bottomMargin;
                        // Setting the params again makes the new bottom margin take effect.
                        mProgressBar.setLayoutParams(layoutParams);
                    }
                }

            }
        }, 30);
    }
}
