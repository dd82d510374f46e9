/*
 * Runs the home quiz screen. It loads a question through the activity-scoped AnswerViewModel,
 * shows progress toward the withdraw goal, and sends A/B answer taps to the view model, whose
 * callbacks open the success or failure dialog. Reward-ad closes arrive as EventBus events, and
 * the companion fields rewardType, rewardNo and rewardMoney decide which reward call follows; they
 * are read here but never assigned here. Login and logout events refresh user data and reload the
 * question. The video helper is built in initView and used null-safely elsewhere, and pause,
 * resume and hide changes pause or resume it together with the marquee.
 */
package com.belranex.answer.home

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.tencent.mmkv.MMKV
import com.ddjs.dwdsp.R
import com.belranex.answer.main.MainFragment
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.view.MainProgressView
import com.belranex.answer.view.MainTopMarqueeView
import core.shared.anim.ViewAnimatorFactory
import core.shared.anim.config.AnimOption
import core.shared.anim.property.ViewProperty
import core.shared.anim.state.AnimState
import app.base.AdConfig
import app.base.BaseFragment
import app.dialog.factory.AlertDialogFactory
import app.dialog.factory.ColorResolver
import app.dialog.factory.SpanUtils
import app.context.ClickGuard
import app.context.ContextUtils
import app.media.VideoManager
import app.answer.core.event.LoginOutEvent
import app.answer.core.event.LoginSuccessEvent
import app.answer.core.event.RewardCloseEvent
import shared.core.app.event.UserInfoChangeEvent
import answer.remote.AnswerViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    companion object {
        /**
         * Lives in the companion, so every instance shares it. onRewardCloseEvent and
         * requestAdReward branch on it: "1" and "2" go to seeAd, "3" and "4" go to red-envelope or
         * task rewards, and "5" makes the close event do nothing.
         */
        public var rewardType = "1"
        /**
         * Passed as the record number to seeAdRedOrTask.
         */
        public var rewardNo = ""
        /**
         * At zero or below, the reward is claimed directly through seeAdRedOrTask. Above zero, the
         * open-red dialog is shown instead, but only when isRedForceSeeAd is on.
         */
        public var rewardMoney = 0.0
    }

    private var withdrawDialog: AlertDialog? = null
    private var videoHelper: VideoManager? = null
    /**
     * Both answer texts share this state and endAnimation in startTextAnimations. They start
     * shifted 1080 px along X and slide back to their laid-out position at 0.
     */
    private val startAnimation = AnimState("start").apply {
        set(ViewProperty.TRANSLATION_X, 1080f)
    }
    private val endAnimation = AnimState("end").apply {
        set(ViewProperty.TRANSLATION_X, 0f)
    }

    /**
     * Prevents double answering. It is cleared when an answer is sent and set again only in
     * loadQuestion's success callback, so taps between an answer and the next loaded question are
     * ignored.
     */
    private var answerClickable: Boolean = true
    /**
     * Taken from the activity's ViewModelProvider, so this fragment shares one AnswerViewModel
     * instance with anything else that asks the same activity for it.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java)
    }

    /**
     * Runs on the main thread. It refreshes identity, user info and red-envelope data, then
     * reloads the question for the newly logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        Log.d("HomeFragment::", "onLoginSuccessEvent: ")
        viewModel.refreshIdentity()
        viewModel.getUserInfo()
        viewModel.getTenRedEnvelope()
        loadQuestion()
    }

    /**
     * Calls logout first, then runs the same refresh and reload sequence as the login handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLoginOutEvent(event: LoginOutEvent) {
        Log.d("HomeFragment::", "onLoginOutEvent: ")
        viewModel.logout()
        viewModel.getUserInfo()
        viewModel.getTenRedEnvelope()
        loadQuestion()
    }

    /**
     * A rewarded close goes to requestAdReward. An unrewarded close reloads the question; for
     * example, with type "3", money 0.5 and isRedForceSeeAd on, it also reopens the open-red
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onRewardCloseEvent(event: RewardCloseEvent) {
        Log.d("HomeFragment::", "onRewardCloseEvent: type: " + rewardType)
        if (rewardType == "5") return

        if (event.isRewarded()) {
            requestAdReward()
        } else {
            loadQuestion()
            if (rewardMoney > 0) {
                if (rewardType == "3" || rewardType == "4") {
                    if (AdConfig.instance.isRedForceSeeAd) {
                        AlertDialogFactory.createOpenRedDialog(
                            requireActivity(),
                            rewardMoney,
                            rewardType
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears the cash reward text on the parent MainFragment, launches DelayedFinish in the view
     * model's scope so it is not tied to this view, and then reloads the question.
     */
    private fun resetQuestion() {
        requireMainFragment().showCashReward("")
        if (AdConfig.instance.isRewardAdEnabled) {

        }
        viewModel.viewModelScope.launch(block = DelayedFinish())

        loadQuestion()
    }

    /**
     * Reads the first_show flag from the default MMKV store. A missing key counts as false.
     */
    private fun dealWithFirstShow() {
        val firstShow =
            MMKV.defaultMMKV().decodeBool("first_show", false)
        Log.d("HomeFragment::", "dealWithFirstShow: firstShow:$firstShow")
        if (!firstShow) {
            if (AdConfig.instance.isRewardAdEnabled) {

            }
        }
    }

    /**
     * Type "1" success shows a toast and reloads the question, while type "2" success shows the
     * custom reward toast and goes through resetQuestion. Types "3" and "4" either claim directly
     * or show the open-red dialog, depending on rewardMoney. Any other type does nothing.
     */
    private fun requestAdReward() {
        Log.d(
            "HomeFragment::",
            "getAdReward: type: " + rewardType + ", money: " + rewardMoney.toString() + ", no: " + rewardNo
        )

        if (rewardType == "1" || rewardType == "2") {
            viewModel.seeAd(rewardType, {
                if (rewardType == "1") {
                    ContextUtils.showToast(activity, "复活成功")
                    loadQuestion()
                } else {
                    showRewardToast()
                    resetQuestion()
                }
            }, EmptyActionOne)
        } else if (rewardType == "3" || rewardType == "4") {
            if (rewardMoney <= 0) {
                // Maps the reward type to the request type: "3" sends "1" and "4" sends "2". On
                // success, user info is refreshed so balances update.
                var type = "2"
                if (rewardType == "3") {
                    type = "1"
                }
                viewModel.seeAdRedOrTask(
                    type, rewardNo, {
                        ContextUtils.showToast(activity, "领取成功")
                        viewModel.getUserInfo()
                    }, EmptyActionTwo)
            } else {
                if (AdConfig.instance.isRedForceSeeAd) {
                    AlertDialogFactory.createOpenRedDialog(
                        requireActivity(),
                        rewardMoney,
                        rewardType
                    )
                }
            }
        }
    }

    /**
     * Throws if this fragment is not hosted as a child of a MainFragment, because the cast does
     * not accept null.
     */
    private fun requireMainFragment(): MainFragment {
        return parentFragment as MainFragment
    }

    /**
     * Called only from initView when reward ads are disabled. It hides the counters, red-tip
     * views, Lottie view, progress bar, bottom tips and the danmu checkbox.
     */
    private fun resetViewVisibility() {
        requireView().findViewById<ImageView>(R.id.iv_answer_more).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_continue_count).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_main_red_tips).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.INVISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.GONE

        requireView().findViewById<MainProgressView>(R.id.main_progress_view).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_main_bottom_tips).visibility = View.GONE

        requireView().findViewById<CheckBox>(R.id.cb_dan_mu).visibility = View.GONE
    }

    /**
     * Shows the static red-tip text and icon in place of the Lottie animation. With reward ads
     * disabled it returns early, so views hidden by resetViewVisibility stay hidden.
     */
    private fun showRedTips() {
        if (!AdConfig.instance.isRewardAdEnabled) {
            return
        }

        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_main_red_tips).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.VISIBLE
    }

    /**
     * Sends only when a question is loaded, checkLogin passes and the gate is open.
     * selection.result picks the success or failure path. On the error path the gate stays closed
     * until the next question loads.
     */
    private fun handleAnswerClick(option: String) {
        Log.d(
            "HomeFragment::",
            "onAnswerClick: mAnswerButtonClickable: " + answerClickable
        )
        if (viewModel.getQuestion().value != null && viewModel.checkLogin(requireActivity()) && answerClickable) {
            answerClickable = false
            viewModel.checkAnswer(option, "", { selection ->
                if (selection.result) {
                    handleAnswerSuccess(selection)
                } else {
                    handleAnswerFailure()
                }
            }, {
                showErrorLayout()
            })
        }
    }

    /**
     * The !! relies on handleAnswerClick having checked that a question is loaded. For example,
     * questionLevel "10" and correctCount "7" give 3 remaining, and a null or unparsable value
     * counts as 0.
     */
    private fun handleAnswerFailure() {
        Log.d("HomeFragment::", "onAnswerFailure: ")
        videoHelper?.pause()

        val data = viewModel.getQuestion().value!!
        val questionLevelNum = data.questionLevel?.toIntOrNull() ?: 0
        val correctCountNum = data.correctCount?.toIntOrNull() ?: 0
        val remaining = questionLevelNum - correctCountNum

        AlertDialogFactory.createAnswerFailureDialog(
            requireActivity(), remaining,
            EmptyActionThree
        )
        // The second argument distinguishes outcomes: "1" here for a wrong answer, "0" in
        // handleAnswerSuccess.
        viewModel.statistic("1", "1")
    }

    private fun handleAnswerSuccess(bean: SelectionBean) {
        Log.d("HomeFragment::", "onAnswerSuccess: ")

        // If no user is loaded, no dialog or statistic follows, and answerClickable stays false
        // until another question load.
        if (viewModel.getUser().value == null) {
            return
        }
        videoHelper?.pause()
        AlertDialogFactory.createAnswerSuccessDialog(
            requireActivity(),
            viewModel.getUser().value!!,
            bean,
            viewModel.getQuestion().value,
            EmptyActionFour
        )
        viewModel.statistic("1", "0")
    }

    /**
     * Used both when the fragment is hidden and in onPause.
     */
    private fun pauseMarquee() {
        videoHelper?.pause()
        view?.findViewById<MainTopMarqueeView>(R.id.main_top_marquee_view)?.pause()
    }

    /**
     * The isHidden check keeps playback paused when a hidden fragment receives onResume.
     */
    private fun resumeMarquee() {
        if (!isHidden) {
            videoHelper?.resume()
            view?.findViewById<MainTopMarqueeView>(R.id.main_top_marquee_view)?.resume()
        }
    }

    /**
     * Passes true to fetchQuestion. On success, the callback reopens the answer gate and stores
     * the question in the LiveData before checking the view, because the callback can arrive after
     * the view is destroyed.
     */
    private fun loadQuestion() {
        viewModel.fetchQuestion(true, { data, _ ->
            dealWithFirstShow()
            answerClickable = true
            viewModel.getQuestion().value = data
            if (view == null) return@fetchQuestion
            try {
                val questionLevelNum = data.questionLevel?.toIntOrNull() ?: 0
                val correctCountNum = data.correctCount?.toIntOrNull() ?: 0
                val remaining = questionLevelNum - correctCountNum
                // Builds "correct/level" text, for example "7/10", with the correct count as the
                // colored part.
                requireView().findViewById<TextView>(R.id.tv_main_red_tips).text = SpanUtils.instance.buildColoredText(
                    "$correctCountNum/$questionLevelNum", arrayOf(correctCountNum.toString()),
                    ColorResolver.companion.getColor2(com.gallatix.R.color.public_white_color),
                    ColorResolver.companion.getColor2(com.gallatix.R.color.public_white_color)
                )
                // For 7 of 10 the ratio is 0.7. The ratio is computed in float, so a level of 0
                // does not throw.
                requireView().findViewById<MainProgressView>(R.id.main_progress_view)
                    .setRatio(correctCountNum * 1.0f / questionLevelNum)
                // Only a full nonzero level, such as 10/10, shows the looping withdraw animation.
                // A 0/0 result takes the else branch and shows the static tips with 0 remaining.
                if (correctCountNum == questionLevelNum && correctCountNum != 0) {
                    requireView().findViewById<TextView>(R.id.tv_main_bottom_tips).text = "恭喜获得提现机会，快去提现吧"
                    startRedTipsAnimation()
                } else {
                    showRedTips()
                    requireView().findViewById<TextView>(R.id.tv_main_bottom_tips).text =
                        SpanUtils.instance.buildColoredText("继续答对" + remaining + "道题，再次提现哦", arrayOf(remaining.toString(), "提现"),
                            ColorResolver.companion.getColor2(com.gallatix.R.color.public_white_color),
                            ColorResolver.companion.getColor2(com.gallatix.R.color.public_white_color))
                }

                // Starts the video only while the fragment is visible; resumeMarquee handles
                // playback when it is shown later.
                if (!this@HomeFragment.isHidden) {
                    videoHelper?.play()
                }

            } catch (e: Exception) {
                // View-update errors are caught and printed so the text animations below still
                // run.
                e.printStackTrace()
            }
            startTextAnimations()
        }, {
            showErrorLayout()
        })
    }

    /**
     * Answer A uses the default AnimOption and answer B uses a duration of 50. Both slide in from
     * the shared start state.
     */
    private fun startTextAnimations() {
        ViewAnimatorFactory.of(this.requireView().findViewById(R.id.tv_answer_a) as TextView)
            .animator()
            .from(startAnimation)
            .to(endAnimation, AnimOption())

        ViewAnimatorFactory.of(this.requireView().findViewById(R.id.tv_answer_b) as TextView)
            .animator()
            .from(startAnimation)
            .to(endAnimation, AnimOption().apply { duration(50) })
    }

    /**
     * Builds the dialog once through the factory and keeps it. Later calls only call show on the
     * kept instance. If no user is loaded and no dialog exists yet, nothing happens. The callback
     * switches the parent to the mine tab.
     */
    private fun showWithdrawDialog() {
        if (withdrawDialog == null && viewModel.getUser().value != null) {
            withdrawDialog = AlertDialogFactory.createDailyWithdrawDialog(
                requireActivity(),
                viewModel.getUser().value!!
            ) {
                requireMainFragment().showMineTab()
            }
        } else {
            withdrawDialog?.show()
        }
    }

    /**
     * Replaces the content with the error layout. Both lookups are null-safe, so a late callback
     * after the view is gone does nothing.
     */
    private fun showErrorLayout() {
        view?.findViewById<ConstraintLayout>(R.id.cl_error)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.cl_content)?.visibility = View.GONE
    }

    /**
     * Hides the static tips and plays the withdraw Lottie animation in an endless loop. The images
     * folder is set before the animation file so the animation's image assets resolve from
     * "images_tixian".
     */
    private fun startRedTipsAnimation() {
        if (!AdConfig.instance.isRewardAdEnabled) {
            return
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_main_red_tips).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_main_red_tips).visibility = View.INVISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).setImageAssetsFolder("images_tixian")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).setAnimation("tixian_data.json")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).setRepeatCount(LottieDrawable.INFINITE)
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red).playAnimation()
    }

    /**
     * Shows a short, centered toast built from layout_reward_toast instead of plain text.
     */
    private fun showRewardToast() {
        val toast = Toast(activity)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        val view: View = View.inflate(activity, com.ddjs.dwdsp.R.layout.layout_reward_toast, null)
        toast.view = view
        toast.show()
    }

    /**
     * Hides the reward views when reward ads are off, then wraps the video view and its cover
     * image in VideoManager.
     */
    override fun initView() {
        super.initView()

        if (!AdConfig.instance.isRewardAdEnabled) {
            resetViewVisibility()
        }

        videoHelper = VideoManager(
            requireView().findViewById(R.id.video_view),
            requireView().findViewById(R.id.iv_video_cover)
        )

        // Each guarded view's listener below also returns early whenever ClickGuard.isFastClick
        // reports true, which drops rapid repeat taps.
        ClickGuard.guard(requireView().findViewById(R.id.tv_answer_a))
        ClickGuard.guard(requireView().findViewById(R.id.tv_answer_b))
        ClickGuard.guard(requireView().findViewById(R.id.iv_daily_withdraw))
        ClickGuard.guard(requireView().findViewById(R.id.iv_main_red_tips))
        ClickGuard.guard(requireView().findViewById(R.id.iv_answer_more))

        requireView().findViewById<TextView>(R.id.tv_answer_a).setOnClickListener(View.OnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@OnClickListener
            }
            handleAnswerClick("A")
        })

        requireView().findViewById<TextView>(R.id.tv_answer_b).setOnClickListener(View.OnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@OnClickListener
            }
            handleAnswerClick("B")
        })

        requireView().findViewById<ImageView>(R.id.iv_daily_withdraw).setOnClickListener(View.OnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@OnClickListener
            }
            if (viewModel.checkLogin(requireActivity())) {
                showWithdrawDialog()
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_main_red_tips).setOnClickListener(View.OnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@OnClickListener
            }
            // If the level is complete, switches to the mine tab. Otherwise it shows a toast with
            // the number still needed; for example, 7 of 10 gives 3.
            if (viewModel.checkLogin(requireActivity()) && viewModel.getQuestion().value != null) {
                val data = viewModel.getQuestion().value!!
                val questionLevelNum = data.questionLevel?.toIntOrNull() ?: 0
                val correctCountNum = data.correctCount?.toIntOrNull() ?: 0
                if (questionLevelNum == correctCountNum) {
                    requireMainFragment().showMineTab()
                } else {
                    ContextUtils.showToast(
                        activity,
                        "继续答对${questionLevelNum - correctCountNum}题，再次提现哦"
                    )
                }
            }
        })

        // The animated withdraw tip skips the login check and goes straight to the mine tab.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view_red)
            .setOnClickListener(View.OnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@OnClickListener
                }
                requireMainFragment().showMineTab()
            })

        requireView().findViewById<ImageView>(R.id.iv_answer_more)
            .setOnClickListener(View.OnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@OnClickListener
                }
                AlertDialogFactory.createCorrectDialog(requireActivity())
            })

        // When the LiveData has no value the checkbox starts checked. Every later toggle is
        // written back through setDanMuOpen.
        requireView().findViewById<CheckBox>(R.id.cb_dan_mu).isChecked = viewModel.getDanMuOpen().value ?: true
        requireView().findViewById<CheckBox>(R.id.cb_dan_mu)
            .setOnCheckedChangeListener { _, isChecked ->
                viewModel.setDanMuOpen(isChecked)
            }
        // Giving the mask a click listener makes it clickable, so it consumes taps instead of
        // letting them reach views underneath.
        requireView().findViewById<View>(R.id.view_mask).setOnClickListener(EmptyClickListener)
    }

    /**
     * The user observer is bound to viewLifecycleOwner. It also checks that the view exists before
     * writing today's count out of 100, the total correct count and the streak, then posts
     * UserInfoChangeEvent.
     */
    override fun loadData() {
        super.loadData()

        viewModel.getUser().observe(viewLifecycleOwner) {
            // The observer follows the view's lifecycle
            if (view?.findViewById<TextView>(R.id.tv_main_daily_withdraw) != null) {
                requireView().findViewById<TextView>(R.id.tv_main_daily_withdraw).text = it.todayCorrectCount.toString() + "/100"
                requireView().findViewById<TextView>(R.id.tv_question_right_num).text = it.totalCorrectCount.toString()
                requireView().findViewById<TextView>(R.id.tv_continue_count).text = it.continueTime.toString()

                EventBus.getDefault().post(UserInfoChangeEvent())
            }
        }

        // The first question load happens here, after the observer is in place.
        loadQuestion()
    }

    /**
     * Hide and show pause or resume the video and marquee together, because hiding does not
     * trigger onPause.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseMarquee()
        } else {
            resumeMarquee()
        }
    }

    /**
     * Releases the video player along with the view. videoHelper is recreated on the next
     * initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        videoHelper?.release()
    }

    override fun onPause() {
        super.onPause()
        pauseMarquee()
    }

    override fun onResume() {
        super.onResume()
        resumeMarquee()
    }

    override fun getLayoutId(): Int {
        return com.ddjs.dwdsp.R.layout.fragment_home
    }

    override fun usesEventBus(): Boolean {
        return true
    }
}
