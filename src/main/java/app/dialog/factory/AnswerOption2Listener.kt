/*
 * Follows the same flow as the first option but uses reward type "2". After ClickGuard passes, it
 * sets the shared type, shows a reward through the typed activity when one is found, then closes
 * the dialog.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import app.context.ContextUtils
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.UserBean
import java.util.concurrent.ScheduledExecutorService

class AnswerOption2Listener(private val dialog: AlertDialog, private val service: ScheduledExecutorService, private val context: Context, user: UserBean, selection: SelectionBean, private val callback: () -> Unit, extraDialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        HomeFragment.rewardType = "2"
        // A failed activity lookup skips only the reward; dismissal and shutdown still happen.
        ContextUtils.findTypedActivity(context)?.showReward(1)
        dialog.dismiss()
        // After shutdown the executor accepts no new tasks.
        service.shutdown()
    }
}
