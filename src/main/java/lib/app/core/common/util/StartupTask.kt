package lib.app.core.common.util

import app.dialog.factory.LocationUtils

/**
 * Start-up work run off the main thread once the user has agreed to the privacy policy.
 */
object StartupTask {

    fun run() {
        LocationUtils.fetchCityInfo()
    }
}
