/*
 * Runs the main screen: a bottom bar that swaps video, task and mine child fragments inside
 * fl_main, and a header that shows the user's balance, level, avatar and a withdrawal hint. Data
 * comes from an AnswerViewModel scoped to the activity. loadData fires the user and task requests,
 * and LiveData observers in loadData and initView redraw the task dot, balance and hint as results
 * arrive. The tab methods create each child once, then call switchFragment and
 * updateBottomTabColors, which styles the bar from currentFragment. The reward-ad flag in AdConfig
 * chooses between the full layout and a reduced fallback layout.
 */
package com.belranex.answer.main;

import org.greenrobot.eventbus.EventBus;
import shared.core.app.event.UserInfoChangeEvent;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.gallatix.keeplive.ad.LogExtensionKt;
import com.ddjs.dwdsp.R;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.mine.SettingFragment;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.service.AnswerNotificationService;
import com.belranex.answer.task.TaskFragment;
import com.belranex.answer.video.VideoFragment;

import answer.remote.AnswerViewModel;
import app.base.AdConfig;
import app.base.BaseAdActivity;
import app.base.BaseFragment;
import app.dialog.factory.ColorResolver;
import app.dialog.factory.PlayerConfigFetcher;
import app.dialog.factory.SpanUtils;
import app.context.ClickGuard;
import app.context.ContextUtils;
import core.shared.anim.ViewAnimatorFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Objects;

public final class MainFragment extends BaseFragment {
    /**
     * Resolved on first use against the host activity, so any fragment of that activity that asks
     * the same way gets this same AnswerViewModel. It must not be read before the fragment is
     * attached, because requireActivity throws then.
     */
    public final Lazy<AnswerViewModel> viewModelLazy = LazyKt.lazy(new Function0<AnswerViewModel>() {
        @Override
        public final AnswerViewModel invoke() {
            return new ViewModelProvider(requireActivity()).get(AnswerViewModel.class);
        }
    });
    /**
     * Starts true so the withdrawal hint is shown. It is set false once a logged-in user taps the
     * withdraw title, and from then on updateWithdrawTips keeps the hint gone for this fragment
     * instance.
     */
    public boolean tipsVisible = true;

    public final AnswerViewModel getViewModel() {
        return this.viewModelLazy.getValue();
    }

    @Override
    public void loadData() {
        super.loadData();

        // The callback passed here closes the host through closeHost; when it is invoked is
        // decided inside PlayerConfigFetcher.
        new PlayerConfigFetcher().fetchPlayerConfig(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                MainFragment.this.closeHost();
                return Unit.INSTANCE;
            }
        });
        AnswerNotificationService.Companion.start(getActivity());

        // These requests fill the view model, and their results reach this screen only through the
        // LiveData observers.
        getViewModel().getUserInfo();
        getViewModel().getTenRedEnvelope();
        getViewModel().getCompletedTaskCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // A null count is treated like a nonzero one, so the task dot shows unless the
                // count is exactly 0; for example, 3 shows it and 0 hides it.
                if (it == null || it.intValue() != 0) {
                    View taskPoint = MainFragment.this._$_findCachedViewById(R.id.view_task_point);
                    taskPoint.setVisibility(View.VISIBLE);
                } else {
                    View taskPoint = MainFragment.this._$_findCachedViewById(R.id.view_task_point);
                    taskPoint.setVisibility(View.GONE);
                }
            }
        });
        preloadRewardAd();
        Log.d("MainFragment::", "initData: position: " + SplashFragment.Companion.getCityInfo() + ", phoneNum: " + SplashFragment.Companion.getPhoneNumber());
    }

    @Override
    public void handleNewIntent(Intent intent) {
        super.handleNewIntent(intent);
        Log.d("MainFragment::", "onNewIntent: " + (intent != null ? intent.getStringExtra("param_source") : null));
        // Only an intent whose param_source extra equals "notification" switches to the video tab.
        // A null intent or any other source leaves the current tab as it is.
        if (!Objects.equals((intent != null ? intent.getStringExtra("param_source") : null), "notification")) {
            return;
        }
        showVideoTab();
    }

    /**
     * Maps a view id to the View found in the current root. _$_findCachedViewById fills it on
     * demand, and onDestroyView clears it.
     */
    public HashMap viewCache;

    @Override
    public void initView() {
        super.initView();
        ConstraintLayout cl_main_center = (ConstraintLayout) _$_findCachedViewById(R.id.cl_main_center);
        if (cl_main_center != null) {
            // Posted so the height is read after layout has run, when it is no longer 0. If the
            // view can no longer be found, 0 is stored.
            cl_main_center.post(new Runnable() {
                @Override
                public final void run() {
                    ConstraintLayout centerLayout = (ConstraintLayout) MainFragment.this._$_findCachedViewById(R.id.cl_main_center);
                    AdConfig.INSTANCE.setMainCenterHeight(centerLayout != null ? centerLayout.getHeight() : 0);
                }
            });
        }
        // With reward ads off, the task entry and top header are hidden and the mine label
        // replaces its icon before any tab is shown.
        if (!AdConfig.INSTANCE.isRewardAdEnabled()) {
            showFallbackLayout();
        }

        ((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_center)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (ClickGuard.isFastClick(it)) {
                    return;
                }
                MainFragment.this.showVideoTab();
            }
        });
        ViewAnimatorFactory.of((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_mine)).pressEffect().bindTo((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_mine));
        ((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_mine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (ClickGuard.isFastClick(it)) {
                    return;
                }
                MainFragment.this.showMineTab();
            }
        });
        ((ConstraintLayout) _$_findCachedViewById(R.id.cl_task_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (ClickGuard.isFastClick(it)) {
                    return;
                }
                // The task tab opens only when checkLogin returns true; otherwise nothing
                // switches.
                if (MainFragment.this.getViewModel().checkLogin(MainFragment.this.requireActivity())) {
                    MainFragment.this.showTaskTab();
                }
            }
        });
        // The video tab is the starting tab, and this first call adds it to fl_main.
        showVideoTab();

        ClickGuard.guard((TextView) _$_findCachedViewById(R.id.tv_main_title_withdraw));
        ((TextView) _$_findCachedViewById(R.id.tv_main_title_withdraw)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (ClickGuard.isFastClick(it)) {
                    return;
                }
                // Clearing tipsVisible here stops later user updates from showing the hint again.
                if (MainFragment.this.getViewModel().checkLogin(MainFragment.this.requireActivity())) {
                    MainFragment.this.showMineTab();
                    MainFragment.this.tipsVisible = false;
                    ViewAnimatorFactory.of((TextView) MainFragment.this._$_findCachedViewById(R.id.tv_withdraw_tips)).visibility().gone();
                }
            }
        });

        // Renders the hint from whatever user the view model already holds. With none, the hint
        // and the level badge start invisible.
        updateWithdrawTips();

        // Each user update redraws the balance, hint, avatar, level and badge. It also posts a
        // UserInfoChangeEvent on the default EventBus so that other subscribers can refresh.
        getViewModel().getUser().observe(getViewLifecycleOwner(), new Observer<UserBean>() {
            @Override
            public final void onChanged(UserBean it) {
                Log.d("MainFragment::", "initView: " + it);

                TextView tv_money = (TextView) MainFragment.this._$_findCachedViewById(R.id.tv_money);
                if (tv_money != null) {
                    tv_money.setText(String.valueOf(it.getCurrentMoney()));
                }
                MainFragment.this.updateWithdrawTips();
                EventBus.getDefault().post(new UserInfoChangeEvent());

                Glide.with(MainFragment.this).load(it.getIconPath()).placeholder(com.ddjs.dwdsp.R.mipmap.icon_launcher).into((ImageFilterView) MainFragment.this._$_findCachedViewById(R.id.iv_avatar));

                TextView tv_main_lv = (TextView) MainFragment.this._$_findCachedViewById(R.id.tv_main_lv);
                if (tv_main_lv != null) {
                    // A null level is shown as "LV 0".
                    tv_main_lv.setText("LV " + (it.getLevel() != null ? it.getLevel() : 0));
                }
                ImageView iv_question_level = (ImageView) MainFragment.this._$_findCachedViewById(R.id.iv_question_level);
                if (iv_question_level == null) {
                    return;
                }
                int questionLevel = it.getQuestionLevel();
                int totalCorrectCount = it.getTotalCorrectCount();
                // The badge shows only when the correct count equals the question level and is
                // nonzero. For example, 10 and 10 show it, while 0 and 0 or 9 and 10 hide it.
                if (totalCorrectCount == questionLevel && totalCorrectCount != 0) {
                    ViewAnimatorFactory.of((ImageView) MainFragment.this._$_findCachedViewById(R.id.iv_question_level)).visibility().show();
                } else {
                    ViewAnimatorFactory.of((ImageView) MainFragment.this._$_findCachedViewById(R.id.iv_question_level)).visibility().gone();
                }
            }
        });

        // The reward animation is loaded up front but kept transparent, and its container is kept
        // invisible, until showCashReward reveals and plays it.
        LottieAnimationView lottie_view = (LottieAnimationView) _$_findCachedViewById(R.id.lottie_view);
        lottie_view.setImageAssetsFolder("images_cash_reward");
        ((LottieAnimationView) _$_findCachedViewById(R.id.lottie_view)).setAnimation("data_cash_reward.json");
        LottieAnimationView lottie_view2 = (LottieAnimationView) _$_findCachedViewById(R.id.lottie_view);
        lottie_view2.setAlpha(0.0f);

        ViewAnimatorFactory.of((ConstraintLayout) _$_findCachedViewById(R.id.cl_cash_reward)).visibility().invisible();
        ((LottieAnimationView) _$_findCachedViewById(R.id.lottie_view)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pulseView(_$_findCachedViewById(R.id.iv_main_red));
                pulseView(_$_findCachedViewById(R.id.view_red_bg));
                pulseView(_$_findCachedViewById(R.id.tv_money));
                pulseView(_$_findCachedViewById(R.id.tv_main_title_withdraw));
                ViewAnimatorFactory.of((ConstraintLayout) MainFragment.this._$_findCachedViewById(R.id.cl_cash_reward)).visibility().gone();
            }
        });
    }

    /**
     * Only changes view visibility; it does not change which tab is current.
     */
    public final void showFallbackLayout() {
        ConstraintLayout cl_task_parent = (ConstraintLayout) _$_findCachedViewById(R.id.cl_task_parent);
        cl_task_parent.setVisibility(View.GONE);
        ConstraintLayout cl_main_top = (ConstraintLayout) _$_findCachedViewById(R.id.cl_main_top);
        cl_main_top.setVisibility(View.GONE);
        ImageView iv_mine_normal = (ImageView) _$_findCachedViewById(R.id.iv_mine_normal);
        iv_mine_normal.setVisibility(View.GONE);
        TextView tv_mine_normal = (TextView) _$_findCachedViewById(R.id.tv_mine_normal);
        tv_mine_normal.setVisibility(View.VISIBLE);
    }

    /**
     * Preloads a reward ad only when the user has a token and the activity resolves to a
     * BaseAdActivity; otherwise it does nothing.
     */
    public final void preloadRewardAd() {
        if (getViewModel().hasToken()) {
            BaseAdActivity it = ContextUtils.findTypedActivity(getActivity());
            if (it != null) {
                it.preloadReward(1);
            }
        }
    }

    /**
     * Both labels are reset first so that at most one is highlighted. The mine tab has no label
     * here, so on that tab neither label is highlighted, the bottom background shows and the
     * header is hidden. The header is toggled only when reward ads are enabled, so in fallback
     * mode it stays hidden.
     */
    public final void updateBottomTabColors() {
        ((TextView) _$_findCachedViewById(R.id.tv_main_video)).setTextColor(ColorResolver.companion.getColor2(com.ddjs.dwdsp.R.color.main_bottom_text_color_normal));
        ((TextView) _$_findCachedViewById(R.id.tv_main_task)).setTextColor(ColorResolver.companion.getColor2(com.ddjs.dwdsp.R.color.main_bottom_text_color_normal));

        if (Objects.equals(this.currentFragment, this.videoFragment)) {
            ((TextView) _$_findCachedViewById(R.id.tv_main_video)).setTextColor(ColorResolver.companion.getColor2(com.ddjs.dwdsp.R.color.main_bottom_text_color_selected));
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.view_bottom_bg)).visibility().gone();
            if (AdConfig.INSTANCE.isRewardAdEnabled()) {
                ViewAnimatorFactory.of((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_top)).visibility().show();
            }
        } else if (Objects.equals(this.currentFragment, this.taskFragment)) {
            ((TextView) _$_findCachedViewById(R.id.tv_main_task)).setTextColor(ColorResolver.companion.getColor2(com.ddjs.dwdsp.R.color.main_bottom_text_color_selected));
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.view_bottom_bg)).visibility().show();
            if (AdConfig.INSTANCE.isRewardAdEnabled()) {
                ViewAnimatorFactory.of((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_top)).visibility().show();
            }
        } else {
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.view_bottom_bg)).visibility().show();
            if (AdConfig.INSTANCE.isRewardAdEnabled()) {
                ViewAnimatorFactory.of((ConstraintLayout) _$_findCachedViewById(R.id.cl_main_top)).visibility().gone();
            }
        }
    }

    public final void updateWithdrawTips() {
        Double currentMoney;
        // Returns early when the view tree is gone, as after onDestroyView.
        if (_$_findCachedViewById(R.id.tv_withdraw_tips) == null) {
            return;
        }
        UserBean value = getViewModel().getUser().getValue();
        if (value != null) {
            currentMoney = value.getCurrentMoney();
        } else {
            currentMoney = null;
        }
        // Without a balance, the hint and the level badge are made invisible but keep their space.
        if (currentMoney == null) {
            ViewAnimatorFactory.of((TextView) _$_findCachedViewById(R.id.tv_withdraw_tips)).visibility().invisible();
            ViewAnimatorFactory.of((ImageView) _$_findCachedViewById(R.id.iv_question_level)).visibility().invisible();
            return;
        }
        if (tipsVisible) {
            ViewAnimatorFactory.of((TextView) _$_findCachedViewById(R.id.tv_withdraw_tips)).visibility().show();
        } else {
            ViewAnimatorFactory.of((TextView) _$_findCachedViewById(R.id.tv_withdraw_tips)).visibility().gone();
        }

        UserBean value2 = getViewModel().getUser().getValue();
        Double d = null;
        if (value2 != null) {
            d = value2.getFloorMoney();
        }
        // A missing floor counts as 0.
        double floorMoney = d == null ? 0.0d : d.doubleValue();
        // Amount still missing to reach the withdrawal threshold, cut to two decimals
        float moneyToGo = Math.round((floorMoney - currentMoney.doubleValue()) * 100) / 100.0f;
        StringBuilder label = new StringBuilder();
        label.append("再赚");
        label.append(moneyToGo);
        label.append("元\n可提现");
        // A floor above 1 is printed as a whole number, so 30.0 shows as 30 and the cast turns
        // 30.5 into 30. A floor of 1 or less keeps its decimal form, such as 0.5 or 1.0.
        label.append(floorMoney > 1 ? (Object) Integer.valueOf((int) floorMoney) : Double.valueOf(floorMoney));
        label.append((char) 20803);
        label.append(" ");
        // The two highlighted pieces use the same formatting as the label, so buildColoredText can
        // find them in it.
        CharSequence tipsText = SpanUtils.instance.buildColoredText(label.toString(), new String[]{moneyToGo + "元", (floorMoney > 1 ? (Object) Integer.valueOf((int) floorMoney) : Double.valueOf(floorMoney)) + "元"}, null, null);
        TextView tv_withdraw_tips = (TextView) _$_findCachedViewById(R.id.tv_withdraw_tips);
        tv_withdraw_tips.setText(tipsText);
    }

    /**
     * Returns silently if the view tree is gone; otherwise the money string is shown exactly as
     * passed.
     */
    public final void showCashReward(String money) {
        if (_$_findCachedViewById(R.id.lottie_view) == null) {
            return;
        }
        LottieAnimationView lottie_view = (LottieAnimationView) _$_findCachedViewById(R.id.lottie_view);
        lottie_view.setAlpha(1.0f);
        ((LottieAnimationView) _$_findCachedViewById(R.id.lottie_view)).playAnimation();
        ViewAnimatorFactory.of((ConstraintLayout) _$_findCachedViewById(R.id.cl_cash_reward)).visibility().show();
        TextView tv_middle_money = (TextView) _$_findCachedViewById(R.id.tv_middle_money);
        tv_middle_money.setText(money);
    }

    /**
     * Scales both axes together from 0.8 up to 1.15 and back to 1.0 over 200 ms.
     */
    public final void pulseView(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f, 1.15f, 1.0f);
        animatorSet.setDuration(200L);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    /**
     * currentFragment is the child last passed to switchFragment. The three tab children are
     * created lazily and kept for reuse.
     */
    public BaseFragment currentFragment;
    public TaskFragment taskFragment;
    public BaseFragment mineFragment;
    public VideoFragment videoFragment;

    /**
     * Does nothing when the target is already current. A target not yet added is put into fl_main,
     * tagged with its class name, and the transaction goes on the back stack; an added target is
     * just shown. The previous child is hidden, not removed, so its state survives.
     * currentFragment updates right away, even though the commit runs later.
     */
    public final void switchFragment(BaseFragment to) {
        if (Objects.equals(this.currentFragment, to)) {
            return;
        }
        LogExtensionKt.log("switchFragment: " + to.getClass().getName(), "MainFragment::");
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.setCustomAnimations(com.ddjs.dwdsp.R.animator.fade_in, com.ddjs.dwdsp.R.animator.fade_out);

        if (this.currentFragment != null) {
            beginTransaction.hide(this.currentFragment);
        }
        if (to.isAdded()) {
            beginTransaction.show(to);
        } else {
            beginTransaction.addToBackStack(null);
            beginTransaction.add(com.ddjs.dwdsp.R.id.fl_main, to, to.getClass().getName());
        }
        beginTransaction.commitAllowingStateLoss();
        this.currentFragment = to;
    }

    /**
     * The choice between MineFragment and SettingFragment is made on the first call, from the
     * reward-ad flag at that moment, and kept afterwards.
     */
    public final void showMineTab() {
        if (this.mineFragment == null) {
            if (AdConfig.INSTANCE.isRewardAdEnabled()) {
                this.mineFragment = new MineFragment();
            } else {
                this.mineFragment = new SettingFragment();
            }
        }

        switchFragment(this.mineFragment);
        updateBottomTabColors();
    }

    public final void showTaskTab() {
        if (this.taskFragment == null) {
            this.taskFragment = new TaskFragment();
        }
        switchFragment(this.taskFragment);
        updateBottomTabColors();
    }

    public final void showVideoTab() {
        if (this.videoFragment == null) {
            this.videoFragment = new VideoFragment();
        }

        switchFragment(this.videoFragment);
        updateBottomTabColors();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null when the fragment has no view. A lookup that found nothing is stored as null,
     * so it is retried on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View it = (View) hashMap.get(Integer.valueOf(i));
        if (it == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            it = rootView.findViewById(i);
            hashMap.put(Integer.valueOf(i), it);
        }
        return it;

    }

    @Override
    public int getLayoutId() {
        return com.ddjs.dwdsp.R.layout.fragment_main;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cache keeps views of the destroyed hierarchy from being returned after the
        // view is recreated.
        _$_clearFindViewByIdCache();
    }
}
