/*
 * Handles the negative answer of a yes/no dialog. After a click passes ClickGuard, the dialog is
 * dismissed first and the callback then receives false.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard

class CancelChoiceListener(private val dialog: AlertDialog, private val context: Context, private val callback: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        dialog.dismiss()
        callback.invoke(false)
    }
}
