/*
 * Suspends the calling coroutine for three seconds, ignores the scope, then returns.
 */
package com.belranex.answer.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedFinish : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000L)
    }
}
