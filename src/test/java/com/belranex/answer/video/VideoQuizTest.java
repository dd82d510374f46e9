/*
 * Tests the video tab, where the backend's questions sit on a vertical ViewPager2 in batches of
 * five and are answered with one of two choices. Most tests call open and then move with page.
 * page jumps without animation and looks up the laid-out VideoItemView, and choose taps the right
 * or wrong choice using the answers from AnswerRulesTest. The tests cover answer feedback and
 * money, preloading, danmu, pull to refresh, reward ads on new pages, the red tips button, the
 * error layout, video resume, a late question after the view is gone, and the marquee.
 */
package com.belranex.answer.video;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belranex.answer.AppTest;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.main.MainFragment;
import com.belranex.answer.main.SplashActivity;
import com.belranex.answer.middle.base.ModuleActivity;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.model.QuestionItemBean;
import com.belranex.answer.view.MainTopMarqueeView;
import com.ddjs.dwdsp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import answer.remote.AnswerRulesTest;
import answer.remote.AnswerViewModel;
import answer.server.AnswerServer;
import app.answer.core.event.LoginSuccessEvent;
import app.media.VideoManager;
import app.question.preload.PreloadManager;
import app.question.preload.QuestionAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab: questions from the backend on a vertical pager, answered with A or B. */
public class VideoQuizTest extends AppTest {
    /**
     * Set by open, or directly by the failed load test, and read by the helpers below.
     */
    private Activity main;
    private ViewPager2 pager;
    private QuestionAdapter adapter;

    /**
     * The tab is ready once the first batch of five questions is in the adapter.
     */
    private void open() {
        agree();
        main = launch(SplashActivity.class);
        pager = main.findViewById(R.id.view_pager);
        adapter = (QuestionAdapter) pager.getAdapter();
        runUntil(() -> adapter.getItemCount() == 5);
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the page view is
     * looked up there after half a second of layout.
     */
    private VideoItemView page(int position) {
        pager.setCurrentItem(position, false);
        run(500);
        return (VideoItemView) ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Taps tv_answer1 exactly when whether the right answer is A matches the wanted outcome. For
     * example, a right answer of B with right false taps tv_answer1, which is the wrong choice.
     */
    private static TextView choose(VideoItemView item, boolean right) {
        boolean a = AnswerRulesTest.rightAnswer(item.question.getQuestionId()).equals("A") == right;
        TextView choice = item.findViewById(a ? R.id.tv_answer1 : R.id.tv_answer2);
        choice.performClick();
        return choice;
    }

    /**
     * Gives the drawable resource the background was inflated from, so a choice's look can be
     * compared with a resource id.
     */
    private static int look(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private AnswerViewModel viewModel() {
        return new ViewModelProvider((FragmentActivity) main).get(AnswerViewModel.class);
    }

    /** The money the top bar shows once the user is reloaded from the backend. */
    private String reloadedMoney() {
        run(1000);
        TextView money = main.findViewById(R.id.tv_money);
        money.setText("");
        viewModel().getUserInfo();
        runUntil(() -> money.length() > 0);
        return money.getText().toString();
    }

    @Test
    public void userAnswersPagesRefreshesAndTogglesDanmu() {
        open();
        VideoItemView first = page(0);
        TextView wrong = choose(first, false);
        // A wrong answer sets the question's status to 2. Its choice gets the error background,
        // and the icon next to it is shown.
        runUntil(() -> first.question.getAnswerStatus() == 2);
        assertEquals(R.drawable.shape_video_answer_button_error_bg, look(wrong));
        assertEquals(View.VISIBLE, first.findViewById(wrong.getId() == R.id.tv_answer1 ? R.id.iv_icon1 : R.id.iv_icon2).getVisibility());
        choose(first, true);
        // A second answer on an answered page is refused with a toast.
        assertEquals("本题答过了，滑动下一个视频继续吧", ShadowToast.getTextOfLatestToast());
        // After an answer, an interstitial ad is shown. Here it fails, and the test waits for its
        // error log line.
        runUntil(() -> ShadowLog.getLogsForTag("AdTracker::").stream().anyMatch(l -> l.msg.equals("展示插屏广告: error")));

        VideoItemView second = page(1);
        // Reaching the second page loads the next batch, which brings the adapter to ten items.
        runUntil(() -> adapter.getItemCount() == 10);
        TextView right = choose(second, true);
        TextView money = main.findViewById(R.id.tv_money);
        // A right answer sets status 1 and adds 0.3 yuan, which shows both in the top bar and as a
        // +0.3 hint.
        runUntil(() -> second.question.getAnswerStatus() == 1 && money.getText().toString().equals("0.3"));
        assertEquals(R.drawable.shape_video_answer_button_success_bg, look(right));
        assertEquals("+0.3元", ((TextView) main.findViewById(R.id.tv_middle_money)).getText().toString());

        page(2);
        PreloadManager preload = PreloadManager.getInstance();
        // On page 2, the music of the next two items, positions 3 and 4, has to be preloaded to
        // the end.
        for (QuestionItemBean next : adapter.getItems().subList(3, 5)) {
            runUntil(() -> preload.tasks.containsKey(next.getMusicUrl()) && preload.tasks.get(next.getMusicUrl()).finished);
        }

        main.findViewById(R.id.iv_main_red_tips).performClick();
        assertEquals("继续答对9题，再次提现哦", ShadowToast.getTextOfLatestToast());

        CheckBox danmu = main.findViewById(R.id.cb_dan_mu);
        View marquee = main.findViewById(R.id.main_top_marquee_view);
        // The danmu box hides the marquee with INVISIBLE rather than GONE and stores its state in
        // MMKV.
        danmu.performClick();
        assertEquals(View.INVISIBLE, marquee.getVisibility());
        assertFalse(MMKV.defaultMMKV().decodeBool("dan_mu_open", true));
        danmu.performClick();
        assertEquals(View.VISIBLE, marquee.getVisibility());

        // The refresh starts from page 0 and must replace the first batch with a new one of five.
        page(0); // a pull starts at the top
        String before = adapter.getItems().get(0).getQuestionId();
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        runUntil(() -> adapter.getItemCount() == 5 && !adapter.getItems().get(0).getQuestionId().equals(before));
        // 0.8 is the earlier 0.3 plus the 0.5 credited for the reward ad that the refresh shows.
        assertEquals("a pull to refresh shows a reward ad and credits it", "0.8", reloadedMoney());
    }

    @Test
    public void everyFifthNewPageShowsARewardAdAndCreditsIt() {
        open();
        // Pages 1 to 5 are five newly reached pages, which earn one 0.5 yuan reward ad.
        for (int position = 1; position <= 5; position++) {
            page(position);
        }
        assertEquals("0.5", reloadedMoney());
        // Going back and then up to page 2 again reaches no new page, so nothing more is credited.
        for (int position : new int[]{4, 3, 2, 1, 2}) {
            page(position);
        }
        assertEquals("not behind the furthest page", "0.5", reloadedMoney());
    }

    @Test
    public void redTipsOpenTheMineTabOnceTheLevelIsDone() {
        open();
        page(1);
        runUntil(() -> adapter.getItemCount() == 10);
        // The items are copied first, so that answering cannot change the list while the loop runs
        // over it.
        for (QuestionItemBean question : new ArrayList<>(adapter.getItems())) {
            AnswerRulesTest.answer(this::runUntil, viewModel(), question.getQuestionId(), true);
        }
        TextView tips = main.findViewById(R.id.tv_main_red_tips);
        // Once every loaded question is answered right, the tips show the withdraw label and the
        // red animation is shown. Tapping it switches to the Mine tab.
        runUntil(() -> tips.getText().toString().equals("提现"));
        View red = main.findViewById(R.id.lottie_view_red);
        assertEquals(View.VISIBLE, red.getVisibility());
        red.performClick();
        run(500);
        MainFragment host = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        assertTrue(host.currentFragment instanceof MineFragment);
    }

    @Test
    public void aFailedLoadShowsTheErrorLayoutUntilRetried() throws Throwable {
        // Starting and then stopping a server gives a port that nothing listens on, so the first
        // load fails.
        AnswerServer backend = AnswerServer.start(0);
        backend.stop(); // the backend is down
        agree();
        withBackend(backend.getBaseUrl(), () -> {
            main = launch(SplashActivity.class);
            runUntil(() -> main.findViewById(R.id.cl_status).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.refresh_layout).getVisibility());
            // Restarting on the same port lets the retry reach a backend at the URL the app
            // already uses.
            AnswerServer back = AnswerServer.start(backend.getPort());
            main.findViewById(R.id.tv_retry).performClick();
            runUntil(() -> main.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.cl_status).getVisibility());
            assertEquals(5, ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter().getItemCount());
            back.stop();
        });
    }

    @Test
    public void aPausedVideoResumesWithoutStartingOver() {
        // The player is created without a layout set and the manager's second argument is null.
        // The test waits for the playing state, and the state after pause and resume must equal
        // it.
        VideoManager video = new VideoManager(new StandardGSYVideoPlayer(RuntimeEnvironment.getApplication(), null), null);
        video.url = "http://127.0.0.1/video.mp4";
        video.play();
        runUntil(() -> video.videoView.getCurrentState() == 2);
        video.pause();
        video.resume();
        assertEquals(2, video.videoView.getCurrentState());
    }

    @Test
    public void aQuestionArrivingAfterTheHomeViewIsGoneLeavesIt() {
        agree();
        FragmentActivity host = (FragmentActivity) start(new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("fragmentName", HomeFragment.class.getName()));
        // The home fragment is detached before any question arrives, so the reload below has no
        // view to update.
        host.getSupportFragmentManager().beginTransaction().detach(host.getSupportFragmentManager().getFragments().get(0)).commitNow();
        AnswerViewModel vm = new ViewModelProvider(host).get(AnswerViewModel.class);
        // Clearing the question lets the wait below notice the one the reload brings.
        vm.getQuestion().setValue(null);
        Throwable[] crash = {null};
        // The handler catches anything thrown on the main thread while the reload is delivered. It
        // is removed again before the check.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        EventBus.getDefault().post(new LoginSuccessEvent()); // a login elsewhere reloads the question
        runUntil(() -> vm.getQuestion().getValue() != null);
        run(500);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void marqueeHighlightsNameAndAmountAndWrapsAround() {
        open();
        MainTopMarqueeView marquee = main.findViewById(R.id.main_top_marquee_view);
        TextView line1 = main.findViewById(R.id.tv_marquee1);
        TextView line2 = main.findViewById(R.id.tv_marquee2);
        runUntil(() -> line1.length() > 0);
        // With the marquee paused, only refreshData moves it on, one pair of lines per call.
        marquee.pause();
        List<String> shown = new ArrayList<>();
        // Five refreshes record ten lines. The first eight must all differ, and the last two must
        // repeat the first two, which shows eight bullets shown in turn.
        for (int i = 0; i < 5; i++) {
            marquee.refreshData();
            shown.add(line1.getText().toString());
            shown.add(line2.getText().toString());
            run(200);
        }
        assertEquals("eight bullets, shown in turn", 8, new HashSet<>(shown.subList(0, 8)).size());
        assertEquals("then from the first again", shown.subList(0, 2), shown.subList(8, 10));

        Spanned text = (Spanned) line1.getText();
        String message = text.toString();
        int price = main.getColor(R.color.public_price_color);
        // The message starts in the normal danmu color. The character just after the first 喜 and
        // the one just after the first 现 are in the price color.
        assertEquals(main.getColor(R.color.main_danmu_normal_color), colorAt(text, 0));
        assertEquals("the name", price, colorAt(text, message.indexOf("喜") + 1));
        assertEquals("the amount", price, colorAt(text, message.indexOf("现") + 1));
    }

    /**
     * Takes the first foreground color span that covers the character at index. It throws if there
     * is none.
     */
    private static int colorAt(Spanned text, int index) {
        return text.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }
}
