/*
 * Singleton callback whose invoke returns Unit immediately without any side effect.
 */
package com.belranex.answer.home

object EmptyActionOne : () -> Unit {
    override fun invoke() = Unit
}
