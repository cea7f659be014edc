package app.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Calls a Java method that takes a [Continuation] in place of being a suspend function
 * (the Room DAOs and the Retrofit API written in Java), and suspends until it answers.
 */
suspend fun <T> awaitJava(call: (Continuation<T>) -> Any?): T =
    suspendCoroutineUninterceptedOrReturn { call(it) }
