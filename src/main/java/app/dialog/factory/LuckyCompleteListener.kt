/*
 * When the LuckyView reports its draw has finished, the callback runs first and the dialog is
 * dismissed afterwards.
 */
package app.dialog.factory

import androidx.appcompat.app.AlertDialog
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.view.LuckyView

class LuckyCompleteListener(private val dialog: AlertDialog, user: LuckDrawBean, private val callback: () -> Unit) : LuckyView.OnLuckFinishListener{
    override fun onFinish() {
        callback.invoke()
        dialog.dismiss()
    }
}
