/*
 * Covers two logging paths. QueueLogger turns each slf4j-style call into a LogRecord added to the
 * queue it was given. The Logger facade forwards to whatever Timber trees are planted. The first
 * test reads LogRecord's private `args` by reflection. The second plants a recording tree and
 * uproots it in `finally`, so it never leaks into other tests.
 */
package ua.lanlador.vkonteksti

import android.util.Log
import app.logging.LogRecord
import app.logging.QueueLogger
import logging.Logger
import logging.ReleaseTree
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.slf4j.helpers.SubstituteLogger
import timber.log.Timber
import java.util.ArrayDeque
import java.util.concurrent.ArrayBlockingQueue

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun queueLoggerRecordsEachCall() {
        val channel = SubstituteLogger("db", null, false)
        val queue = ArrayDeque<LogRecord>()
        // The logger takes its name from the channel, "db" here, as checked below.
        val logger = QueueLogger(channel, queue)
        logger.debug("{} {}", 1, "two")
        logger.info("info")
        logger.debug("{}", null)
        assertEquals("db", logger.name)
        val args = LogRecord::class.java.getDeclaredField("args").apply { isAccessible = true }
        val records = queue.toList()
        assertEquals(3, records.size)
        assertTrue(records.all { it.channel === channel })
        // Varargs are kept as an array of the call's arguments.
        assertArrayEquals(arrayOf<Any?>(1, "two"), args.get(records[0]) as Array<*>)
        // A message without arguments stores null, not an empty array.
        assertNull(args.get(records[1]))
        // A single null argument is stored as a one-element array holding null.
        assertArrayEquals(arrayOf<Any?>(null), args.get(records[2]) as Array<*>)

        val full = QueueLogger(channel, ArrayBlockingQueue(1))
        full.trace("first")
        // The queue's capacity is 1, so the second record cannot fit. The queue's `add` throws
        // IllegalStateException, and the logger lets it propagate.
        assertThrows(IllegalStateException::class.java) { full.trace("second", 2) }
    }

    @Test
    fun facadeReachesPlantedTrees() {
        // The app has already planted a ReleaseTree at start-up.
        assertTrue(Timber.forest().any { it is ReleaseTree })
        val seen = mutableListOf<Triple<Int, String, Throwable?>>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                seen += Triple(priority, message, t)
            }
        }
        Timber.plant(tree)
        val boom = RuntimeException("boom")
        try {
            Logger.d(boom, "d")
            Logger.info("i")
            Logger.warn("w")
            Logger.error("e")
            Logger.error(boom, "et")
            Logger.logException(boom)
        } finally {
            Timber.uproot(tree)
        }
        // `d` maps to DEBUG, `info` to INFO and `warn` to WARN. Both `error` forms and
        // `logException` map to ERROR.
        assertEquals(listOf(Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR, Log.ERROR), seen.map { it.first })
        assertEquals(listOf(boom, null, null, null, boom, boom), seen.map { it.third })
        // When a throwable is passed, Timber appends its stack trace after a newline, so the debug
        // message starts with "d\n". `logException`'s message carries the exception's text.
        assertTrue(seen[0].second.startsWith("d\n") && seen[5].second.contains("boom"))
        assertEquals(listOf("i", "w", "e"), seen.subList(1, 4).map { it.second })
        // the planted ReleaseTree writes to the system log
        assertTrue(ShadowLog.getLogsForTag("Vkonteksti").any { it.msg == "w" && it.type == Log.WARN })
    }
}
