/*
 * Stops the LuckyView animation whenever the dialog is dismissed; a null view makes this a no-op.
 */
package app.dialog.factory

import android.content.DialogInterface
import com.belranex.answer.view.LuckyView

class LuckyDismissListener(private val luckyView: LuckyView?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        luckyView?.cancelAnimation()
    }
}
