/*
 * Closes the dialog on every click; unlike most listeners here it has no ClickGuard check, so
 * rapid taps all reach dismiss.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

class CancelDismissListener(private val context: Context, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
