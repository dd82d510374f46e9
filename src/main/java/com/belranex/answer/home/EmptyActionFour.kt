/*
 * Singleton no-argument function that does nothing when invoked, returning Unit.
 */
package com.belranex.answer.home

object EmptyActionFour : () -> Unit {
    override fun invoke() = Unit
}
