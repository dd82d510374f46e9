/*
 * Requests an ad through AdManager at once if the SDK's configuration is loaded, and otherwise
 * registers a callback that requests it when the configuration arrives. One lazily built instance
 * serves all callers.
 */
package lib.app.core.ad.manager

import base.app.core.util.ad.AdManager
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTSettingConfigCallback

/**
 * Loads the interstitial ad ahead of use, once the ad SDK has its configuration.
 */
class AdPreloader private constructor() {

    companion object {
        val instance: AdPreloader by lazy { AdPreloader() }
    }

    private val configCallback = object : TTSettingConfigCallback {
        override fun configLoad() {
            // Unregisters itself first, so a later configuration load does not request again.
            TTMediationAdSdk.unregisterConfigCallback(this)
            Tracker.log("广告配置已加载，预加载广告")
            AdManager.getInstance().requestAd()
        }
    }

    fun preload() {
        if (TTMediationAdSdk.configLoadSuccess()) {
            AdManager.getInstance().requestAd()
        } else {
            TTMediationAdSdk.registerConfigCallback(configCallback)
        }
    }
}
