/*
 * Shows two scrolling rows of bullet messages, each with coloured text and an icon loaded by
 * Glide. onFinishInflate hides the view when reward ads are disabled, ties its visibility to the
 * view model's dan mu open flag, and requests data. The data callback starts a loop: start
 * animates both rows from right to left, binds the next two messages and reposts itself on the
 * handler. pause, which also runs on detach, clears the handler to stop the loop, and resume
 * starts it again.
 */
package com.belranex.answer.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.ddjs.dwdsp.R
import com.belranex.answer.model.BulletScreenBean

import answer.remote.AnswerViewModel
import app.base.AdConfig
import app.dialog.factory.ColorResolver
import app.dialog.factory.SpanUtils
import app.context.ContextUtils
import app.task.holder.ViewModelInitializer
import core.shared.anim.ViewAnimatorFactory
import core.shared.anim.config.AnimOption
import core.shared.anim.property.ViewProperty
import core.shared.anim.state.AnimState

import kotlin.random.Random

class MainTopMarqueeView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Needs a Looper on the constructing thread; the !! throws otherwise.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)
    private var running = false
    private val bulletScreens: MutableList<BulletScreenBean> = ArrayList()
    private var currentIndex = 0
    /**
     * Both rows move from translationX 1080 to -1080, and they share these two states.
     */
    private val startAnim = AnimState("start").apply {
        set(ViewProperty.TRANSLATION_X, 1080.0f)
    }
    private val endAnim = AnimState("end").apply {
        set(ViewProperty.TRANSLATION_X, -1080.0f)
    }

    private val mViewModel: AnswerViewModel by lazy(ViewModelInitializer(this))

    fun pause() {
        Log.d(TAG, "pause: ")
        handler.removeCallbacksAndMessages(null)
    }

    fun refreshData() {
        Log.d(TAG, "refreshData: ")
        if(bulletScreens.isEmpty()) {
            return;
        }
        // Two lines are shown at once; wrap around and fetch new data when the list runs out
        val bulletScreen1 = bulletScreens[currentIndex]
        // Example with three entries and currentIndex 2: row one gets entry 2, the index wraps to
        // 0 and requests new data, row two gets entry 0, and the index ends at 1. With a single
        // entry both rows show it and requestData runs twice.
        currentIndex = if (currentIndex + 1 >= bulletScreens.size) {
            requestData()
            0
        } else {
            currentIndex + 1
        }
        val bulletScreen2 = bulletScreens[currentIndex]

        val tvTxt1 = findViewById<TextView>(R.id.tv_marquee1)
        val tvTxt2 = findViewById<TextView>(R.id.tv_marquee2)
        val ivBg1 = findViewById<ImageFilterView>(R.id.iv_marquee1)
        val ivBg2 = findViewById<ImageFilterView>(R.id.iv_marquee2)
        bindBullet(bulletScreen1, tvTxt1, ivBg1)
        bindBullet(bulletScreen2, tvTxt2, ivBg2)
        currentIndex = if (currentIndex + 1 >= bulletScreens.size) {
            requestData()
            0
        } else {
            currentIndex + 1
        }
    }

    fun bindBullet(
        bulletScreen: BulletScreenBean,
        tvTxt: TextView,
        ivBg: ImageView
    ) {
        try {
            // The name is the text between the first 喜 and the first 成, and the amount is between
            // the first 现 and the first 元; for A喜Bob成C现5元 that gives Bob and 5. A missing end
            // marker makes the end -1, so substring throws and the catch leaves this row
            // unchanged.
            val nameStart = bulletScreen.message.indexOf("喜") + 1
            val nameEnd = bulletScreen.message.indexOf("成")
            val userName = bulletScreen.message.substring(nameStart, nameEnd)

            val amountStart = bulletScreen.message.indexOf("现") + 1
            val amountEnd = bulletScreen.message.indexOf("元")
            val amount = bulletScreen.message.substring(amountStart, amountEnd)

            tvTxt.text = SpanUtils.instance.buildColoredText(
                    bulletScreen.message,
                    arrayOf(userName, amount),
                    ColorResolver.companion.getColor2(com.ddjs.dwdsp.R.color.main_danmu_normal_color), null

                )
            Glide.with(this).load(bulletScreen.iconPath).placeholder(com.ddjs.dwdsp.R.mipmap.icon_dan_mu).into(ivBg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestData() {
        if (!AdConfig.instance.isRewardAdEnabled) {
            return
        }
        Log.d(TAG, "requestData: ")
        // The callback replaces the whole list and starts the loop only when it is not already
        // running, so repeated requests do not stack loops.
        mViewModel.getBulletScreens {
            bulletScreens.clear()
            bulletScreens.addAll(it)
            if (!running) {
                start()
            }
        }
    }

    fun resume() {
        Log.d(TAG, "resume: ")
        start()
    }

    private fun start() {
        Log.d(TAG, "start: ")
        // With no data the loop does not begin; the callback in requestData starts it later.
        if (bulletScreens.isEmpty()) {
            return
        }
        running = true
        val duration = 10000f
        ViewAnimatorFactory.of(findViewById<LinearLayout>(R.id.ll_marquee1)).animator()
            .from(startAnim)
            .to(endAnim, AnimOption().apply {
                duration(duration.toLong())
            })

        ViewAnimatorFactory.of(findViewById<LinearLayout>(R.id.ll_marquee2)).animator()
            .from(startAnim)
            .to(endAnim, AnimOption().apply {
                duration(duration.toLong())
                // Row two starts 1 to 6 seconds after row one, so the rows are staggered.
                delay((1000 + 5000 * Random.nextDouble()).toLong())
            })
        refreshData()

        // The next cycle comes 10 to 16 seconds later, and each cycle uses two entries.
        handler.postDelayed({
            start()
        }, (duration + 6000 * Random.nextDouble()).toLong())

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending start callback so the loop stops once the view leaves the window.
        pause()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!AdConfig.instance.isRewardAdEnabled) {
            visibility = GONE
            return
        }
        val data = mViewModel.getDanMuOpen()
        // The lifecycle owner is the activity found from context, and the !! throws if none is
        // found. INVISIBLE keeps the view's space while the flag is off.
        data.observe(ContextUtils.findBaseActivity(context)!!, Observer {
            Log.d(TAG, "onFinishInflate: dan mu open " + it)
            if (it) {
                visibility = VISIBLE
            } else {
                visibility = INVISIBLE
            }
        })
        // Places both rows at the start position before any animation runs.
        ViewAnimatorFactory.of(findViewById<LinearLayout>(R.id.ll_marquee1)).animator().from(startAnim)
        ViewAnimatorFactory.of(findViewById<LinearLayout>(R.id.ll_marquee2)).animator().from(startAnim)
        requestData()
    }

    companion object {
        private const val TAG = "MainTopMarqueeView::"
    }
}
