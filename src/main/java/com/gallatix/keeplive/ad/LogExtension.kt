package com.gallatix.keeplive.ad

import android.util.Log

/**
 * Writes [msg] to the debug log under [tag].
 */
fun log(msg: String, tag: String) {
    Log.d(tag, msg)
}

/**
 * Writes this text to the debug log under [tag].
 */
@JvmName("logText")
fun String.log(tag: String) {
    log(this, tag)
}
