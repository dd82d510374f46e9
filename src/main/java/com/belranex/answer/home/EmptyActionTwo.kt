/*
 * Shared no-op lambda object; calling it has no effect at all.
 */
package com.belranex.answer.home

object EmptyActionTwo : () -> Unit {
    override fun invoke() = Unit
}
