/*
 * Runs a prize-wheel style highlight that steps around a ring of child cells and stops on a fixed
 * ring position taken from the bound LuckDrawBean. A tap on the start view calls startAnimation,
 * which picks a random start and lap count and computes how many steps to take. LuckyHandler then
 * calls refreshView once per message and reschedules itself with a delay that grows from 30 ms to
 * 200 ms. When the steps run out it posts a FinishRunnable that notifies the listener. The
 * counters, handler and listener are shared fields, so setLuckBean should run before the first
 * tap, and cancelAnimation stops both the stepping and any pending finish callback.
 */
package com.belranex.answer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ddjs.dwdsp.R;
import com.gallatix.keeplive.ad.LogExtensionKt;
import com.belranex.answer.model.LuckDrawBean;

import app.context.ClickGuard;
import kotlin.random.Random;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class LuckyView extends ConstraintLayout {

    private static final String TAG = "LuckyView::";

    /**
     * Start and stop positions both index ringOrder, not the cell layouts; endIndex stays 0 until
     * setLuckBean sets it.
     */
    public int startIndex;
    public int endIndex;
    /**
     * The handler keeps stepping while currentCount <= runCount, so runCount + 1 frames are drawn.
     */
    public int currentCount;
    public int runCount;
    public LuckDrawBean luckBean;

    public LuckyHandler handler;

    /**
     * Child positions of cl_parent in the order they are visited; position 4 is not in the list,
     * so that child is never highlighted.
     */
    @NonNull
    public final List<Integer> ringOrder = Arrays.asList(0, 1, 2, 5, 8, 7, 6, 3);

    public OnLuckFinishListener luckFinishListener;

    @NonNull
    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public LuckyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The handler binds to the calling thread's Looper, and requireNonNull fails if that
        // thread has none, so inflation must happen on a looper thread such as the main thread.
        handler = new LuckyHandler(this);
        ClickGuard.guard(findViewCached(com.ddjs.dwdsp.R.id.view_start));
        findViewCached(com.ddjs.dwdsp.R.id.view_start).setOnClickListener(view -> {
            if (ClickGuard.isFastClick(view)) return;

            startAnimation();
        });
    }

    /**
     * endIndex is a ring position, so the cell that ends highlighted is ringOrder.get(endIndex):
     * child 3 for type "0" and child 7 otherwise.
     */
    public final void setLuckBean(@NonNull LuckDrawBean luckDrawBean) {
        luckBean = luckDrawBean;
        Log.d(TAG, "setLuckBean: " + luckDrawBean);

        // 类型为 "0" 时停在下标 7，否则停在下标 5
        endIndex = "0".equals(luckBean.getType()) ? 7 : 5;
    }

    public final void setOnLuckFinishInterface(@NonNull OnLuckFinishListener luckInterface) {
        luckFinishListener = luckInterface;
    }

    public final void notifyFinish() {
        LogExtensionKt.log("finish", TAG);
        if (luckFinishListener != null)
            luckFinishListener.onFinish();
    }

    /**
     * The ring position is (startIndex + currentCount) mod 8, mapped through ringOrder to a child
     * position of cl_parent. Example: startIndex 7 and currentCount 38 give 45 % 8 = 5, so child 7
     * is selected.
     */
    public final void refreshView() {
        // 当前下标
        int currentIndex = startIndex + currentCount;
        // 当前绘制下标
        int childIndex = ringOrder.get(currentIndex % ringOrder.size());
        LogExtensionKt.log("refreshView  " + (currentIndex % ringOrder.size()) + " - childIndex:" + childIndex +
                ", mStartIndex:" + startIndex + ", mCurrentCount:" + currentCount, TAG);

        ConstraintLayout parentLayout = (ConstraintLayout) findViewCached(com.ddjs.dwdsp.R.id.cl_parent);
        int tagChildCount = parentLayout.getChildCount();
        // 直接按层级下标获取子布局
        for (int index = 0; index < tagChildCount; index++) {
            View childView = parentLayout.getChildAt(index);
            if (!(childView instanceof ConstraintLayout)) {
                continue;
            }
            ConstraintLayout childLayout = (ConstraintLayout) childView;
            // View child0 大背景
            View child0 = childLayout.getChildAt(0);
            // View child1 选中背景
            View child1 = childLayout.getChildAt(1);
            if (child1 == null) {
                continue;
            }
            // The selected cell shows its selection background and hides the large background;
            // every other cell gets the reverse, which also clears the previously selected cell.
            if (childIndex == index) {
                child1.setBackgroundResource(R.mipmap.lucky_select);
                child0.setVisibility(View.GONE);
            } else {
                child1.setBackground(null);
                child0.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnLuckFinishListener {
        void onFinish();
    }

    /**
     * Removing every queued message and runnable stops further steps and also drops a pending
     * FinishRunnable, so onFinish is not delivered afterwards.
     */
    public final void cancelAnimation() {
        luckFinishListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始抽奖动画
     */

    public final void startAnimation() {
        findViewCached(com.ddjs.dwdsp.R.id.view_start).setBackgroundResource(R.mipmap.lucky_no_draw);
        findViewCached(com.ddjs.dwdsp.R.id.view_start).setEnabled(false);

        // 从 0-8 随机取整数，赋值给当前抽奖
        startIndex = Random.Default.nextInt(0, 8);
        // 从 4-8 随机取整数，作为绕圈数
        int time = Random.Default.nextInt(4, 8);
        // nextInt excludes its upper bound, so startIndex is 0..7 and time is 4..7; the step count
        // restarts at 0 for each run.
        currentCount = 0;
        // 计算当前下标需要绕的次数
        int gapCont = endIndex - startIndex;
        // Wraps the forward distance into 0..7. Example: endIndex 5, startIndex 7 and time 4 give
        // -2 -> 6 and runCount 8*4+6 = 38, and the last step lands on (7+38) % 8 = 5.
        if (gapCont < 0) {
            gapCont = ringOrder.size() + gapCont;
        }
        // 总的运行次数
        runCount = ringOrder.size() * time + gapCont;
        LogExtensionKt.log("start--mRunCount: " + runCount + ", time: " + time + "， mStartIndex：" + startIndex +
                ", endIndex: " + endIndex + ", gapCont: " + gapCont, TAG);

        // 开始动画
        handler.sendEmptyMessage(1);
    }

    /**
     * Holds the view through a WeakReference, so once the view is cleared a message does nothing;
     * the message's what value is not checked.
     */
    public static final class LuckyHandler extends Handler {
        public final WeakReference<LuckyView> viewRef;

        public LuckyHandler(@NonNull LuckyView view) {
            super(Objects.requireNonNull(Looper.myLooper()));
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LuckyView view = viewRef.get();
            if (view != null && view.getContext() != null) {
                // percent runs from 0 to 1 over the run and the interpolator eases it, so the
                // delay starts at 30 ms and reaches 200 ms on the last step; after startAnimation
                // runCount is at least 32, so the division never sees zero.
                if (view.currentCount <= view.runCount) {
                    view.refreshView();
                    // 百分比
                    float percent = 1.0f * view.currentCount / view.runCount;
                    // 需要显示的时长 为  x~x （比如  30ms ~ 200ms ）
                    long intervalTime = (long) (30 + 170 * view.interpolator.getInterpolation(percent));
                    Log.d(TAG, "handleMessage: delayTime: " + intervalTime);
                    sendEmptyMessageDelayed(1, intervalTime);
                    // The count advances after scheduling, so the message that finds currentCount
                    // > runCount is the one after the final frame.
                    view.currentCount++;
                } else {// 执行完毕
                    // The final highlight stays on screen for 1.5 s before the listener is told.
                    FinishRunnable finishTask = new FinishRunnable(view);
                    postDelayed(finishTask, 1500);
                }
            }
        }

        public static final class FinishRunnable implements Runnable {
            /**
             * Holds the view strongly, unlike the handler, until it runs or cancelAnimation
             * removes it.
             */
            public final LuckyView view;

            public FinishRunnable(LuckyView view) {
                this.view = view;
            }

            @Override
            public final void run() {
                view.notifyFinish();
            }
        }
    }

    public HashMap viewCache;

    /**
     * Looks each id up once and reuses the result, creating the map lazily; a null result is
     * stored but still misses on the next call, so a missing id is searched again every time.
     */
    public View findViewCached(int viewResId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewResId);
        if (view == null) {
            view = this.findViewById(viewResId);
            viewCache.put(viewResId, view);
        }
        return view;
    }
}
