/*
 * Shared helpers that the Robolectric tests call in a fixed order: startServer before launching,
 * then startMain or an activity build, then waitUntil wherever work finishes on the main looper,
 * and reset in @After. startServer rebuilds target/test-content from the sample content on every
 * call, but starts the server only once, on the port of the vkonteksti.apiBaseUrl property. Tests
 * may therefore edit files under content while the server is serving them.
 */
package ua.lanlador.vkonteksti

import android.content.Intent
import android.os.Looper
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.ContentServer
import ua.lanlador.vkonteksti.db.BibleDb
import ua.lanlador.vkonteksti.db.VkontekstiDb
import ua.lanlador.vkonteksti.splash.SplashActivity
import java.io.File
import java.net.URI

/**
 * Test plumbing: the content-server stand-in (at the address the build gives the app) over a
 * fresh copy of the sample content, the main looper driven until a condition holds, and the
 * app's shared state dropped between tests.
 */
object TestSupport {
    /**
     * Read once, when the object is first used. The property must hold a URL with an explicit
     * port.
     */
    private val port = URI(System.getProperty("vkonteksti.apiBaseUrl")).port
    val content = File("target/test-content")
    private var server: ContentServer? = null

    fun startServer() {
        content.deleteRecursively()
        ContentServer.DEFAULT_CONTENT.copyRecursively(content)
        if (server == null) server = ContentServer(content).start(port)
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    /** What the app's Koin container holds for [T]. */
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling first runs whatever background loads posted to the main thread, and only then
            // is the condition checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** The launcher (from [start], if given) until the MainActivity it opens is running. */
    fun startMain(start: Intent? = null): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, start).setup().get()
        var next: Intent? = null
        // A longer wait, because the splash may download a whole quarter first. Robolectric only
        // records the started intent, so MainActivity is built from that intent below.
        waitUntil(30_000) { next = shadowOf(splash.application).nextStartedActivity; next != null }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    fun reset() {
        stopKoin()
        VkontekstiDb.getInstance()?.close()
        VkontekstiDb.setInstance(null)
        BibleDb.close()
    }
}
