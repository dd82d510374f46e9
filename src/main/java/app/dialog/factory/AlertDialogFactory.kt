/*
 * Builds and shows the app's full-screen popups, one factory method per dialog. Each method
 * creates an AlertDialog, calls show(), stretches the window to match its parent, sets the dim and
 * cancel rules, and swaps in a custom layout on a transparent background. Only then does it look
 * up views, fill them with styled text from the passed beans and amounts, and attach listener
 * objects that carry the dialog, context and caller callbacks. The success, red-packet and failure
 * dialogs also each create a one-thread scheduled executor and an AtomicReference counter starting
 * at 3. Their countdown runnable and click listeners share both.
 */
package app.dialog.factory

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.AdConfig
import app.context.ClickGuard
import com.ddjs.dwdsp.R
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.view.LuckyView
import me.jessyan.autosize.AutoSizeCompat
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * A stateless singleton. It holds no fields, so every call builds a separate dialog, and timers or
 * counters are never shared between dialogs.
 */
object AlertDialogFactory {

    /**
     * Shows the privacy consent dialog, which cannot be dismissed by back press or outside taps.
     * The callback is handed to both link spans and both button listeners, so the outcome is
     * reported only through those objects.
     */
    fun createSplashDialog(context: Context, callback: (isReadAndAccept: Boolean) -> Unit): AlertDialog {
        val dialog = AlertDialog.Builder(context).create()
        // Rescales the resources' density to a 375-wide design baseline (width-based) before
        // inflation, so the layout's dimensions are sized against that width.
        AutoSizeCompat.autoConvertDensity(context.resources, 375f, true)
        // show() comes before the window and content setup: the window attributes are replaced
        // afterwards, and setContentView after show() puts the custom layout in place of the
        // default AlertDialog content.
        dialog.show()

        // Copies the current attributes, widens them to MATCH_PARENT in both directions and writes
        // them back. If the window is null, the chain does nothing.
        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        // With both cancel flags false, the dialog closes only through the listeners attached
        // below.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Every findViewById below depends on this layout being set first; an id missing from it
        // yields null, which the safe calls then skip.
        dialog.setContentView(R.layout.layout_public_dialog_splash)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvAgreement = dialog.findViewById<TextView>(R.id.tv_agreement)
        val tvYes = dialog.findViewById<TextView>(R.id.tv_yes)
        val tvNo = dialog.findViewById<TextView>(R.id.tv_no)

        // Link ranges are found with indexOf rather than fixed offsets. Here "《隐私政策》" starts at 9
        // and ends at 15 (its length is 6, brackets included), and "《用户协议》" covers 16 to 22. If a
        // phrase were missing, indexOf would return -1 and setSpan would get a negative start.
        val privacyString = "3.您可查看完整版《隐私政策》和《用户协议》"

        // Create a SpannableString
        val spannableString = SpannableString(privacyString)

        // Define the start and end indices for "《隐私政策》"
        val privacyPolicyStartIndex = privacyString.indexOf("《隐私政策》")
        // The end is exclusive, so the span covers the title together with both book-title
        // brackets.
        val privacyPolicyEndIndex = privacyPolicyStartIndex + "《隐私政策》".length

        // Define the start and end indices for "《用户协议》"
        val userAgreementStartIndex = privacyString.indexOf("《用户协议》")
        val userAgreementEndIndex = userAgreementStartIndex + "《用户协议》".length

        // Add a clickable span for "《隐私政策》"
        spannableString.setSpan(
            PrivacyPolicyLinkSpan(context, callback),
            privacyPolicyStartIndex,
            privacyPolicyEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Add a clickable span for "《用户协议》"
        spannableString.setSpan(
            UserAgreementLinkSpan(context, callback),
            userAgreementStartIndex,
            userAgreementEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Set the SpannableString to the TextView
        tvAgreement?.text = spannableString
        // Make the TextView clickable
        tvAgreement?.movementMethod = LinkMovementMethod.getInstance()


        // The same callback goes to the accept and decline listeners, so the caller tells the two
        // outcomes apart only by the Boolean those listeners pass.
        tvYes?.setOnClickListener(ConfirmChoiceListener(dialog, context, callback))

        tvNo?.setOnClickListener(CancelChoiceListener(dialog, context, callback))

        tvNo?.postDelayed({
        }, 2000L)
        return dialog
    }

    /**
     * Shows the login dialog. Unlike the splash dialog it is cancelable, by back press and by
     * outside taps.
     */
    fun createLoginDialog(context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context).create()
        AutoSizeCompat.autoConvertDensity(context.resources, 375f, true)
        dialog.show()

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_public_dialog_login)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvLoginAgreement = dialog.findViewById<TextView>(R.id.tv_login_agreement)
        val tvDialogLogin = dialog.findViewById<TextView>(R.id.tv_dialog_login)
        val cbLogin = dialog.findViewById<CheckBox>(R.id.cb_login)
        val tvLoginWithAd = dialog.findViewById<TextView>(R.id.tv_login_with_ad)

        // INVISIBLE, not GONE: the ad entry keeps its space in the layout, and its container below
        // still gets a click listener.
        if (!AdConfig.isRewardAdEnabled) {
            tvLoginWithAd?.visibility = View.INVISIBLE
        }


        val agreementTip =
            SpannableString("登录代表同意《隐私政策》和《用户协议》")

        // Fixed offsets that depend on the exact text: "登录代表同意" is 6 characters, so "《隐私政策》" spans
        // 6 to 12, "和" sits at 12, and "《用户协议》" spans 13 to 19. Editing the sentence means
        // recomputing both ranges.
        agreementTip.setSpan(
            PrivacyPolicySpan(context, dialog),
            6, 12, // 《隐私政策》的起始结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        agreementTip.setSpan(
            UserAgreementSpan(context, dialog),
            13, 19, // 《用户协议》的起始结束位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置 TextView 的 SpannableString 内容
        tvLoginAgreement?.text = agreementTip

        // 启用 TextView 的可点击链接功能
        tvLoginAgreement?.movementMethod = LinkMovementMethod.getInstance()


        // ClickGuard.guard is applied before the click listener is attached, and only when the
        // view exists.
        if (tvDialogLogin != null) {
            ClickGuard.guard(tvDialogLogin)
        }
        // The dialog is passed twice, and the checkbox is passed as found, so it may be null if
        // the layout lacks it.
        tvDialogLogin?.setOnClickListener(PrivacyCheckListener(dialog, cbLogin, context, dialog))

        // The click target is the ad label's grandparent, not the label itself. The listener is
        // attached only if that ancestor is a ViewGroup, so a change in the nesting silently drops
        // it.
        val loginAdContainer = tvLoginWithAd?.parent?.parent
        if (loginAdContainer is ViewGroup) {
            loginAdContainer.setOnClickListener(CancelDismissListener(context, dialog))
        }
        return dialog
    }

    /**
     * Shows the streak-bonus rules dialog. It does not call autoConvertDensity, so its dimensions
     * use whatever density is current.
     */
    fun createCorrectDialog(context: Context): AlertDialog {
        val dialog = AlertDialog.Builder(context).create()
        dialog.show()

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_public_dialog_correct)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val tvCorrectContinue = dialog.findViewById<TextView>(R.id.tv_correct_continue)

        // The close icon and the continue button get different listener classes, and ClickGuard is
        // applied only to the continue button.
        ivClose?.setOnClickListener(DismissOnClickListener(dialog))
        ClickGuard.guard(tvCorrectContinue)
        tvCorrectContinue?.setOnClickListener(CloseOnClickListener(dialog))

        val tvCorrect1 = dialog.findViewById<TextView>(R.id.tv_correct1)
        val tvCorrect2 = dialog.findViewById<TextView>(R.id.tv_correct2)
        val tvCorrect3 = dialog.findViewById<TextView>(R.id.tv_correct3)
        val tvCorrect4 = dialog.findViewById<TextView>(R.id.tv_correct4)

        // Each row marks two substrings for coloring, the question count and the bonus percent;
        // null passes no explicit default or highlight color.
        tvCorrect1?.text = SpanUtils.instance.buildColoredText(
            "连对达到   5题  闯关奖金增加 10%",
            arrayOf("5题", "10%"), null, null
        )

        tvCorrect2?.text = SpanUtils.instance.buildColoredText(
            "连对达到   15题  闯关奖金增加 20%",
            arrayOf("15题", "20%"), null, null
        )

        tvCorrect3?.text = SpanUtils.instance.buildColoredText(
            "连对达到   30题  闯关奖金增加 30%",
            arrayOf("30题", "30%"), null, null
        )

        tvCorrect4?.text = SpanUtils.instance.buildColoredText(
            "连对达到   50题  闯关奖金增加 50%",
            arrayOf("50题", "50%"), null, null
        )

        return dialog
    }

    /**
     * Shows the daily withdrawal progress for two fixed targets, 100 and 200 correct answers
     * today, based on userBean.todayCorrectCount.
     */
    fun createDailyWithdrawDialog(
        context: Context,
        userBean: UserBean,
        callback: () -> Unit
    ): AlertDialog {
        val dialog = AlertDialog.Builder(context).create()
        dialog.show()

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_public_dialog_daily_withdraw)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvTitle = dialog.findViewById<TextView>(R.id.tv_daily_withdraw_title)
        // The ${100} and ${200} templates produce the plain strings "100" and "200", which are the
        // substrings marked for coloring.
        tvTitle?.text = SpanUtils.instance.buildColoredText(
            "*每日猜对${100}、${200}道题\n即可获得一次提现机会",
            arrayOf(
                "${100}",
                "${200}"
            ), null, null
        )

        val tvTask1Progress = dialog.findViewById<TextView>(R.id.tv_task1_progress)
        val tvTask2Progress = dialog.findViewById<TextView>(R.id.tv_task2_progress)
        val tvTask1 = dialog.findViewById<TextView>(R.id.tv_daily_withdraw_task1)
        val tvTask2 = dialog.findViewById<TextView>(R.id.tv_daily_withdraw_task2)
        val tvTask1Complete = dialog.findViewById<TextView>(R.id.tv_task1_complete)
        val tvTask2Complete = dialog.findViewById<TextView>(R.id.tv_task2_complete)

        val correctCount = userBean.todayCorrectCount


        // Both flags come from the same count. For example, 150 makes task 1 complete and task 2
        // incomplete; 250 completes both.
        val isDailyWithdrawTask1Complete = correctCount >= 100
        val isDailyWithdrawTask2Complete = correctCount >= 200

        // Status color, status text and button background all branch on the same flag, so the
        // three always agree.
        tvTask1Complete?.setTextColor(
            ColorResolver.companion.getColor2(
                if (isDailyWithdrawTask1Complete) {
                    R.color.public_price_color
                } else {
                    R.color.daily_withdraw_dialog_not_complete_text_color
                }
            )
        )

        tvTask2Complete?.setTextColor(
            ColorResolver.companion.getColor2(
                if (isDailyWithdrawTask2Complete) {
                    R.color.public_price_color
                } else {
                    R.color.daily_withdraw_dialog_not_complete_text_color
                }
            )
        )

        tvTask1Complete?.text = if (isDailyWithdrawTask1Complete) {
            "已完成"
        } else {
            "未完成"
        }

        tvTask2Complete?.text = if (isDailyWithdrawTask2Complete) {
            "已完成"
        } else {
            "未完成"
        }

        tvTask1?.setBackgroundResource(
            if (isDailyWithdrawTask1Complete) {
                R.mipmap.icon_widthdraw_completed
            } else R.mipmap.icon_widthdraw_not_complete
        )
        tvTask2?.setBackgroundResource(
            if (isDailyWithdrawTask2Complete) {
                R.mipmap.icon_widthdraw_completed
            } else R.mipmap.icon_widthdraw_not_complete
        )

        // The count is not clamped: 150 shows "150/100" and "150/200", and the count itself is the
        // colored part.
        tvTask1Progress?.text = SpanUtils.instance.buildColoredText(
            "${correctCount}/100",
            arrayOf(correctCount.toString()), null, null
        )

        tvTask2Progress?.text = SpanUtils.instance.buildColoredText(
            "${correctCount}/200",
            arrayOf(correctCount.toString()), null, null
        )

        if (tvTask1 != null) {
            ClickGuard.guard(tvTask1)
        }
        if (tvTask2 != null) {
            ClickGuard.guard(tvTask2)
        }
        // Both task buttons get a listener built from the same dialog, bean and callback, but of
        // different classes.
        tvTask1?.setOnClickListener(ProceedCallbackListener(dialog, userBean, callback, dialog))

        tvTask2?.setOnClickListener(ConfirmCallbackListener(dialog, userBean, callback, dialog))

        // Enabling happens after the listeners are attached, so an incomplete task keeps its
        // listener but does not receive clicks while disabled.
        tvTask1?.isEnabled = isDailyWithdrawTask1Complete
        tvTask2?.isEnabled = isDailyWithdrawTask2Complete

        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        // The close icon also gets the user bean and callback, not just the dialog.
        ivClose?.setOnClickListener(DismissOnlyListener(userBean, callback, dialog))
        return dialog
    }

    /**
     * Shows the correct-answer reward: the money gained, the streak bonus and an optional level-up
     * panel. When reward ads are enabled, it may also count down from 3 on the next button.
     */
    fun createAnswerSuccessDialog(
        context: Context,
        userBean: UserBean,
        selectionBean: SelectionBean,
        currentQuestion: QuestionBean?,
        onNext: () -> Unit
    ): AlertDialog {
        // Built on FullScreenDialogStyle, unlike the first four dialogs, which use the default
        // theme.
        val dialog = AlertDialog.Builder(context, R.style.FullScreenDialogStyle).create()
        AutoSizeCompat.autoConvertDensity(context.resources, 375f, true)
        dialog.show()

        // A single-thread executor, so countdown ticks run one at a time on a worker thread, not
        // the UI thread. The same executor is handed to both button listeners.
        val timer = Executors.newScheduledThreadPool(1)
        // Holds the seconds left, starting at 3. It is an AtomicReference because the countdown
        // runnable reads and updates it on the executor thread.
        val second = AtomicReference<Int?>(3)

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // The layout depends on the ad flag, so ids looked up below may be absent in one variant
        // and come back null.
        val layoutRes = if (AdConfig.isRewardAdEnabled) {
            R.layout.layout_public_dialog_answer_success
        } else {
            R.layout.layout_public_dialog_answer_success_no_ad
        }
        dialog.setContentView(layoutRes)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val llSuccessPlayVideo = dialog.findViewById<LinearLayout>(R.id.ll_success_play_video)
        if (llSuccessPlayVideo != null) {
            ClickGuard.guard(llSuccessPlayVideo)
        }
        llSuccessPlayVideo?.setOnClickListener(
            AnswerOption2Listener(dialog, timer, context, userBean, selectionBean, onNext, dialog)
        )

        val tvMoney = dialog.findViewById<TextView>(R.id.tv_money)
        val tvMoneyAdd = dialog.findViewById<TextView>(R.id.tv_money_add)
        val tvSuccessCorrect = dialog.findViewById<TextView>(R.id.tv_success_correct)

        tvMoney?.text = userBean.currentMoney.toString()
        tvMoneyAdd?.text = "+${selectionBean.money}元"

        val streakText = "x${selectionBean.continueTimes}"
        // Maps the streak length to the bonus percent shown. For example, 37 falls in 30..49 and
        // gives 30; any value below 5 or above 10000 falls to else and also shows 10.
        val percentage = when (selectionBean.continueTimes) {
            in 5..14 -> 10
            in 15..29 -> 20
            in 30..49 -> 30
            in 50..10000 -> 50
            else -> 10
        }
        // For example, a 37 streak with extraMoney 1.5 reads "x37 30%(1.5元)".
        val bonusText = "$percentage%(${selectionBean.extraMoney}元)"

        tvSuccessCorrect?.text = "$streakText $bonusText"
        // The streak line is hidden when there is no extra money, whatever the percentage works
        // out to.
        if (selectionBean.extraMoney <= 0) {
            tvSuccessCorrect?.visibility = View.GONE
        }

        val groupLevel = dialog.findViewById<View>(R.id.group_level)
        val tvLevel = dialog.findViewById<TextView>(R.id.tv_level)
        val tvLevelDes = dialog.findViewById<TextView>(R.id.tv_level_des)

        if (selectionBean.updateLevel) {
            groupLevel?.visibility = View.VISIBLE
            // Shows the level after the upgrade: a level of "4" gives "LV5", and a null or
            // non-numeric level counts as 0, giving "LV1". The same string is highlighted inside
            // the congratulation text.
            val levelString = "LV${(userBean.level?.toIntOrNull() ?: 0) + 1}"
            tvLevel?.text = levelString
            tvLevelDes?.text = SpanUtils.instance.buildColoredText(
                "恭喜您的用户等级达到$levelString",
                arrayOf(levelString),
                Color.WHITE,
                ColorResolver.companion.getColor2(R.color.level_color)
            )
        } else {
            groupLevel?.visibility = View.GONE
        }

        val tvSuccessNext = dialog.findViewById<TextView>(R.id.tv_success_next)
        // The next button gets the timer, so its listener and the countdown runnable work on the
        // same executor.
        tvSuccessNext?.setOnClickListener(
            PlainCallbackDismissListener(timer, context, userBean, selectionBean, onNext, dialog)
        )

        // With reward ads off, the next button keeps its layout text and no countdown is
        // scheduled.
        if (AdConfig.isRewardAdEnabled) {
            if (AdConfig.isAnswerCountDown) {
                tvSuccessNext?.text = "${second.get()}秒"
                // Zero initial delay and a one-second period: the first tick runs at once, then
                // every second. It shares the counter that the button already shows as "3秒".
                timer.scheduleAtFixedRate(
                    SuccessCountdownRunnable(second, tvSuccessNext, timer),
                    0L, 1L, TimeUnit.SECONDS
                )
            } else {
                tvSuccessNext?.text = "领奖，开始下一题"
            }
        }
        return dialog

    }

    /**
     * Shows the lucky-draw view. The dialog is not dimmed (amount 0.0), so the screen behind stays
     * at full brightness.
     */
    fun createLuckyDialog(
        context: Context,
        luckyBean: LuckDrawBean,
        onNext: () -> Unit
    ): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.FullScreenDialogStyle).create()
        dialog.show()

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.0f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_public_lucky_view)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val luckyView = dialog.findViewById<LuckyView>(R.id.lucky_view)
        // The bean is set and the finish listener attached before any draw starts. Both are
        // skipped if the layout lacks lucky_view.
        luckyView?.setLuckBean(luckyBean)
        luckyView?.setOnLuckFinishInterface(LuckyCompleteListener(dialog, luckyBean, onNext))
        // The dismiss listener gets the view, which may be null, so that the view can be handled
        // whenever the dialog is dismissed.
        dialog.setOnDismissListener(LuckyDismissListener(luckyView))
        return dialog
    }

    /**
     * Shows a red-packet reward of the given amount. Unlike the success and failure dialogs, its
     * countdown is scheduled whatever the ad flags say.
     */
    fun createOpenRedDialog(
        context: Context,
        money: Double,
        type: String
    ): AlertDialog {
        Log.d("AlertDialogFactory::", "createOpenRedDialog: money: $money, type: $type")
        val dialog = AlertDialog.Builder(context, R.style.FullScreenDialogStyle).create()
        AutoSizeCompat.autoConvertDensity(context.resources, 375f, true)
        dialog.show()

        // Same executor-plus-counter pattern as the success dialog. The countdown runnable also
        // gets the close icon, as well as the text.
        val timer = Executors.newScheduledThreadPool(1)
        val second = AtomicReference<Int?>(3)

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_public_dialog_open_red)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val llOpenRedPlayVideo = dialog.findViewById<LinearLayout>(R.id.ll_open_red_play_video)
        if (llOpenRedPlayVideo != null) {
            ClickGuard.guard(llOpenRedPlayVideo)
        }
        // The type and money are passed on to the listener unchanged.
        llOpenRedPlayVideo?.setOnClickListener(
            AnswerChoiceListener(dialog, timer, context, type, money, dialog)
        )

        val tvOpenRedNext = dialog.findViewById<TextView>(R.id.tv_open_red_next)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_open_red_close)
        val tvMoney = dialog.findViewById<TextView>(R.id.tv_open_red_money)

        tvMoney?.text = "+${money}元"
        // Shows "3秒" before the first tick, matching the counter's start value.
        tvOpenRedNext?.text = "${second.get()}秒" // Initial text
        // The close listener gets the timer along with the type and amount.
        ivClose?.setOnClickListener(ShutdownDismissListener(timer, context, type, money, dialog))

        // Ticks once at once and then every second on the executor thread, until that runnable or
        // a listener ends it.
        timer.scheduleAtFixedRate(
            OpenRedCountdownRunnable(second, tvOpenRedNext, ivClose, timer),
            0L, 1L, TimeUnit.SECONDS
        )
        return dialog
    }

    /**
     * Shows the wrong-answer dialog, telling the user how many more correct answers are needed to
     * withdraw.
     */
    fun createAnswerFailureDialog(
        context: Context,
        remainingCount: Int,
        onNext: () -> Unit
    ): AlertDialog {
        val dialog = AlertDialog.Builder(context, R.style.FullScreenDialogStyle).create()
        AutoSizeCompat.autoConvertDensity(context.resources, 375f, true)
        dialog.show()

        val timer = Executors.newScheduledThreadPool(1)
        val second = AtomicReference<Int?>(3)

        dialog.window?.attributes = dialog.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.window?.setDimAmount(0.6f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)


        // Picks the ad or no-ad layout, as the success dialog does.
        val layoutRes = if (AdConfig.isRewardAdEnabled) {
            R.layout.layout_public_dialog_answer_failure
        } else {
            R.layout.layout_public_dialog_answer_failure_no_ad
        }
        dialog.setContentView(layoutRes)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvWithdraw = dialog.findViewById<TextView>(R.id.tv_withdraw)
        // For example, remainingCount 7 gives "继续答对7道题，可以提现哦", in which "7" is the highlighted
        // word.
        val withdrawTip = "继续答对${remainingCount}道题，可以提现哦"
        val highlightWord = remainingCount.toString()

        // Unlike the other calls, this one passes explicit default and highlight colors, so the
        // rest of the sentence is colored too.
        tvWithdraw?.text = SpanUtils.instance.buildColoredText(
            withdrawTip,
            arrayOf(highlightWord),
            ColorResolver.companion.getColor2(R.color.public_correct_text_color), // Default color
            ColorResolver.companion.getColor2(R.color.public_correct_color)    // Highlight color
        )

        val llFailurePlayVideo = dialog.findViewById<View>(R.id.ll_failure_play_video)
        if (llFailurePlayVideo != null) {
            ClickGuard.guard(llFailurePlayVideo)
        }
        // The watch-video listener and the next-button listener below both get the same timer and
        // remaining count.
        llFailurePlayVideo?.setOnClickListener(
            AnswerOption1Listener(dialog, timer, context, remainingCount, onNext, dialog)
        )

        val tvFailureNext = dialog.findViewById<TextView>(R.id.tv_failure_next)
        if (tvFailureNext != null) {
            ClickGuard.guard(tvFailureNext)
        }
        tvFailureNext?.setOnClickListener(
            CallbackDismissListener(timer, context, remainingCount, onNext, dialog)
        )

        // As in the success dialog, the countdown runs only when reward ads and the answer
        // countdown are both enabled; otherwise the button shows fixed text or keeps its layout
        // text.
        if (AdConfig.isRewardAdEnabled) {
            if (AdConfig.isAnswerCountDown) {
                tvFailureNext?.text = "${second.get()}秒"
                timer.scheduleAtFixedRate(
                    FailureCountdownRunnable(second, tvFailureNext, timer),
                    0L, 1L, TimeUnit.SECONDS
                )
            } else {
                tvFailureNext?.text = "下一题，继续赚钱"
            }
        }
        return dialog
    }
}
