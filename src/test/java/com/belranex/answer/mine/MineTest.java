/*
 * Tests the Mine tab: how it shows the user, the luck draw and its dialog, the upload of a praise
 * screenshot, the market link, withdraw records, the withdraw rules and the countdown texts. Every
 * test first calls openMineTab, which waits for the user to load and then switches tabs. After
 * that the tests drive the tab by setting UserBean values on the shared AnswerViewModel, running
 * the looper, and reading the view texts, the visibility and the latest toast or dialog. The user
 * helper builds those beans from lenient JSON so that each case only varies the fields under test.
 */
package com.belranex.answer.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.MainFragment;
import com.belranex.answer.main.SplashActivity;
import com.belranex.answer.middle.base.ModuleActivity;
import com.belranex.answer.model.LuckDrawBean;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.task.TaskTest;
import com.ddjs.dwdsp.R;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import answer.remote.AnswerViewModel;
import app.dialog.factory.AlertDialogFactory;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
    private Activity main;
    private MineFragment mine;

    /**
     * Needs the consent flag set first, then launches from the splash. The host is taken as the
     * first fragment of the main activity, and the wait for a non-null user makes sure the tab has
     * data before it is clicked. The half second lets the Mine fragment attach, so that mine and
     * its view are set for the helpers below.
     */
    private AnswerViewModel openMineTab() {
        agree();
        main = launch(SplashActivity.class);
        MainFragment host = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        runUntil(() -> host.getViewModel().getUser().getValue() != null);
        main.findViewById(R.id.cl_main_mine).performClick();
        run(500);
        mine = (MineFragment) host.mineFragment;
        return host.getViewModel();
    }

    /**
     * Only valid after openMineTab, since it reads from the Mine fragment's view.
     */
    private boolean visible(int id) {
        return mine.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A user of the given money, login days, review status and level, with the countdowns' fields. */
    private static UserBean user(double money, int days, String approve, String level, String more) {
        // Gson accepts the unquoted keys and single quotes here. money and days go in as bare
        // numbers, while approve and level go in as quoted strings. more is appended as it is, so
        // it must be empty or begin with a comma. For example, user(1, 1, "0", "1",
        // ",luckDrawRestTime:3") adds that field after showCanOutMoney.
        return new Gson().fromJson("{currentMoney:" + money + ",continueLoginTimes:" + days + ",approveStatus:'" + approve
                + "',level:'" + level + "',guestStatus:'1',uuid:'1',questionLevel:10,showLuckDraw:'0',showCanOutMoney:'0'" + more + "}", UserBean.class);
    }

    /**
     * Pushes the user, waits a second for the tab's observers, picks the amount view and then
     * presses withdraw. It returns the toast that press left behind.
     */
    private String withdraw(AnswerViewModel vm, UserBean user, int amountView) {
        vm.getUser().setValue(user);
        run(1000);
        mine.getView().findViewById(amountView).performClick();
        mine.getView().findViewById(R.id.btn_withdraw).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mineTabShowsTheUserAndRunsTheLuckDraw() throws Exception {
        AnswerViewModel vm = openMineTab();
        // Ten right answers bring the user to the state checked below: level 1 with 3.18 yuan, and
        // a withdraw countdown that has run out.
        TaskTest.answerRight(vm, 10, this::runUntil);
        runUntil(() -> texts(main).contains("本次提现机会即将失败，剩余0"));
        assertTrue(texts(main).contains("LV 1\n3.18元"));
        // The draw button is shown while its result layout is still hidden, before any draw.
        assertTrue(main.findViewById(R.id.btn_luck_draw).isShown() && !visible(R.id.fl_luck_draw_layout));
        double before = vm.getUser().getValue().getCurrentMoney();
        main.findViewById(R.id.btn_luck_draw).performClick();
        // The click opens the draw dialog asynchronously, so the wait continues until a dialog
        // that contains the lucky view is the latest one.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lucky_view) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_start).performClick();
        runUntil(() -> "恭喜中奖".equals(ShadowToast.getTextOfLatestToast()));
        runUntil(() -> visible(R.id.fl_luck_draw_layout));
        // A draw either raises the balance right away, or shows a result with an expiry countdown,
        // so either outcome passes.
        assertTrue(vm.getUser().getValue().getCurrentMoney() > before || texts(main).contains("后失效"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void praiseUploadMarketLinkAndWithdrawRecords() throws Exception {
        AnswerViewModel vm = openMineTab();
        assertTrue(texts(main).contains("【上传好评状态】：未上传") && visible(R.id.tv_upload_praise));
        // Each review status from the backend changes the status line: status 2 hides the upload
        // button, and status 3 shows it again.
        vm.getUser().setValue(user(0, 1, "2", "1", "")); // an approved screenshot needs no upload
        run(1000);
        assertTrue(texts(main).contains("【上传好评状态】：已通过") && !visible(R.id.tv_upload_praise));
        vm.getUser().setValue(user(0, 1, "3", "1", ""));
        run(1000);
        assertTrue(texts(main).contains("【上传好评状态】：未通过") && visible(R.id.tv_upload_praise));
        // Relies on the layout having the upload button two levels inside the scroll view.
        ScrollView scroll = (ScrollView) main.findViewById(R.id.tv_upload_praise).getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // to the end
        run(100);
        tap(main, main.findViewById(R.id.tv_upload_praise)); // a finger at its place, clear of the tab bar
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A three-byte temp file is enough to act as the compressed picture that the upload reads.
        File shot = File.createTempFile("praise", ".jpg");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(shot.getPath());
        // Returns a one-item selection from the picker in the form PictureSelector itself
        // produces. The upload then runs and sets the status to under review.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        runUntil(() -> texts(main).contains("【上传好评状态】：审核中"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tv_mine_rate_praise).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        // The praise link opens the store page for this app's own package id.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());

        main.findViewById(R.id.btn_mine_my_withdraw).performClick();
        Activity records = follow(main);
        assertEquals(ModuleActivity.class, records.getClass());
        assertTrue(texts(records).contains("提现记录\n暂无提现记录"));
    }

    @Test
    public void withdrawRulesAndMessagesPerAmount() {
        AnswerViewModel vm = openMineTab();
        main.findViewById(R.id.btn_withdraw).performClick();
        // At first the user is a guest, so withdraw asks for a login before any rule is checked.
        assertTrue("a guest logs in first", texts(main).contains("微信登录"));
        ShadowDialog.getLatestDialog().dismiss();
        // Each amount needs its own run of login days. The first amount with 1 day asks for 4
        // days, the second with 2 days asks for 8, and the fourth with 4 days asks for 11.
        assertEquals("连续登陆4天可提现", withdraw(vm, user(2000, 1, "3", "30", ""), R.id.tv_money1));
        assertEquals("连续登陆8天可提现", withdraw(vm, user(2000, 2, "3", "30", ""), R.id.tv_money2));
        assertEquals("连续登陆11天可提现", withdraw(vm, user(2000, 4, "3", "30", ""), R.id.tv_money4));
        // With 15 login days the login rule passes, and the screenshot's review status decides: 0
        // means not uploaded, 1 means under review, and 3 means rejected.
        assertEquals("未上传评论截图，请评论并上传", withdraw(vm, user(2000, 15, "0", "30", ""), R.id.tv_money4));
        assertEquals("正在审核中", withdraw(vm, user(2000, 15, "1", "30", ""), R.id.tv_money4));
        assertEquals("审核未通过", withdraw(vm, user(2000, 15, "3", "30", ""), R.id.tv_money4));
        // Once review passes (status 2), the level is checked against what this amount needs,
        // which the message gives as 21 levels above level 9.
        assertEquals("等级不足，还差21级即可提现", withdraw(vm, user(2000, 15, "2", "9", ""), R.id.tv_money4));
        // A balance of 1 is not enough for the first amount. The extra fields show a drawn 0.5
        // yuan that can be withdrawn for 60 seconds.
        assertEquals("余额不足", withdraw(vm, user(1, 1, "3", "30", ",showCanOutMoney:'1',canOutMoneyRestTime:60,canOutMoney:0.5"), R.id.tv_money1));
        // Withdraw now uses the drawn 0.5 yuan, so it meets the login day rule for the first
        // amount, not the balance check.
        mine.getView().findViewById(R.id.btn_mine_withdraw_now).performClick();
        assertEquals("withdraw now takes the drawn amount", "连续登陆4天可提现", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownTextsReachZero() {
        // With the choreographer paused, the countdown animations only advance as the test runs
        // the clock, which keeps the texts in step with the waits below.
        ShadowChoreographer.setPaused(true); // animations follow the clock instead of moving it on
        AnswerViewModel vm = openMineTab();
        // The luck draw countdown starts at 3 seconds and the withdraw countdown at 4, so one tick
        // later they read 00:02 and 00:03.
        UserBean user = user(1, 1, "0", "1", ",showLuckDraw:'1',luckDrawRestTime:3,showCanOutMoney:'1',canOutMoneyRestTime:4,canOutMoney:0.5");
        vm.getUser().setValue(user);
        // The same user is set twice. The checks below still require each countdown to show
        // exactly one second below its start at the same moment.
        vm.getUser().setValue(user);
        runUntil(() -> texts(main).contains("可提现0.5元，00:0"));
        assertTrue(texts(main).contains("本次提现机会即将失败，剩余00:02\n"));
        assertTrue(texts(main).contains("可提现0.5元，00:03后失效\n"));
        runUntil(() -> texts(main).contains("可提现0.5元，00:00后失效\n"));
        assertTrue(texts(main).contains("剩余00:00\n"));
        // When both countdowns reach zero, the draw layout and the drawn money layout are shown.
        runUntil(() -> visible(R.id.fl_luck_draw_layout) && visible(R.id.fl_draw_money_layout));
    }

    @Test
    public void luckyViewStopsOnTheCellItsResultTypeNames() {
        openMineTab();
        for (String type : new String[]{"0", "1"}) {
            boolean[] done = {false};
            // Builds the draw dialog directly with a 0.5 yuan result of each type. The callback
            // marks when the spin has ended.
            Dialog dialog = AlertDialogFactory.INSTANCE.createLuckyDialog(main, new LuckDrawBean(0.5, type), () -> {
                done[0] = true;
                return Unit.INSTANCE;
            });
            View lucky = dialog.findViewById(R.id.lucky_view);
            lucky.findViewById(R.id.view_start).performClick();
            runUntil(() -> done[0]);
            assertTrue(!dialog.isShowing());
            ViewGroup cells = lucky.findViewById(R.id.cl_parent);
            int stopped = -1;
            for (int i = 0; i < cells.getChildCount(); i++) {
                // The stopped cell is taken to be the child group whose first child is hidden. If
                // more than one matches, the last one counts.
                if (cells.getChildAt(i) instanceof ViewGroup && ((ViewGroup) cells.getChildAt(i)).getChildAt(0).getVisibility() == View.GONE) {
                    stopped = i;
                }
            }
            // Result type 0 has to stop on cell 3, and type 1 on cell 7.
            assertEquals("0".equals(type) ? 3 : 7, stopped);
        }
    }
}
