/*
 * Guarded click handler whose only action is to dismiss the dialog; the callback is not invoked
 * here.
 */
package app.dialog.factory

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import com.belranex.answer.model.UserBean

class DismissOnlyListener(user: UserBean, private val callback: () -> Unit, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        dialog.dismiss()
    }
}
