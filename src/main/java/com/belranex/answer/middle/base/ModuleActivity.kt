/*
 * Builds its fragment by reflection and keeps the application's record of resumed fragment names
 * in step: the name is added when the fragment is first resolved and removed again in onDestroy.
 */
package com.belranex.answer.middle.base

import app.base.BaseFragment
import app.base.FragmentHostActivity
import com.gallatix.keeplive.ad.log
import com.belranex.answer.AnswerApplication

/**
 * Hosts the fragment whose class name is passed in the "fragmentName" extra.
 */
class
ModuleActivity : FragmentHostActivity() {

    @JvmField
    var fragmentClassName: String? = null

    override fun onDestroy() {
        super.onDestroy()
        AnswerApplication.getInstance().removeResumeFragment(fragmentClassName)
    }

    override fun createFragment(): BaseFragment? {
        return resolveFragment()
    }

    fun resolveFragment(): BaseFragment? {
        // Only the first call builds a fragment; later calls return the cached currentFragment, so
        // repeated createFragment calls reuse one instance.
        if (currentFragment == null) {
            try {
                fragmentClassName = intent.getStringExtra("fragmentName")
                AnswerApplication.getInstance().addResumeFragment(fragmentClassName ?: "")
                // A missing extra makes the !! throw, and an unknown class or a type that is not a
                // BaseFragment throws as well; each is caught and printed, leaving currentFragment
                // null.
                currentFragment = Class.forName(fragmentClassName!!).newInstance() as BaseFragment
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        log("displayed: " + currentFragment?.javaClass?.name, "ModuleActivity::")
        return currentFragment
    }

}
