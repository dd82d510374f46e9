/*
 * A singleton no-argument callback whose invoke does nothing.
 */
package com.belranex.answer.video

object VideoFragmentNoOp: () -> Unit {
    override fun invoke() {
    }
}
