/*
 * Clickable text span that opens the privacy policy page through BaseWebViewFragment and draws
 * itself as a plain colored link.
 */
package app.dialog.factory

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ddjs.dwdsp.R
import com.belranex.answer.middle.base.BaseWebViewFragment

// Link span that opens the privacy policy page.
class PrivacyPolicyLinkSpan(private val context: Context, private val callback: (Boolean) -> Unit) : ClickableSpan(){
    override fun onClick(widget: View) {
        BaseWebViewFragment.companion.start(context, "", "http://www.app-docs.example/docs/ysxy.html")
    }

    /**
     * On top of the default link styling, it applies the primary color from ColorResolver, leaves
     * the background opaque white and removes the underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.linkColor = ColorResolver.companion.getColor2(R.color.public_primary_color)
        ds.bgColor = 0x00000000
        ds.bgColor = 0xFFFFFFFF.toInt()
        ds.isUnderlineText = false
    }
}
