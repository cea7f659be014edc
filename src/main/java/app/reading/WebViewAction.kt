package app.reading

/**
 * What the reader does in a lesson page, as ReadingWebView reports it.
 */
sealed interface WebViewAction {
    /** A verse link: the reference, Base64 of its UTF-8 text. */
    data class PublishVerse(val verse: String) : WebViewAction

    /** A comment input changed: its input id and its text. */
    data class CommentAction(val verse: String, val text: String) : WebViewAction

    /** The page's highlights, Base64 of their serialized form. */
    data class HighlightAction(val text: String?) : WebViewAction

    /** The selected text, to share as a note. */
    data class NoteAction(val text: String) : WebViewAction

    /** A comment's text, to search on the web. */
    data class CommentTextAction(val text: String) : WebViewAction

    /** A highlighted text, to copy. */
    data class HighlightTextAction(val text: String) : WebViewAction
}
