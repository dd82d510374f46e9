/*
 * On a click that passes ClickGuard, it runs the caller's callback first, then dismisses the
 * dialog and shuts down the executor, so the callback executes while the dialog is still shown.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import java.util.concurrent.ScheduledExecutorService

class CallbackDismissListener(private val service: ScheduledExecutorService, context: Context, index: Int, private val callback: () -> Unit, private val dialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        callback.invoke()
        dialog.dismiss()
        service.shutdown()
    }
}
