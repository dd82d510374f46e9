package lib.app.main.ui.helper

import android.content.Intent
import android.net.Uri

/**
 * Builds the intent that opens the app's page in the phone's app market, to rate it.
 */
object MarketIntentFactory {

    fun createMarketIntent(packageName: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
