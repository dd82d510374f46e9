/*
 * Handles clicks on the first answer option. It stores reward type "1" in HomeFragment, requests a
 * reward from the hosting activity, then dismisses the dialog and shuts down its executor.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import app.context.ContextUtils
import com.belranex.answer.home.HomeFragment
import java.util.concurrent.ScheduledExecutorService

class AnswerOption1Listener(private val dialog: AlertDialog, private val service: ScheduledExecutorService, private val context: Context, index: Int, private val callback: () -> Unit, extraDialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        // The type is set before showReward so the value is already in place when that call runs.
        HomeFragment.rewardType = "1"
        ContextUtils.findTypedActivity(context)?.showReward(1)
        dialog.dismiss()
        service.shutdown()
    }
}
