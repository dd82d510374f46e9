/*
 * Shows LockScreenFragment as the whole content of an activity that can appear above the keyguard.
 * back() posts LockFinishEvent on the default EventBus before finishing, so listeners hear of the
 * close while the activity still exists.
 */
package com.gallatix.keeplive.ad

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.gallatix.keeplive.ad.event.LockFinishEvent
import com.gallatix.keeplive.ad.fragment.LockScreenFragment
import org.greenrobot.eventbus.EventBus

/**
 * The keep-alive module's lock screen: shows [LockScreenFragment] above the keyguard.
 */
class LockScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setShowWhenLocked exists from API 27 (O_MR1); older releases get the same effect from
        // the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LockScreenFragment())
                .commit()
        }
    }

    /**
     * Closes the lock screen once it is swiped away.
     */
    fun back() {
        EventBus.getDefault().post(LockFinishEvent())
        finish()
    }
}
