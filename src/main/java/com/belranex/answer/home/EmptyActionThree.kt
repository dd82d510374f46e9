/*
 * Stateless function object usable wherever a no-argument callback is required.
 */
package com.belranex.answer.home

object EmptyActionThree : () -> Unit {
    override fun invoke() = Unit
}
