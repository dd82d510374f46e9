/*
 * Drives the account screen of a quiz app. It shows the user's ID, balance, level and progress
 * toward the next withdrawal, and lets the user pick one of four withdrawal amounts, checking
 * login days, review-screenshot approval and level before a withdrawal attempt. All displayed
 * values come from the UserBean held by an activity-scoped AnswerViewModel and observed in
 * loadData; each update re-renders the amount panel through refreshMoneyView and may start one of
 * two countdowns. MineHandler ticks the countdowns, holding the fragment weakly and posting itself
 * a message every second. Review screenshots are picked with PictureSelector, returned through
 * onActivityResult and uploaded through the view model.
 */
package com.belranex.answer.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.gallatix.keeplive.ad.LogExtensionKt;
import com.ddjs.dwdsp.R;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.view.ProgressView;

import core.shared.anim.ViewAnimatorFactory;
import app.answer.core.event.LoginOutEvent;
import app.ui.listener.FunctionClickListener;
import lib.app.main.ui.PictureStyle;
import app.base.BaseFragment;
import app.dialog.factory.AlertDialogFactory;
import lib.app.main.ui.helper.MarketIntentFactory;
import app.dialog.factory.SpanUtils;
import app.context.ClickGuard;
import app.context.ContextUtils;
import answer.remote.AnswerViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("UseRequireInsteadOfGet")
public final class MineFragment extends BaseFragment {

    /**
     * Parallel to moneyNums: the text view at index i shows the amount at index i, so indexOf on
     * textViews yields the amount index used by refreshMoneyView and the withdraw button.
     */
    public final ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Withdrawal amounts in ascending order. The day tiers in dealWithDraw and refreshMoneyView
     * compare against entries 0 and 1, so reordering them changes which amounts need 5, 10 or 15
     * login days.
     */
    public final ArrayList<Integer> moneyNums = new ArrayList<>();
    /**
     * The amount option currently selected. It must be one of textViews, since indexOf returns -1
     * otherwise and moneyNums.get(-1) would throw. initView sets it to the first option.
     */
    public View selectedView;
    /**
     * Seconds left on the luck-draw countdown; MineHandler decrements it once per tick until it
     * reaches zero.
     */
    public long luckDrawSeconds;
    /**
     * Seconds left on the cash-out countdown, handled like luckDrawSeconds but with message what
     * 2.
     */
    public long canOutSeconds;
    /**
     * Created in loadData. runLuckDrawCountdown, runCashOutCountdown and onDestroyView all use it,
     * so they rely on loadData having run first.
     */
    public MineHandler handler;

    /**
     * Maps view ids to views already looked up. _$_findCachedViewById fills it, and it is emptied
     * when the view is destroyed.
     */
    public HashMap _$_findViewCache;

    /**
     * Resolved on first access from the hosting activity's ViewModelProvider, so this
     * AnswerViewModel instance is shared with other components of that activity. The first access
     * must happen while the fragment is attached, or requireNonNull throws.
     */
    public final Lazy<AnswerViewModel> viewModelLazy = LazyKt.lazy(() -> {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        return new ViewModelProvider(activity).get(AnswerViewModel.class);
    });

    @Override
    public void loadData() {
        super.loadData();
        // MineHandler binds to Looper.myLooper(), so it ticks on the thread that runs loadData,
        // which must have a looper.
        handler = new MineHandler(this);
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
        // new user value re-renders the whole screen.
        getUserViewModel().getUser().observe(getViewLifecycleOwner(), user -> {
            TextView tvUserId = (TextView) _$_findCachedViewById(R.id.tv_mine_user_id);
            // Returns early when there is no view hierarchy, since _$_findCachedViewById yields
            // null without a view. Otherwise the ID line shows the nickname, or the uuid when the
            // nickname is empty.
            if (tvUserId == null) {
                return;
            }
            ((TextView) _$_findCachedViewById(R.id.tv_mine_user_id)).setText(TextUtils.isEmpty(user.getNikeName()) ? "ID: " + user.getUuid() : "ID: " + user.getNikeName());
            ((TextView) _$_findCachedViewById(R.id.tv_mine_money)).setText(user.getCurrentMoney() + "元");
            // The Glide request is tied to this fragment, and the launcher icon shows while the
            // image loads.
            Glide.with(this).load(user.getIconPath()).placeholder(com.ddjs.dwdsp.R.mipmap.icon_launcher).into((ImageFilterView) _$_findCachedViewById(R.id.iv_mine_head));
            ((TextView) _$_findCachedViewById(R.id.tv_mine_level)).setText("LV " + (user.getLevel() == null ? "0" : user.getLevel()));

            // A flag of "1" starts the luck-draw countdown from the remaining time, with null
            // counted as zero. Zero makes the first tick show the layout at once. Any other flag
            // shows the layout directly.
            if (Objects.equals(user.getShowLuckDraw(), "1")) {
                runLuckDrawCountdown(user.getLuckDrawRestTime() != null ? user.getLuckDrawRestTime() : 0L);
            } else {
                ViewAnimatorFactory.of(_$_findCachedViewById(R.id.fl_luck_draw_layout)).visibility().show();
            }

            // Same pattern for the cash-out countdown, driven by message what 2.
            if (Objects.equals(user.getShowCanOutMoney(), "1")) {
                runCashOutCountdown(user.getCanOutMoneyRestTime());

            } else {
                ViewAnimatorFactory.of(_$_findCachedViewById(R.id.fl_draw_money_layout)).visibility().show();
            }

            // Re-rendered here because the tier texts, login-day counts and approval status depend
            // on the user just received.
            refreshMoneyView();

            // Questions still to answer correctly. For example, questionLevel 100 and
            // totalCorrectCount 80 give 20, which buildColoredText highlights below.
            int nextWithdrawGap = user.getQuestionLevel() - user.getTotalCorrectCount();
            ProgressView progressBar = (ProgressView) _$_findCachedViewById(R.id.progress_next_withdraw);
            if(progressBar != null) {
                // Ratio of correct answers to the target, 80/100 = 0.8 in the example. This is
                // float division, so a zero target gives infinity or NaN rather than an exception.
                progressBar.setRatio(user.getTotalCorrectCount() * 1.0f / user.getQuestionLevel());
            }

            TextView nextWithdrawTv = (TextView) _$_findCachedViewById(R.id.tv_next_withdraw);
            if(nextWithdrawTv != null) {
                nextWithdrawTv.setText(SpanUtils.instance.buildColoredText("距离下次提现机会，还差道" + nextWithdrawGap + "题",
                        new String[]{String.valueOf(nextWithdrawGap)}, null, null));
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Both countdown panels start hidden; the observer in loadData shows them once the user's
        // flags are known.
        ViewAnimatorFactory.of(_$_findCachedViewById(R.id.fl_luck_draw_layout)).visibility().gone();
        ViewAnimatorFactory.of(_$_findCachedViewById(R.id.fl_draw_money_layout)).visibility().gone();

        // The four amounts, paired in order with tv_money1 to tv_money4.
        moneyNums.add(300);
        moneyNums.add(500);
        moneyNums.add(1000);
        moneyNums.add(2000);

        textViews.add((TextView) _$_findCachedViewById(R.id.tv_money1));
        textViews.add((TextView) _$_findCachedViewById(R.id.tv_money2));
        textViews.add((TextView) _$_findCachedViewById(R.id.tv_money3));
        textViews.add((TextView) _$_findCachedViewById(R.id.tv_money4));

        // The layout has a fifth option, but it is hidden, so only four amounts can be picked.
        TextView tvMoney5 = (TextView) _$_findCachedViewById(R.id.tv_money5);
        tvMoney5.setVisibility(View.GONE);

        // Defaults the selection to the first, smallest amount, so refreshMoneyView has a valid
        // index before any click.
        selectedView = textViews.get(0);

        // index advances once per view, pairing each text view with its amount and routing its
        // clicks to onClick.
        int index = 0;
        for (TextView textView : textViews) {
            textView.setText(moneyNums.get(index++) + "元");
            textView.setOnClickListener(new FunctionClickListener(view -> {
                onClick(view);
                return Unit.INSTANCE;
            }));
            ClickGuard.guard(textView);
        }

        // Renders the default selection before user data arrives; in that case the user-dependent
        // values fall back to zero or "0".
        refreshMoneyView();

        ClickGuard.guard((TextView) _$_findCachedViewById(R.id.tv_btn_questions));
        ClickGuard.guard((ImageView) _$_findCachedViewById(R.id.iv_status));
        ClickGuard.guard((TextView) _$_findCachedViewById(R.id.btn_mine_my_withdraw));
        ClickGuard.guard((TextView) _$_findCachedViewById(R.id.btn_withdraw));
        _$_findCachedViewById(R.id.tv_btn_questions).setOnClickListener(v -> {
            // Does nothing until a user value has been loaded.
            if(getUserViewModel().getUser() == null || getUserViewModel().getUser().getValue() == null) {
                return;
            }

            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            // When the user is logged in and the correct-answer count differs from the target, a
            // toast names the gap, e.g. 100 - 80 = 20 questions.
            if (getUserViewModel().checkLogin(activity)) {
                int targetCorrectCount = getUserViewModel().getUser().getValue().getQuestionLevel();
                int realCount = getUserViewModel().getUser().getValue().getTotalCorrectCount();
                if(targetCorrectCount != realCount) {
                    ContextUtils.showToast(getActivity(), "继续答对" + (targetCorrectCount - realCount) + "题，再次提现哦");
                }
            }
        });

        ((ImageView) _$_findCachedViewById(R.id.iv_status)).setOnClickListener(view -> {
            // Ignores the click when ClickGuard.isFastClick reports it; the same check guards the
            // other buttons below.
            if(ClickGuard.isFastClick(view)) {
                return;
            }
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            UserBean user = getUserViewModel().getUser().getValue();

            // Missing user fields are passed as empty strings, so SettingFragment gets non-null
            // text arguments.
            SettingFragment.Companion.start(activity,
                    user != null && user.getUuid() != null ? user.getUuid() : "",
                    user != null && user.getNikeName() != null ? user.getNikeName() : "",
                    user != null && user.getIconPath() != null ? user.getIconPath() : "",
                    getUserViewModel().isGuest()
            );
        });

        ((TextView)_$_findCachedViewById(R.id.btn_withdraw)).setOnClickListener(view -> {
            if(ClickGuard.isFastClick(view)) {
                return;
            }

            // Guests are sent to login instead. Only when startLoginIfGuest returns false is the
            // selected amount checked; for example, the second option gives 500.
            if(!getUserViewModel().startLoginIfGuest(requireActivity())) {

                double amount = moneyNums.get(textViews.indexOf(selectedView));
                dealWithDraw(amount);
            }

        });

        ((TextView)_$_findCachedViewById(R.id.btn_mine_my_withdraw)).setOnClickListener(v -> {
            if(ClickGuard.isFastClick(v)) {
                return;
            }
            ContextUtils.startFragmentActivityFromFragment(MineFragment.this, new WithdrawRecordFragment(), null);
        });

        TextView tvMineRatePraise = (TextView) _$_findCachedViewById(R.id.tv_mine_rate_praise);

        // The rating and upload buttons may be absent from the layout, hence the null checks
        // around both.
        if(tvMineRatePraise != null) {
            ClickGuard.guard(tvMineRatePraise);
        }
        if(tvMineRatePraise != null) {
            tvMineRatePraise.setOnClickListener(v -> {

                Activity activity = getActivity();
                // An empty package name is passed when the activity or its package name is
                // missing.
                String packageName = "";
                if(activity != null && activity.getPackageName() != null) {
                    packageName = activity.getPackageName();
                }
                Intent intent = MarketIntentFactory.INSTANCE.createMarketIntent(packageName);
                // The activity is read again before starting the market intent, and the start is
                // skipped if the fragment was detached.
                activity = getActivity();
                if(activity != null) {
                    activity.startActivity(intent);
                }
            });
        }

        TextView tvUploadPraise = (TextView) _$_findCachedViewById(R.id.tv_upload_praise);
        if(tvUploadPraise != null) {
            ClickGuard.guard(tvUploadPraise);
        }

        if(tvUploadPraise != null) {
            tvUploadPraise.setOnClickListener(v -> {
                // Starts the single-image picker; its result comes back through onActivityResult.
                openImagePicker();
            });
        }
    }

    /**
     * Checks balance, login-day tier, review approval and level, in that order, for the given
     * amount, showing a toast for the first unmet rule. Missing user data counts as zero balance,
     * zero login days and level 0.
     */
    public final void dealWithDraw(double moneyNum) {
        double currentMoney = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getCurrentMoney() : 0;
        int continueLoginTimes = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getContinueLoginTimes() : 0;
        int todayCorrectCount = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getTodayCorrectCount() : 0;
        String level = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getLevel() : "";
        // A level that is null or not numeric counts as 0.
        int levelInt = level != null && StringsKt.toIntOrNull(level) != null ? StringsKt.toIntOrNull(level) : 0;

        Log.d("MineFragment::", "dealWithDraw: currentMoney: " + currentMoney
                + ", continueLoginTimes: " + continueLoginTimes
                + ", todayCorrectCount: " + todayCorrectCount
                + ", level: " + levelInt);


        // For example, a balance of 450 fails for 500 and stops here.
        if (currentMoney < moneyNum) {
            ContextUtils.showToast(getActivity(), "余额不足");
            return;
        }

        // Day tiers: amounts up to moneyNums[0] need 5 login days, amounts up to moneyNums[1] need
        // 10, and larger ones need 15. For example, 500 with 3 days gives 10 - 3 = 7 days left.
        int leftDay;
        if (moneyNum <= moneyNums.get(0)) {
            leftDay = 5 - continueLoginTimes;
        } else if (moneyNum <= moneyNums.get(1)) {
            leftDay = 10 - continueLoginTimes;
        } else {
            leftDay = 15 - continueLoginTimes;
        }

        if (leftDay > 0) {
            ContextUtils.showToast(getActivity(), "连续登陆" + leftDay + "天可提现");
        } else {
            // A missing status counts as "0". Statuses 0, 1 and 3 each stop with their own toast,
            // and any other value, such as "2", passes on to the level check.
            String approveStatus = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getApproveStatus() : null;
            if(approveStatus == null) {
                approveStatus = "0";
            }

            if(Objects.equals(approveStatus, "0")) {
                ContextUtils.showToast(getActivity(), "未上传评论截图，请评论并上传");
                return;
            } else if(Objects.equals(approveStatus, "1")) {
                ContextUtils.showToast(getActivity(), "正在审核中");
                return;
            } else if(Objects.equals(approveStatus, "3")) {
                ContextUtils.showToast(getActivity(), "审核未通过");
                return;
            }


            // The bar is level 30; level 24 gives a toast saying 6 levels are missing.
            if(levelInt < 30) {
                ContextUtils.showToast(getActivity(), "等级不足，还差" + (30 - levelInt) + "级即可提现");
            }
        }
    }

    /**
     * Configures PictureSelector for one gallery image, with no camera entry and with compression
     * and preview on. It launches through this fragment, so the result reaches onActivityResult.
     */
    public final void openImagePicker() {
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage());
        pictureSelectionModel.imageEngine(PictureStyle.create());
        pictureSelectionModel.maxSelectNum(1);
        pictureSelectionModel.isCamera(false);
        pictureSelectionModel.isCompress(true);
        pictureSelectionModel.isPreviewImage(true);
        pictureSelectionModel.minimumCompressSize(20);
        // 188 is the request code handled in onActivityResult
        pictureSelectionModel.forResult(188);
    }

    /**
     * Writes every field of the picked media to the log on one line, which shows which of the path
     * variants are filled.
     */
    public final void logMedia(LocalMedia localMedia) {
        String logText = "id: " + localMedia.getId() +
                ", path: " + localMedia.getPath() +
                ",  realPath: " + localMedia.getRealPath() +
                ",  originalPath: " + localMedia.getOriginalPath() +
                ",  androidQToPath: " + localMedia.getAndroidQToPath() +
                ",  duration: " + localMedia.getDuration() +
                ",  isChecked: " + localMedia.isChecked() +
                ",  mimeType: " + localMedia.getMimeType() +
                ",  width: " + localMedia.getWidth() +
                ",  height: " + localMedia.getHeight() +
                ",  size: " + localMedia.getSize() +
                ",  fileName: " + localMedia.getFileName() +
                ",  parentFolderName: " + localMedia.getParentFolderName() +
                ",  isMaxSelectEnabledMask: " + localMedia.isMaxSelectEnabledMask() +
                ",  compressPath: " + localMedia.getCompressPath() +
                ",  cutPath: " + localMedia.getCutPath() + ", ";

        LogExtensionKt.log("onActivityResult: " + logText, "MineFragment::");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogExtensionKt.log("onActivityResult: ", "MineFragment::");
        // Only successful results with request code 188 are handled; cancelled picks and other
        // codes are ignored after the base call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                // An empty or missing selection ends here without uploading.
                if(localMediaList == null || localMediaList.isEmpty()) {
                    return;
                }

                //只取第一张图片使用
                LocalMedia localMedia = localMediaList.get(0);
                logMedia(localMedia);
                uploadFile(localMedia);
            }
        }
    }

    /**
     * Uploads the compressed copy of the image, wrapped in a one-element list, so the picker must
     * have produced a compress path.
     */
    public final void uploadFile(LocalMedia localMedia) {
        LogExtensionKt.log("uploadFile: " + localMedia.getRealPath(), "MineFragment::");
        getUserViewModel().uploadSingleFile(Collections.singletonList(localMedia.getCompressPath()), baseResponse -> {
            LogExtensionKt.log("uploadFile: " + baseResponse, "MineFragment::");
            // A response code of 100 counts as success and is followed by getUserInfo(); any other
            // code shows the message from the response.
            if(baseResponse.getCode() == 100) {
                ContextUtils.showToast(getActivity(), "上传成功");
                getUserViewModel().getUserInfo();
            } else {
                ContextUtils.showToast(getActivity(), baseResponse.getMsg());
            }
            return Unit.INSTANCE;
        }, throwable -> {
            LogExtensionKt.log("uploadFile: " + throwable, "MineFragment::");
            // The failure callback supplies text; when it is empty, a generic upload-failure toast
            // is shown instead.
            ContextUtils.showToast(getActivity(), TextUtils.isEmpty(throwable) ? "上传失败" : throwable);
            return Unit.INSTANCE;
        });
    }

    @Override
    public int getLayoutId() {
        return com.ddjs.dwdsp.R.layout.fragment_mine;
    }

    /**
     * Handles taps on the amount options: the tapped view becomes the selection and the panel is
     * re-rendered.
     */
    public final void onClick(View v) {
        if(ClickGuard.isFastClick(v)) {
            return;
        }
        selectedView = v;
        refreshMoneyView();
    }

    /**
     * Marks the selected option, then rebuilds the explanation panel for its amount from the
     * current user: the tier title, the login-day tips, the visibility of the rule views and the
     * review-upload status.
     */
    public final void refreshMoneyView() {
        for (TextView textView : textViews) {
            textView.setSelected(textView == selectedView);
        }

        // The position of selectedView in textViews, 0 to 3 with the four options shown.
        int index = textViews.indexOf(selectedView);
        int selectedMoney = moneyNums.get(index);

        TextView tv1 = (TextView) _$_findCachedViewById(R.id.tv1);
        tv1.setText(selectedMoney + "元提现说明");

        int continueLoginTimes = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getContinueLoginTimes() : 0;

        // Same day tiers as dealWithDraw. For example, 300 with 6 login days gives 5 - 6 = -1,
        // which appends the screenshot instruction to the tips.
        int leftDay;
        if (selectedMoney <= moneyNums.get(0)) {
            leftDay = 5 - continueLoginTimes;
        } else if (selectedMoney <= moneyNums.get(1)) {
            leftDay = 10 - continueLoginTimes;
        } else {
            leftDay = 15 - continueLoginTimes;
        }
        Log.d("MineFragment::", "refreshMoneyView: left day: " + leftDay);
        String tips = "";

        if (leftDay <= 0) {
            tips = "，上传好评截图";
        }
        TextView tvBottomTips = (TextView) _$_findCachedViewById(R.id.tv_bottom_tips);
        // For options 0 to 2, updateCashOutButtons decides visibility before the tier text is set;
        // option 3 shows the panel unconditionally.
        switch (index) {
            case 0:
                updateCashOutButtons();
                tvBottomTips.setText("累计登录5天，每天答对80道题" + tips
                        + "\n【已累计登录天数】：" + (getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getContinueLoginTimes() : "0")
                        + "天" + "\n【今日答对题目数】：" + (getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getTodayCorrectCount() : "0") + "题");
                break;

            case 1:
                updateCashOutButtons();
                tvBottomTips.setText("累计登录10天，每天答对80道题" + tips
                        + "\n【已累计登录天数】：" + (getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getContinueLoginTimes() : "0")
                        + "天" + "\n【今日答对题目数】：" + (getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getTodayCorrectCount() : "0") + "题");
                break;

            case 2:
                updateCashOutButtons();
                tvBottomTips.setText("累计登录15天，每天答对80道题" + tips
                        + "\n【已累计登录天数】：" + (getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getContinueLoginTimes() : "0")
                        + "天" + "\n【今日答对题目数】：" + (getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getTodayCorrectCount() : "0") + "题");
                break;

            case 3:
            case 4:
                ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_bottom_tips)).visibility().show();
                ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv1)).visibility().show();
                ViewAnimatorFactory.of(_$_findCachedViewById(R.id.cl_bottom)).visibility().show();
                break;
            default:{}
        }

        // Runs after the switch, so a positive day count shows cl_bottom again even when
        // updateCashOutButtons has just hidden it.
        if(leftDay > 0) {
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.cl_bottom)).visibility().show();
        }

        String approveStatus = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getApproveStatus() : null;
        if(approveStatus == null) {
            approveStatus = "0";
        }

        // Status "2" hides both review buttons; every other status, including the default "0",
        // shows them.
        if(Objects.equals(approveStatus, "2")) {
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_upload_praise)).visibility().gone();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_mine_rate_praise)).visibility().gone();
        } else {
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_upload_praise)).visibility().show();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_mine_rate_praise)).visibility().show();
        }

        TextView tvPraiseStatus = (TextView) _$_findCachedViewById(R.id.tv_praise_status);
        // Stops here when the status view is absent, after the buttons have already been updated.
        if(tvPraiseStatus == null) {
            return;
        }
        // Unknown statuses fall to the default branch and display the same as "0".
        switch (approveStatus) {
            case "1":
                tvPraiseStatus.setText("【上传好评状态】：审核中");
                break;
            case "2":
                tvPraiseStatus.setText("【上传好评状态】：已通过");
                break;
            case "3":
                tvPraiseStatus.setText("【上传好评状态】：未通过");
                break;
            case "0":
            default:{
                tvPraiseStatus.setText("【上传好评状态】：未上传");
            }
        }
    }

    /**
     * Shows the tips, title, bottom panel and both rule views only while the balance is below the
     * smallest amount and the user has at most one login day; otherwise it hides all five. For
     * example, a balance of 120 on day 1 shows them, and the same balance on day 2 hides them.
     */
    public final void updateCashOutButtons() {
        double totalMoney = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getCurrentMoney() : 0;
        int continueLoginTimes = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getContinueLoginTimes() : 0;
        if (totalMoney < moneyNums.get(0)
                && continueLoginTimes <= 1) {
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_bottom_tips)).visibility().show();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv1)).visibility().show();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.cl_bottom)).visibility().show();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_rule1)).visibility().show();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_rule2)).visibility().show();
        } else {
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_bottom_tips)).visibility().gone();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.cl_bottom)).visibility().gone();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv1)).visibility().gone();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_rule1)).visibility().gone();
            ViewAnimatorFactory.of(_$_findCachedViewById(R.id.tv_rule2)).visibility().gone();
        }
    }

    /**
     * Stores the remaining seconds and restarts ticking. Removing pending what-1 messages first
     * keeps repeated user updates from running two tick chains at once, which would count down
     * twice per second.
     */
    public final void runLuckDrawCountdown(long luckDrawSeconds) {
        // The luck-draw layout stays hidden while seconds remain; the handler shows it when the
        // count reaches zero.
        ViewAnimatorFactory.of(_$_findCachedViewById(R.id.fl_luck_draw_layout)).visibility().gone();
        this.luckDrawSeconds = luckDrawSeconds;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);

        TextView tvLuckDraw = (TextView) _$_findCachedViewById(R.id.btn_luck_draw);
        ClickGuard.guard(tvLuckDraw);
        // Each call sets the listener again, replacing the previous one.
        tvLuckDraw.setOnClickListener(v -> {
            if(ClickGuard.isFastClick(v)) {
                return;
            }
            requestLuckDraw();
        });
    }

    /**
     * Mirror of runLuckDrawCountdown using message what 2, with the same removal of pending
     * messages before restarting.
     */
    public final void runCashOutCountdown(long canOutSeconds) {
        ViewAnimatorFactory.of(_$_findCachedViewById(R.id.fl_draw_money_layout)).visibility().gone();
        this.canOutSeconds = canOutSeconds;
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        TextView tvMineWithdrawNow = (TextView) _$_findCachedViewById(R.id.btn_mine_withdraw_now);
        ClickGuard.guard(tvMineWithdrawNow);
        // Withdraws the amount currently available, or 0 when no user is loaded, through the same
        // checks as the amount buttons.
        tvMineWithdrawNow.setOnClickListener(v -> {
                    if(ClickGuard.isFastClick(v)) {
                        return;
                    }
                    double actualCanoutMoney = getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getCanOutMoney() : 0;
                    dealWithDraw(actualCanoutMoney);
                });
    }

    /**
     * The first callback receives the draw result and opens a dialog for it; the dialog's callback
     * toasts and calls getUserInfo(). The second callback takes no arguments and swaps the content
     * for the status layout.
     */
    public final void requestLuckDraw() {
        getUserViewModel().openLuckDraw(it -> {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            AlertDialogFactory.INSTANCE.createLuckyDialog(activity, it, () -> {
                ContextUtils.showToast(getActivity(), "恭喜中奖");
                getUserViewModel().getUserInfo();
                Objects.equals(it.getType(), "0");
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }, () -> {
            showStatusLayout();
            return Unit.INSTANCE;
        });
    }

    /**
     * Shows cl_status and hides cl_content, so the status layout replaces the whole content.
     */
    public final void showStatusLayout() {
        ConstraintLayout statusLayout = (ConstraintLayout)_$_findCachedViewById(R.id.cl_status);
        statusLayout.setVisibility(View.VISIBLE);
        ConstraintLayout contentLayout = (ConstraintLayout)_$_findCachedViewById(R.id.cl_content);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("MineFragment::", "onHiddenChanged: " + hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks so no countdown message arrives after the views are gone, then
        // clears the cache so the next view hierarchy is looked up afresh.
        handler.removeCallbacksAndMessages(null);
        _$_clearFindViewByIdCache();
    }

    /**
     * Ticks the countdowns once per second: what 1 is the luck draw, what 2 the cash-out.
     */
    public static final class MineHandler extends Handler {

        /**
         * A weak reference, so pending delayed messages do not keep a destroyed fragment
         * reachable.
         */
        public final WeakReference<MineFragment> fragmentRef;

        public MineHandler(MineFragment fragment) {
            // Binds to the looper of the constructing thread, which here is the thread running
            // loadData.
            super(Looper.myLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MineFragment theFragment = fragmentRef.get();
            // Skips the tick, and so ends the chain, when the fragment is gone, has no context, is
            // detached or its activity is finishing.
            if (theFragment == null || theFragment.getContext() == null || theFragment.getActivity() == null || theFragment.getActivity().isFinishing()) {
                return;
            }
            // Each tick decrements, redraws and reposts one second later; at zero the chain stops
            // and the matching layout is shown. Any what other than 1 is treated as the cash-out
            // countdown.
            if(msg.what == 1) {
                if (theFragment.luckDrawSeconds > 0) {
                    theFragment.luckDrawSeconds--;
                    theFragment.refreshLuckDrawView();
                    sendEmptyMessageDelayed(1, 1000L);
                } else {
                    Log.d("MineFragment::", "handleMessage: 结束");
                    ViewAnimatorFactory.of(theFragment._$_findCachedViewById(R.id.fl_luck_draw_layout)).visibility().show();
                }
            } else {
                if (theFragment.canOutSeconds > 0) {
                    theFragment.canOutSeconds--;
                    theFragment.refreshCashOutView();
                    sendEmptyMessageDelayed(2, 1000L);
                } else {
                    Log.d("MineFragment::", "handleMessage: 结束");
                    ViewAnimatorFactory.of(theFragment._$_findCachedViewById(R.id.fl_draw_money_layout)).visibility().show();
                }
            }
        }
    }

    /**
     * Formats the remaining luck-draw time as mm:ss, e.g. 125 s gives 02:05, and sets the progress
     * to seconds over 600, 125/600 ≈ 0.21. Returns early if either view is missing.
     */
    public final void refreshLuckDrawView() {
        if(_$_findCachedViewById(R.id.tv_luck_draw_tips) == null || _$_findCachedViewById(R.id.progress_luck_draw_tips) == null) {
            return;
        }

        long luckDrawTimeStampSecond = this.luckDrawSeconds;
        long minutes = luckDrawTimeStampSecond / 60;
        long seconds = luckDrawTimeStampSecond % 60;
        String luckDrawTimeString = (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" +
                (seconds < 10 ? "0" + seconds : String.valueOf(seconds));

        TextView tvLuckDrawTips = (TextView) _$_findCachedViewById(R.id.tv_luck_draw_tips);
        if(tvLuckDrawTips != null) {
            tvLuckDrawTips.setText(SpanUtils.instance.buildColoredText(
                    "本次提现机会即将失败，剩余" + luckDrawTimeString, new String[]{luckDrawTimeString}, null, null));
        }

        ProgressView progressLuckDrawTips = (ProgressView) _$_findCachedViewById(R.id.progress_luck_draw_tips);
        if(progressLuckDrawTips != null) {
            progressLuckDrawTips.setRatio(this.luckDrawSeconds * 1.0f / 600f);
        }
    }

    /**
     * Same mm:ss format and 600-second ratio as refreshLuckDrawView, plus the current cash-out
     * amount; with no user loaded, that amount prints as "null".
     */
    public final void refreshCashOutView() {
        long cashOutTimeStampSecond = this.canOutSeconds;

        long minutes = cashOutTimeStampSecond / 60;
        long seconds = cashOutTimeStampSecond % 60;
        String cashOutTimeString = (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" +
                (seconds < 10 ? "0" + seconds : String.valueOf(seconds));

        String canOutMoneyString = String.valueOf(getUserViewModel().getUser().getValue() != null ? getUserViewModel().getUser().getValue().getCanOutMoney() : null);

        TextView tvCashOutTips = (TextView) _$_findCachedViewById(R.id.tv_cash_out_tips);
        if(tvCashOutTips != null) {
            // Both the amount and the time are passed as the parts to highlight.
            tvCashOutTips.setText(SpanUtils.instance.buildColoredText("可提现" +
                    canOutMoneyString + "元，" + cashOutTimeString + "后失效", new String[]{canOutMoneyString, cashOutTimeString}, null, null));
        }
        ProgressView progressCashOutTips = (ProgressView) _$_findCachedViewById(R.id.progress_cash_out_tips);
        if(progressCashOutTips != null) {
            progressCashOutTips.setRatio(this.canOutSeconds * 1.0f / 600f);
        }
    }

    /**
     * Only logs the logout event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLoginOutEvent(LoginOutEvent baseActionEvent) {
        Log.d("MineFragment::", "onLoginOutEvent: ");
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * Every use of the view model goes through this getter, so the first call triggers the lazy
     * lookup.
     */
    public final AnswerViewModel getUserViewModel() {
        return viewModelLazy.getValue();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks the id up in the cache first, then in the current view, and returns null when there is
     * no view. A null lookup result is stored, but it reads back as a miss, so the next call
     * retries the lookup.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }
}
