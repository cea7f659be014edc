/*
 * Connects a lesson page in both directions. Commands go out as calls on the page's reader object
 * through evaluateJavascript, and the Bridge registered in init relays page events to the two
 * listeners as WebViewAction or ContextMenuEvent values. Listeners default to no-ops, so events
 * that arrive before setOnAction or setOnMenu are dropped, and setting a listener replaces the
 * previous one.
 */
package ua.lanlador.vkonteksti.lessonview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import app.reading.ContextMenuEvent
import app.reading.WebViewAction
import org.json.JSONArray
import org.json.JSONObject
import ua.lanlador.vkonteksti.core.view.BaseWebView
import ua.lanlador.vkonteksti.db.entities.Comment

/**
 * The lesson page's web view. The page script (assets/web/reader.js) calls [Bridge] under the
 * name [BRIDGE_NAME]; the app calls the script's `reader` object.
 */
class ReadingWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseWebView(context, attrs) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var onAction: (WebViewAction) -> Unit = {}
    private var onMenu: (ContextMenuEvent) -> Unit = {}

    init {
        // WebView exposes an added interface to script only from the next page load, so
        // registering at construction covers every page loaded later.
        addJavascriptInterface(Bridge(), BRIDGE_NAME)
    }

    fun setOnAction(listener: (WebViewAction) -> Unit) {
        onAction = listener
    }

    fun setOnMenu(listener: (ContextMenuEvent) -> Unit) {
        onMenu = listener
    }

    fun undo() = callPage("undo()")

    fun redo() = callPage("redo()")

    fun note() = callPage("note()")

    fun clear() = callPage("clear()")

    /**
     * quote wraps the text in double quotes and escapes quotes and backslashes, so any value
     * arrives as one string argument; for example, red becomes "red".
     */
    fun highlight(colour: String) = callPage("highlight(${JSONObject.quote(colour)})")

    /** Highlights in their serialized form, as stored. */
    fun setHighlights(highlights: String) = callPage("setHighlights(${JSONObject.quote(highlights)})")

    fun setComments(comments: List<Comment>) {
        val list = JSONArray()
        // JSONArray's text is a valid JavaScript array literal, so an empty list calls
        // setComments([]).
        comments.forEach { list.put(JSONObject().put("inputId", it.inputId).put("comment", it.comment)) }
        callPage("setComments($list)")
    }

    private fun callPage(call: String) {
        // The result callback is null, so nothing the page returns is read; WebView requires this
        // call on the main thread.
        evaluateJavascript("reader.$call", null)
    }

    /**
     * Called by the page, off the main thread; each call is passed on on the main thread.
     * Coordinates come in CSS pixels of the page.
     */
    inner class Bridge {
        @JavascriptInterface
        fun onSelection(x: Float, y: Float) {
            // CSS pixels times density give view pixels: at density 2.75, x 100 becomes 275.
            val density = resources.displayMetrics.density
            // Posting moves the call from the WebView's script thread to the main thread, where
            // listeners can touch views.
            mainHandler.post { onMenu(ContextMenuEvent.Show(x * density, y * density)) }
        }

        @JavascriptInterface
        fun onSelectionCleared() {
            mainHandler.post { onMenu(ContextMenuEvent.Hide) }
        }

        @JavascriptInterface
        fun onHighlights(highlights: String) {
            mainHandler.post { onAction(WebViewAction.HighlightAction(highlights)) }
        }

        @JavascriptInterface
        fun onComment(inputId: String, text: String) {
            mainHandler.post { onAction(WebViewAction.CommentAction(inputId, text)) }
        }

        @JavascriptInterface
        fun onVerse(verse: String) {
            mainHandler.post { onAction(WebViewAction.PublishVerse(verse)) }
        }

        @JavascriptInterface
        fun onNote(text: String) {
            mainHandler.post { onAction(WebViewAction.NoteAction(text)) }
        }

        @JavascriptInterface
        fun onHighlightText(text: String) {
            mainHandler.post { onAction(WebViewAction.HighlightTextAction(text)) }
        }

        @JavascriptInterface
        fun onCommentText(text: String) {
            mainHandler.post { onAction(WebViewAction.CommentTextAction(text)) }
        }
    }

    companion object {
        const val BRIDGE_NAME = "VkReader"
    }
}
