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
import shared.core.app.base.ext.ContextUtils
import shared.core.app.view.MarqueeViewModelInitializer
import g.p.c.i_2
import g.p.c.l.a_2
import g.p.c.q.g_2

import kotlin.random.Random

class MainTopMarqueeView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val handler: Handler = Handler(Looper.myLooper()!!)
    private var running = false
    private val bulletScreens: MutableList<BulletScreenBean> = ArrayList()
    private var currentIndex = 0
    private val startAnim = a_2("start").apply {
        c(g_2.b, 1080.0f)
    }
    private val endAnim = a_2("end").apply {
        c(g_2.b, -1080.0f)
    }

    private val mViewModel: AnswerViewModel by lazy(MarqueeViewModelInitializer(this))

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
            val index0 = bulletScreen.message.indexOf("喜") + 1
            val index2 = bulletScreen.message.indexOf("成")
            val money = bulletScreen.message.substring(index0, index2)

            val index3 = bulletScreen.message.indexOf("现") + 1
            val index5 = bulletScreen.message.indexOf("元")
            val moneyTotal = bulletScreen.message.substring(index3, index5)

            tvTxt.text = SpanUtils.instance.buildColoredText(
                    bulletScreen.message,
                    arrayOf(money, moneyTotal),
                    ColorResolver.instance.resolveColor(com.ddjs.dwdsp.R.color.main_danmu_normal_color)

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
        mViewModel.getBulletScreens {
            var data = it
            bulletScreens.clear()
            bulletScreens.addAll(data)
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
        if (bulletScreens.isEmpty()) {
            return
        }
        running = true
        val duration = 10000f
        i_2.k(findViewById<LinearLayout>(R.id.ll_marquee1)).a()
            .g(startAnim)
            .f(endAnim, g.p.c.k.a_2().apply {
                c(1, duration)
            })

        i_2.k(findViewById<LinearLayout>(R.id.ll_marquee2)).a()
            .g(startAnim)
            .f(endAnim, g.p.c.k.a_2().apply {
                c(1, duration)
                b((1000 + 5000 * Random.nextDouble()).toLong())
            })
        refreshData()

        handler.postDelayed({
            start()
        }, (duration + 6000 * Random.nextDouble()).toLong())

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!AdConfig.instance.isRewardAdEnabled) {
            visibility = GONE
            return
        }
        val data = mViewModel.danMuOpen
        data.observe(ContextUtils.findActivity(context)!!, Observer {
            Log.d(TAG, "onFinishInflate: dan mu open " + it)
            if (it) {
                visibility = VISIBLE
            } else {
                visibility = INVISIBLE
            }
        })
        i_2.k(findViewById<LinearLayout>(R.id.ll_marquee1)).a().g(startAnim)
        i_2.k(findViewById<LinearLayout>(R.id.ll_marquee2)).a().g(startAnim)
        requestData()
    }

    companion object {
        private const val TAG = "MainTopMarqueeView::"
    }
}
