/*
 * Dismisses the dialog on each click that ClickGuard lets through; nothing else happens on click.
 */
package app.dialog.factory

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard

class DismissOnClickListener(private val dialog: AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        dialog.dismiss()
    }
}
