/*
 * Click listener singleton whose onClick ignores the view, even null, entirely.
 */
package com.belranex.answer.home

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
