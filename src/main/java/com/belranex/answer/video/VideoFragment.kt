/*
 * Hosts a vertically paged video feed of question items, loaded in pages through the shared
 * AnswerViewModel and played one page at a time through GSYVideoManager. Selecting a page drives
 * several things: playback, preloading of the next two URLs, fetching more items near the end of
 * the list and a periodic reward ad. requestData blocks overlapping fetches with isLoading, which
 * only applyQuestionData or showLoadFailure clears when the view model reports back. EventBus
 * events reload data, switch to the status layout or settle rewards, reading and writing the
 * static reward fields on HomeFragment. Playback follows the fragment's hidden and paused state,
 * and player resources are released in onDestroy.
 */
package com.belranex.answer.video

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.AdConfig
import app.base.BaseFragment
import app.dialog.factory.AlertDialogFactory
import app.dialog.factory.ColorResolver
import app.dialog.factory.SpanUtils
import app.media.MediaPlayManager
import app.context.ClickGuard
import app.context.ContextUtils
import app.answer.core.event.LoginOutEvent
import app.answer.core.event.LoginSuccessEvent
import app.answer.core.event.RewardCloseEvent
import app.answer.core.event.VideoAnswerSuccessEvent
import app.answer.core.event.VideoErrorEvent
import app.question.preload.PreloadManager
import app.question.preload.QuestionAdapter
import answer.remote.AnswerViewModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.ddjs.dwdsp.R
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.main.MainFragment
import com.belranex.answer.middle.view.PublicStateLayout
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.QuestionItemBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

class VideoFragment : BaseFragment() {

    /**
     * Counts page selections handled since the last issued refresh. It is checked before it is
     * incremented, so the reward branch runs while it equals 5, 10 and so on.
     */
    private var videoViewCount = 0

    /**
     * Highest page position selected since the last issued refresh, so scrolling back to earlier
     * pages never triggers the reward ad.
     */
    private var lastMaxIndex = 0

    /**
     * Set by requestData and cleared only by applyQuestionData or showLoadFailure. While it is
     * true, further requests are dropped rather than queued.
     */
    private var isLoading: Boolean = false

    private lateinit var adapter: QuestionAdapter

    /**
     * Scoped to the activity, so this fragment shares its AnswerViewModel instance with any other
     * fragment of the same activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return com.ddjs.dwdsp.R.layout.fragment_video
    }

    override fun initView() {
        super.initView()

        // With reward ads off, the red animation, the cb_dan_mu checkbox and the left red area are
        // hidden before the rest of setup runs.
        if(AdConfig.isRewardAdEnabled == false){
            hideRedEntries()
        }

        initViewPager()
        initPlayerSettings()
        // Retry runs a first-page refresh without the pull-refresh reward ad.
        rootView.findViewById<PublicStateLayout>(R.id.cl_status).setOnRetryClickListener { requestData(true, false) }

        // Falls back to checked when the view model holds no value yet.
        rootView.findViewById<CheckBox>(R.id.cb_dan_mu).isChecked = viewModel.getDanMuOpen().value ?: true
        rootView.findViewById<CheckBox>(R.id.cb_dan_mu).setOnCheckedChangeListener { _, isChecked ->
            viewModel.setDanMuOpen(isChecked)
        }

        ClickGuard.guard(rootView.findViewById<ImageView>(R.id.iv_main_red_tips))
        rootView.findViewById<ImageView>(R.id.iv_main_red_tips).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // Needs both a passed login check and a loaded user, otherwise the click does nothing.
            // When totalCorrectCount has reached questionLevel, the Mine tab opens. Otherwise a
            // toast shows the difference, e.g. level 10 with 7 correct shows 3.
            if(viewModel.checkLogin(requireActivity()) && viewModel.getUser().value != null){
                if(viewModel.getUser().value!!.questionLevel == viewModel.getUser().value!!.totalCorrectCount){
                    getMainFragment().showMineTab()
                }else{
                    ContextUtils.showToast(activity, "继续答对${viewModel.getUser().value!!.questionLevel - viewModel.getUser().value!!.totalCorrectCount}题，再次提现哦")
                }
            }
        }

        rootView.findViewById<View>(R.id.lottie_view_red).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            getMainFragment().showMineTab()
        }


    }

    /**
     * The cast throws if the parent is not a MainFragment.
     */
    private fun getMainFragment(): MainFragment {
        return parentFragment as MainFragment
    }

    /**
     * Show and hide transactions do not call onPause or onResume, so playback is paused and
     * resumed here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            onVideoPause()
        }else{
            onVideoResume()
        }

    }

    override fun onResume() {
        super.onResume()
        onVideoResume()
    }

    private fun onVideoResume() {
        // onResume also runs while the fragment is hidden, so playback resumes only when it is
        // visible.
        if(isHidden() == false){
            GSYVideoManager.onResume(false)
        }
    }

    override fun onPause() {
        super.onPause()
        onVideoPause()
    }

    private fun onVideoPause() {
        GSYVideoManager.onPause()
    }

    override fun loadData() {
        super.loadData()
        requestData(true, false)
        viewModel.getUnFinishedUserTasks()
        // The observer is tied to the view lifecycle and is removed with the view. The nonzero
        // check keeps a user at 0 of 0 out of the withdraw state. For example, 3 correct at level
        // 10 shows 3/10, with "3" passed as the part to colour.
        viewModel.getUser().observe(viewLifecycleOwner) { user ->
            try {
                rootView.findViewById<TextView>(R.id.tv_correct_count)?.text = user.totalCorrectCount.toString()

                val questionLevel = user.questionLevel
                val totalCorrectCount = user.totalCorrectCount

                if (totalCorrectCount == questionLevel && totalCorrectCount != 0) {

                    showRedPacketAnimation()
                    rootView.findViewById<TextView>(R.id.tv_main_red_tips).text = "提现"
                } else {
                    showRedTipsIfAllowed()
                    val message = "${totalCorrectCount}/${questionLevel}"
                    rootView.findViewById<TextView>(R.id.tv_main_red_tips).text =
                        SpanUtils.instance.buildColoredText(
                            message,
                            arrayOf(totalCorrectCount.toString()),
                            ColorResolver.companion.getColor2(com.gallatix.R.color.public_white_color),
                            ColorResolver.companion.getColor2(com.gallatix.R.color.public_white_color)
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initViewPager() {
        Debuger.enable()

        adapter = QuestionAdapter(requireActivity())
        rootView.findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        rootView.findViewById<ViewPager2>(R.id.view_pager).orientation = ViewPager2.ORIENTATION_VERTICAL


        rootView.findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The 300 ms delay gives the selected page time to be laid out, so that
                // findViewByPosition in startPlayAt can return its VideoItemView. If the view is
                // still missing, nothing plays.
                rootView.findViewById<ViewPager2>(R.id.view_pager).postDelayed({
                    val videoManager = GSYVideoManager.instance()
                    // Avoids restarting a page the manager is already playing.
                    if (videoManager.getPlayPosition() != position) {
                        startPlayAt(
                            position,
                            adapter.getItems()[position].musicUrl
                        )
                    }
                    val totalItemCount: Int = adapter.getItemCount()
                    // Fetches the next page when the selection is near the end. With 10 items,
                    // position 6 gives 7 >= 7 and triggers a fetch. Repeats while a fetch is
                    // pending are dropped by isLoading.
                    if (position + 1 >= totalItemCount - 3) {
                        requestData(false, false)
                    }

                    // 获取当前播放的下一个视频地址
                    val preloadIndex1 = position + 1
                    // Only the two following URLs are queued, and indices past the end are
                    // skipped.
                    val preloadIndex2 = position + 2

                    if (preloadIndex1 < adapter.getItemCount()) {
                        PreloadManager.getInstance().addPreloadTask(
                            adapter.getItems()[preloadIndex1].musicUrl
                        )
                    }

                    if (preloadIndex2 < adapter.getItemCount()) {
                        PreloadManager.getInstance().addPreloadTask(
                            adapter.getItems()[preloadIndex2].musicUrl
                        )
                    }


                    Log.d(
                        "VideoFragment::",
                        "onPageSelected: mVideoViewCount: $videoViewCount, mLastMaxIndex: $lastMaxIndex, position: $position"
                    )
                    // Every fifth video, once past the furthest page seen, pauses and shows a reward ad
                    if (videoViewCount != 0 && videoViewCount % 5 == 0 && position >= lastMaxIndex) {
                        onVideoPause()
                        HomeFragment.rewardType = "2"
                        activity?.let { act ->
                            ContextUtils.findTypedActivity(act)?.showReward(1)
                        }
                    }
                    // Counted after the check, so the ad shows on the sixth, eleventh and later
                    // selections since the refresh, provided they reach a new furthest page.
                    videoViewCount++
                    lastMaxIndex = max(position, lastMaxIndex)
                }, 300)

            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.d("VideoFragment::", "onPageScrollStateChanged: $state")
            }
        })

        // Only pull-to-refresh is enabled. Further pages come from the page-change callback
        // instead of load-more.
        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener { requestData(true, true) }

    }

    private fun initPlayerSettings() {
        GSYVideoType.setShowType(4)
        // Caps the buffer at 80 * 1024 * 1024 = 83,886,080 bytes and enables frame dropping. The
        // options are set on the shared manager instance during initView.
        val optionModelList: MutableList<VideoOptionModel> = ArrayList()
        optionModelList.add(
            VideoOptionModel(
                4,
                "max-buffer-size",
                80 * 1024 * 1024
            )
        )
        optionModelList.add(VideoOptionModel(4, "framedrop", 1))
        GSYVideoManager.instance().setOptionModelList(optionModelList)
    }

    private fun resumeCurrentVideo() {
        // ViewPager2's first child is its internal RecyclerView. The page at the manager's current
        // play position is restarted, and nothing happens if that page is not laid out or is not a
        // VideoItemView.
        val recyclerView = rootView.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val itemView = recyclerView.layoutManager?.findViewByPosition(GSYVideoManager.instance().getPlayPosition())
        if (itemView is VideoItemView) {
            itemView.player?.startPlayLogic()
        }
    }

    private fun showStatusLayout() {
        rootView.findViewById<ViewGroup>(R.id.refresh_layout).visibility = View.GONE
        rootView.findViewById<ViewGroup>(R.id.cl_status).visibility = View.VISIBLE
    }

    /**
     * isRefresh asks the view model for a first page, with the view model deciding whether to
     * replace or append. isPullRefresh reaches applyQuestionData as showReward, so a pull refresh
     * ends with the reward ad.
     */
    private fun requestData(isRefresh: Boolean, isPullRefresh: Boolean) {
        Log.d("VideoFragment::", "requestData: $isRefresh, isPullRefresh: $isPullRefresh")
        if (isLoading) return
        isLoading = true
        viewModel.fetchQuestion(
            isRefresh, { data, replace ->
                applyQuestionData(data, replace, isPullRefresh)
            },
            { showLoadFailure(it) }
        )

        // Reached only when a request was actually issued, so a dropped refresh leaves the
        // counters unchanged.
        if (isRefresh) {
            videoViewCount = 0
            lastMaxIndex = 0
        }
    }

    /**
     * Clears the loading flag so retry or scrolling can request again, stops the refresh spinner
     * and swaps the feed for the status layout.
     */
    private fun showLoadFailure(isRefresh: Boolean) {
        isLoading = false

        rootView.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.finishRefresh()
        showStatusLayout()
    }

    /**
     * isRefresh here is the replace flag reported by the view model, not the caller's request
     * flag.
     */
    private fun applyQuestionData(data: QuestionBean, isRefresh: Boolean, showReward: Boolean) {
        isLoading = false
        rootView.findViewById<ViewGroup>(R.id.refresh_layout).visibility = View.VISIBLE
        rootView.findViewById<ViewGroup>(R.id.cl_status).visibility = View.GONE

        // Publishes the whole result to the shared question LiveData before the adapter is
        // updated.
        viewModel.getQuestion().setValue(data)

        rootView.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.finishRefresh()
        // Pending preloads are cancelled on every result and are queued again on the next page
        // selection.
        PreloadManager.getInstance().cancelAll()


        val videoEntities: List<QuestionItemBean>? = data.questions
        // A null or empty question list leaves the adapter untouched, but the feed is still shown
        // and the reward can still fire.
        if (!videoEntities.isNullOrEmpty()) {
            if (isRefresh) {
                adapter.setItems(videoEntities)
                // Page 0 starts after 200 ms, which gives the new items a layout pass so
                // startPlayAt can find the first page's view.
                rootView.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.postDelayed({
                    startPlayAt(
                        0,
                        adapter.getItems()[0].musicUrl
                    )
                }, 200)
            } else {
                adapter.appendItems(videoEntities)
            }
        }
        if (showReward) {
            onVideoPause()
            HomeFragment.rewardType = "2"
            activity?.let { act ->
                ContextUtils.findTypedActivity(act)?.showReward(1)
            }
        }
    }

    /**
     * Drops the URL's preload task before playing. If the page at index is not a laid-out
     * VideoItemView, nothing happens at all.
     */
    private fun startPlayAt(index: Int, videoUrl: String?) {
        val recyclerView =
            rootView.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val itemView = recyclerView.layoutManager?.findViewByPosition(index)
        if (itemView is VideoItemView) {
            PreloadManager.getInstance().removeTask(videoUrl)
            itemView.player?.startPlayLogic()
        }
    }

    /**
     * Login and logout both refresh user info and the red envelope data, then reload the feed from
     * the first page. Login refreshes the identity, while logout calls logout on the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        Log.d("VideoFragment::", "onLoginSuccessEvent: ")
        viewModel.refreshIdentity()
        viewModel.getUserInfo()
        viewModel.getTenRedEnvelope()
        requestData(true, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        Log.d("VideoFragment::", "onLoginOutEvent: ")
        viewModel.logout()
        viewModel.getUserInfo()
        viewModel.getTenRedEnvelope()
        requestData(true, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoAnswerSuccessEvent(event: VideoAnswerSuccessEvent) {
        getMainFragment().showCashReward(event.getMoneyText())
    }

    /**
     * The status layout's retry button is the way back to the feed, through a first-page refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoErrorEvent(event: VideoErrorEvent) {
        showStatusLayout()
    }

    /**
     * Type "5" is ignored here. A rewarded close goes to getAdReward. A close without the reward
     * for types "3" or "4" with a positive amount shows the red dialog again, but only when
     * isRedForceSeeAd is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardCloseEvent(event: RewardCloseEvent) {
        Log.d("VideoFragment::", "onRewardCloseEvent: type: ${HomeFragment.rewardType}")
        if (HomeFragment.rewardType == "5") {
            return
        }
        if (event.isRewarded()) {
            getAdReward()
        } else {
            if (HomeFragment.rewardMoney > 0.0
                && (HomeFragment.rewardType == "3" || HomeFragment.rewardType == "4")
            ) {
                if(AdConfig.isRedForceSeeAd){
                    AlertDialogFactory.createOpenRedDialog(
                        requireActivity(),
                        HomeFragment.rewardMoney,
                        HomeFragment.rewardType
                    )
                }
            }
        }
    }

    private fun getAdReward() {
        Log.d("VideoFragment::", "getAdReward: type: ${HomeFragment.rewardType}, money: ${HomeFragment.rewardMoney}, no: ${HomeFragment.rewardNo}")
        // Types "1" and "2" report the ad view and resume the current video on success or failure,
        // and only type "1" shows a toast. Types "3" and "4" with no positive amount claim through
        // seeAdRedOrTask, mapping "3" to "1" and "4" to "2". With an amount, the dialog opens
        // instead. Other types do nothing.
        when (HomeFragment.rewardType) {
            "1", "2" -> {
                viewModel.seeAd(HomeFragment.rewardType,
                    { if(HomeFragment.rewardType == "1"){
                        ContextUtils.showToast(activity, "复活成功")
                    }
                        resumeCurrentVideo() },
                    { resumeCurrentVideo() })
            }

            "3", "4" -> {
                if (HomeFragment.rewardMoney <= 0) {
                    viewModel.seeAdRedOrTask(
                        if (HomeFragment.rewardType == "3") "1" else "2",
                        HomeFragment.rewardNo,
                        { ContextUtils.showToast(activity, "领取成功")
                            viewModel.getUserInfo()},
                        {})
                }else{
                    if(AdConfig.isRedForceSeeAd) {
                        AlertDialogFactory.createOpenRedDialog(
                            requireActivity(),
                            HomeFragment.rewardMoney,
                            HomeFragment.rewardType
                        )
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Replaces the tips image with a looping Lottie animation from the app assets. With reward ads
     * off it changes nothing, which keeps hideRedEntries in effect.
     */
    private fun showRedPacketAnimation() {
        if(AdConfig.isRewardAdEnabled == false){
            return
        }

        rootView.findViewById<LottieAnimationView?>(R.id.lottie_view_red)!!.visibility = View.VISIBLE
        rootView.findViewById<ImageView?>(R.id.iv_main_red_tips)!!.visibility = View.INVISIBLE
        rootView.findViewById<LottieAnimationView>(R.id.lottie_view_red)
            .setImageAssetsFolder("images_tixian")
        rootView.findViewById<LottieAnimationView>(R.id.lottie_view_red)
            .setAnimation("tixian_data.json")
        rootView.findViewById<LottieAnimationView>(R.id.lottie_view_red)
            .setRepeatCount(LottieDrawable.INFINITE)
        rootView.findViewById<LottieAnimationView>(R.id.lottie_view_red).playAnimation()
    }

    /**
     * Reverses showRedPacketAnimation, again only while reward ads are enabled.
     */
    private fun showRedTipsIfAllowed() {
        if(AdConfig.isRewardAdEnabled == false){
            return
        }

        rootView.findViewById<LottieAnimationView?>(R.id.lottie_view_red)!!.setVisibility(View.GONE)
        rootView.findViewById<ImageView?>(R.id.iv_main_red_tips)!!.setVisibility(View.VISIBLE)
    }

    private fun hideRedEntries() {
        rootView.findViewById<LottieAnimationView>(R.id.lottie_view_red).visibility = View.GONE
        rootView.findViewById<CheckBox>(R.id.cb_dan_mu).visibility = View.GONE
        rootView.findViewById<ConstraintLayout>(R.id.cl_left_red).visibility = View.INVISIBLE
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Runs on fragment destruction rather than view destruction. It releases every GSY player,
     * pending preloads and the MediaPlayManager instance, if one exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        PreloadManager.getInstance().cancelAll()
        MediaPlayManager.getInstance()?.release()
    }
}
