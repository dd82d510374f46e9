/*
 * Guarded click handler that dismisses the dialog and then shuts down the executor; label and
 * amount play no part in the click.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import java.util.concurrent.ScheduledExecutorService

class ShutdownDismissListener(private val service: ScheduledExecutorService, context: Context, label: String, amount: Double, private val dialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        dialog.dismiss()
        service.shutdown()
    }
}
