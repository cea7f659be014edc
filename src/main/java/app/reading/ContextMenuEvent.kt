/*
 * Show holds the point to place the card at; Hide is a single shared object with no data.
 */
package app.reading

/**
 * Shows the selection card at a point of the web view (in pixels), or hides it.
 */
sealed interface ContextMenuEvent {
    data class Show(val x: Float, val y: Float) : ContextMenuEvent
    object Hide : ContextMenuEvent
}
