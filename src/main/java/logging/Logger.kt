/*
 * Each call forwards to Timber with the same arguments, so what is printed, and where, depends
 * only on the trees planted, such as ReleaseTree.
 */
package logging

import timber.log.Timber

/** The app's log facade: every call goes to the trees planted in Timber. */
object Logger {
    fun d(t: Throwable?, message: String) = Timber.d(t, message)
    fun info(message: String) = Timber.i(message)
    fun warn(message: String) = Timber.w(message)
    fun error(message: String) = Timber.e(message)
    fun error(t: Throwable?, message: String) = Timber.e(t, message)
    fun logException(t: Throwable) = Timber.e(t)
}
