/*
 * Implements the ad SDK's settings-config callback with an empty configLoad.
 */
package com.belranex.answer.main

import com.bytedance.msdk.api.TTSettingConfigCallback

object NoopConfigCallback : TTSettingConfigCallback {
    override fun configLoad() {

    }
}
