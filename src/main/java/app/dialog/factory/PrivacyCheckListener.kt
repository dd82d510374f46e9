/*
 * Login button handler gated on the consent checkbox.
 */
package app.dialog.factory

import android.content.Context
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.context.ClickGuard
import app.context.ContextUtils

class PrivacyCheckListener(private val dialog: AlertDialog, private val checkBox: CheckBox?, private val context: Context, extraDialog : AlertDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return
        // A null checkbox is treated as unchecked. Only a checked box starts login through
        // WxLoginManager and closes the dialog; otherwise a toast appears and the dialog stays
        // open for another try.
        if (checkBox != null && checkBox.isChecked) {
            WxLoginManager.companion.getInstance().login(context)
            dialog.dismiss()
        }
        else {
            ContextUtils.showToast(context, "请勾选同意《隐私政策》和《用户协议》")
        }
    }
}
