/*
 * Wraps WebView so callers can wait for content. state is Loading from construction and again on
 * each loadContent, and the client's onPageFinished sets it to Ready. StateFlow keeps only the
 * latest value, so a slow collector may see just the newest one.
 */
package ua.lanlador.vkonteksti.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A web view for the app's rendered pages: they load from HTML with the assets' web/ folder as
 * base, and [state] turns Ready once a page has finished loading.
 */
@SuppressLint("SetJavaScriptEnabled")
open class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface State {
        object Loading : State
        object Ready : State
    }

    private val mutableState = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> = mutableState.asStateFlow()

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                mutableState.value = State.Ready
            }
        }
    }

    /** Shows the page at the given text size, in percent. */
    fun loadContent(html: String, size: Int) {
        // Reset before loading, so a collector waiting for Ready is not satisfied by the previous
        // page's finish.
        mutableState.value = State.Loading
        // textZoom is a percent of the normal text size: 100 leaves text unchanged and 150 makes
        // it half again larger.
        settings.textZoom = size
        loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null)
    }

    companion object {
        const val BASE_URL = "file:///android_asset/web/"
    }
}
