/*
 * Runs the app as a user would see it: starts the content server, goes through the splash to
 * MainActivity and waits for its first fragment. It then prints the title and every shown text,
 * and saves a PNG of the screen under target/screenshots. Native graphics mode lets drawing the
 * decor view fill the bitmap with real pixels.
 */
package ua.lanlador.vkonteksti

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (README): the app from its launcher against the content-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun start() {
        TestSupport.startServer()
        println("content server: ${System.getProperty("vkonteksti.apiBaseUrl")}")
        val main = TestSupport.startMain()
        TestSupport.waitUntil { main.supportFragmentManager.fragments.isNotEmpty() }
        // The condition holds at once, so this only runs the main looper's pending work once more.
        TestSupport.waitUntil(5_000) { true }
        val root = main.window.decorView
        println("screen of ${main.javaClass.simpleName}, title: ${main.supportActionBar?.title ?: main.title}")
        printTexts(root)
        // createBitmap throws on a zero width or height, so the decor view must already have been
        // laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${out.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
