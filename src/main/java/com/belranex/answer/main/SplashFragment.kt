/*
 * Runs the splash screen: it starts resolving a device identifier, asks once for agreement, then
 * either shows a splash ad or goes straight to MainActivity. After agreement, onUserAgree reads
 * the phone number and starts StartupTask in the background. If the main screen is already open,
 * it shows the ad directly; otherwise the view model's switch decides, and the ad is shown only
 * when the switch is true and the tracker config is enabled. Ad skip, dismiss, load timeout and
 * load failure all end in jumpToMain, which acts at most once. onDestroy releases the ad and any
 * config callback it registered.
 */
package com.belranex.answer.main

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTSettingConfigCallback
import com.bytedance.msdk.api.splash.TTSplashAd
import com.bytedance.msdk.api.splash.TTSplashAdListener
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback
import com.ddjs.dwdsp.R
import com.tencent.mmkv.MMKV
import com.belranex.answer.AnswerApplication
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.app.core.ad.manager.AdPreloader
import lib.app.core.ad.manager.Tracker
import app.base.AdConfig
import app.base.BaseFragment
import app.dialog.factory.AlertDialogFactory
import app.dialog.factory.DeviceInfo
import lib.app.core.common.util.StartupTask
import answer.remote.AnswerViewModel
import lib.app.stats.Analytics

class SplashFragment : BaseFragment(), TTSplashAdListener {

    /**
     * Process-wide values. loadOaid and loadDeviceId fill deviceId, and phoneNumber can only be
     * assigned inside this class.
     */
    companion object {
        var deviceId: String = ""
        var cityInfo: String = ""
        var phoneNumber: String = ""
            private set
    }

    /**
     * Activity-scoped, so it is shared with the host activity. activity!! throws if this is first
     * read after the fragment has detached.
     */
    private val mViewModel by lazy {
        ViewModelProvider(activity!!).get(AnswerViewModel::class.java)
    }

    /**
     * Set by the first jumpToMain that passes its checks, so a later callback, such as dismiss
     * after skip, cannot start MainActivity or close the host a second time.
     */
    private var hasJumped = false
    private var splashAd: TTSplashAd? = null
    /**
     * Non-null only after showSplashAd has registered the callback, which lets onDestroy
     * unregister only what was registered.
     */
    private var configCallback: TTSettingConfigCallback? = null
    /**
     * Looked up again on each access, and requireView throws if the view is gone.
     */
    private val fl_splash_ad: ViewGroup get() = requireView().findViewById(R.id.fl_splash_ad)

    override fun getLayoutId(): Int {
        return R.layout.fragment_splash
    }

    override fun initView() {
        super.initView()
        loadOaid()

        // Persisted in MMKV, so once the user agrees the dialog is never shown again.
        val isAgree = MMKV.defaultMMKV().decodeBool("agree", false)
        if (!isAgree) {
            // Declining closes the host without loading ads or reading the phone number.
            AlertDialogFactory.createSplashDialog(activity!!) { isAgree ->
                if (isAgree) {
                    MMKV.defaultMMKV().encode("agree", true)
                    onUserAgree()
                } else {
                    closeHost()
                }
            }
        } else {
            onUserAgree()
        }
    }

    /**
     * Fallback order is IMEI, then Android ID, then DeviceInfo. Any exception goes straight to
     * DeviceInfo. For example, an empty IMEI and an empty Android ID end in DeviceInfo's id.
     */
    private fun loadDeviceId() {
        try {
            val imei = com.github.gzuliyujiang.oaid.DeviceIdentifier.getIMEI(requireActivity())
            if (imei.isNotEmpty()) {
                deviceId = imei
            } else {
                deviceId = com.github.gzuliyujiang.oaid.DeviceIdentifier.getAndroidID(requireActivity())
            }

            if (deviceId.isEmpty()) {
                deviceId = DeviceInfo.companion.getDeviceId()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            deviceId = DeviceInfo.companion.getDeviceId()
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun onUserAgree() {
        try {
            // Any exception here is only logged, and phoneNumber keeps its previous value.
            val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE)
            if (telephonyManager is TelephonyManager) {
                phoneNumber = telephonyManager.line1Number ?: ""
            }
        } catch (e: Exception) {
            Log.d("SplashFragment::", "onUserAgree: $e")
        }

        // Runs on the IO dispatcher in the view model's scope, so it does not block the UI thread.
        mViewModel.viewModelScope.launch(Dispatchers.IO) {
            StartupTask.run()
        }

        Tracker.log("首页是否已经打开： ${AdConfig.isMainScreenOpen}")
        // When the main screen already exists, the remote switch is not queried at all.
        if (AdConfig.isMainScreenOpen) {
            showSplashAd()
        } else {
            mViewModel.getSwitch { status ->
                Log.d("SplashFragment::", "switch status: $status")
                if (status) {
                    AdConfig.isRewardAdEnabled = true
                    // This runs before any ad is shown, because WebView's data directory suffix
                    // only applies if it is set before the process first uses WebView.
                    setWebViewDataSuffix()
                    if (!Tracker.config().isEnabled()) {
                        jumpToMain()
                    } else {
                        showSplashAd()
                    }
                    AnswerApplication.getInstance()
                } else {
                    jumpToMain()
                }
            }
        }
    }

    private val handler = Handler(Looper.myLooper()!!)

    private fun showSplashAd() {
        Tracker.log("展示开屏广告")

        splashAd = TTSplashAd(activity!!, "YOUR_SPLASH_AD_UNIT_ID")
        splashAd!!.setTTAdSplashListener(this)


        // Posting waits until the container has been laid out, so the slot gets its real size. A
        // 1080×1920 container gives an image ad size of 1080×1920.
        fl_splash_ad.post {
            Analytics.event("id_ad_splash", "load")
            Log.d(
                "SplashFragment::", "showSplashAd: width: ${fl_splash_ad.width}, " +
                        "height: ${fl_splash_ad.height}"
            )

            val adSlot = AdSlot.Builder()
                .setImageAdSize(
                    fl_splash_ad.width,
                    fl_splash_ad.height
                )
                .build()

            splashAd!!.loadAd(adSlot, object : TTSplashAdLoadCallback {

                override fun onAdLoadTimeout() {
                    jumpToMain()
                }

                // The ad is rendered into the same container whose size was requested.
                override fun onSplashAdLoadSuccess() {
                    if (splashAd != null) {
                        splashAd?.showAd(fl_splash_ad)

                        Log.e(
                            "SplashFragment::",
                            "adNetworkPlatformId: ${splashAd?.adNetworkPlatformId}"
                        )
                        Log.e("SplashFragment::", "adNetworkRitId：${splashAd?.adNetworkRitId}")
                        Log.e("SplashFragment::", "preEcpm: ${splashAd?.preEcpm}")
                    }
                }

                override fun onSplashAdLoadFail(error: AdError?) {
                    jumpToMain()
                }
            }, 5000)

            // The null check keeps NoopConfigCallback from being registered twice by one fragment.
            if (configCallback == null) {
                configCallback = NoopConfigCallback
                TTMediationAdSdk.registerConfigCallback(configCallback)
            }

            // Preloading starts right after the splash load request, without waiting for its
            // result.
            AdPreloader.instance.preload()
        }
    }

    /**
     * onAdShow and onAdClicked only record analytics, while skip and dismiss leave the splash.
     */
    override fun onAdShow() {
        Log.d("SplashFragment::", "onAdShow: ")
        Analytics.event("id_ad_splash", "show")
    }

    override fun onAdSkip() {
        jumpToMain()
    }

    override fun onAdDismiss() {
        jumpToMain()
    }

    override fun onAdClicked() {
        Analytics.event("id_ad_splash", "click")
    }

    /**
     * If the activity is null, the method returns without setting hasJumped, so a later call can
     * still navigate.
     */
    private fun jumpToMain() {
        if (hasJumped || activity == null) {
            return
        }
        hasJumped = true

        // Only start the main page when it is not open yet
        if (!AdConfig.isMainScreenOpen) {
            startActivity(Intent(activity!!, MainActivity::class.java))
        }
        // The host is closed even when MainActivity is not started because it is already open.
        closeHost()
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()

        // This releases the ad and the config callback that showSplashAd may have created.
        splashAd?.destroy()
        configCallback?.let {
            TTMediationAdSdk.unregisterConfigCallback(it)
        }

        Log.d("SplashFragment::", "onDestroy: oaid: $deviceId")
    }

    @SuppressLint("HardwareIds")
    private fun loadOaid() {
        // When OAID is supported, deviceId is filled asynchronously in the getter's callbacks.
        // When it is not supported, the fallback runs synchronously right away.
        val oaidEnable = com.github.gzuliyujiang.oaid.DeviceID.supportedOAID(requireActivity())
        if (oaidEnable) {
            com.github.gzuliyujiang.oaid.DeviceID.getOAID(requireActivity(), object : com.github.gzuliyujiang.oaid.IGetter {
                // OAID received; an empty one falls back to the other device ids
                override fun onOAIDGetComplete(oaid: String?) {
                    Log.d("SplashFragment::", "onOAIDGetComplete: $oaid")
                    if (oaid.isNullOrEmpty()) {
                        loadDeviceId()
                    } else {
                        deviceId = oaid
                    }

                }

                // OAID could not be read
                override fun onOAIDGetError(error: Exception?) {
                    Log.d("SplashFragment::", "onOAIDGetError: ${error?.message}")
                    loadDeviceId()
                }
            })
        } else {
            loadDeviceId()
        }
    }

    /**
     * This applies only on API 28 and later. In the main process the process name equals the
     * package name, so nothing changes there. A process named "app:remote" under package "app"
     * gets the suffix "app:remote".
     */
    private fun setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            val hostActivity = activity!!
            // WebView in a secondary process needs its own data directory
            if (hostActivity.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }


}
