/*
 * Room implements the abstract queries; the one concrete method combines them into an
 * insert-or-update that leaves each stored row's other fields as they were.
 */
package va

import ua.lanlador.vkonteksti.db.entities.Bible

/**
 * Access to the bibles table; BibleDaoImpl runs insertBiblesInTransaction in a transaction.
 */
abstract class BibleDao {
    abstract suspend fun getAllBibles(): List<Bible>

    abstract suspend fun getBibleByName(name: String): Bible?

    abstract suspend fun getDownloadedBibles(): List<Bible>

    abstract suspend fun getExistingNames(names: List<String>): List<String>

    abstract suspend fun insertBibles(bibles: List<Bible>)

    abstract suspend fun updateBible(bible: Bible)

    abstract suspend fun updateBibleDetails(name: String, file: String, description: String, version: Int)

    /**
     * Stored names get their file, description and version updated (downloaded stays); the rest are inserted.
     */
    open suspend fun insertBiblesInTransaction(bibles: List<Bible>) {
        // One query finds which of the given names are stored: for A and B with only A stored, A
        // is updated and B inserted.
        val existing = getExistingNames(bibles.map { it.name }).toSet()
        // partition keeps the input order within each part.
        val (stored, fresh) = bibles.partition { it.name in existing }
        for (bible in stored) {
            updateBibleDetails(bible.name, bible.file, bible.description, bible.version)
        }
        insertBibles(fresh)
    }
}
