/*
 * Everything a textbook row needs, in one value; as a data class it compares by all five fields,
 * so a change in status or selection gives an unequal item.
 */
package textbook

import java.io.File
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

/** One textbook in the list: its data, cover (remote and stored), whether it is stored and current. */
data class TextbookItem(
    val textbook: Textbook,
    val coverUrl: String,
    val quarterFile: File,
    val status: Status,
    val selected: Boolean,
) {
    enum class Status { Downloaded, NotDownloaded }
}
