/*
 * Writes filtered Timber messages to the system log.
 */
package logging

import android.util.Log
import timber.log.Timber

/** Release logging: informational messages and above reach the system log; debug ones are dropped. */
class ReleaseTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int) = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Timber has already appended any throwable's stack trace to message; a missing tag falls
        // back to a fixed one.
        Log.println(priority, tag ?: "Vkonteksti", message)
    }
}
