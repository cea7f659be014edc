/*
 * Holds the serializable text display settings, a size scale plus a theme and a font, each mapped
 * to a CSS class name. The default size is 100 and MIN_SCALE is 25.
 */
package ua.lanlador.vkonteksti.data

import kotlinx.serialization.Serializable

@Serializable
data class TextProperties(
    var size: Int = DEFAULT_SCALE,
    var theme: Theme = Theme.LIGHT,
    var font: Font = Font.LORA,
) {

    enum class Theme(val css: String) {
        LIGHT("ss-wrapper-light"), DARK("ss-wrapper-dark"), SEPIA("ss-wrapper-sepia"),
    }

    enum class Font(val css: String) {
        LORA("ss-wrapper-lora"),
        LATO("ss-wrapper-lato"),
        PT_SANS("ss-wrapper-pt-sans"),
        PT_SERIF("ss-wrapper-pt-serif"),
    }

    companion object {
        const val MIN_SCALE = 25
        private const val DEFAULT_SCALE = 100
    }
}
