/*
 * After the ClickGuard check, it runs the callback and only then dismisses the dialog; no executor
 * is shut down here.
 */
package app.dialog.factory

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import com.belranex.answer.model.UserBean

class ConfirmCallbackListener(private val dialog: AlertDialog, user: UserBean, private val callback: () -> Unit, extraDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        callback.invoke()
        dialog.dismiss()
    }
}
