package lib.app.core.ad.manager

import android.util.Log
import com.gallatix.keeplive.ad.TTAdManagerHolder

/**
 * Log and settings of the app's ads.
 */
object Tracker {
    private const val TAG = "AdTracker::"

    private val config = Config()

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun config(): Config = config

    class Config {
        /**
         * Ads can be shown once the ad SDK is initialised.
         */
        fun isEnabled(): Boolean = TTAdManagerHolder.isInit()
    }
}
