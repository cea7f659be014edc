/*
 * Holds one textbook's metadata and its lessons, and can be carried either by kotlinx
 * serialization or through an Android Parcel. On the parcel path, writeToParcel writes the fields
 * in a fixed order and CREATOR reads them back in exactly that order, so the two must change
 * together. Lessons go through Lesson's own parcel methods, preceded by their count.
 */
package ua.lanlador.vkonteksti.repo.api.entities

import android.os.Parcel
import android.os.Parcelable
import java.time.OffsetDateTime
import kotlinx.serialization.Serializable

@Serializable
data class Textbook(
    @Serializable(with = OffsetDateTimeSerializer::class)
    var updatedAt: OffsetDateTime,
    var quarter: String,
    var title: String,
    var authors: String,
    var language: String,
    var lessons: List<Lesson>,
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(updatedAt)
        out.writeString(quarter)
        out.writeString(title)
        out.writeString(authors)
        out.writeString(language)
        // The count goes first so the reader knows how many Lesson blocks follow; for example, 3
        // lessons write the int 3 and then three Lesson blocks.
        out.writeInt(lessons.size)
        lessons.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        const val LATEST = "latest"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Textbook> {

            override fun createFromParcel(parcel: Parcel): Textbook {
                val updatedAt = parcel.readSerializable() as OffsetDateTime
                // Every string was written from a non-null property, so !! makes a misaligned read
                // fail right away.
                val quarterNumber = parcel.readString()!!
                val title = parcel.readString()!!
                val authors = parcel.readString()!!
                val language = parcel.readString()!!
                val lessonsCount = parcel.readInt()
                val lessons = ArrayList<Lesson>(lessonsCount)
                repeat((0 until lessonsCount).count()) {
                    lessons.add(Lesson.CREATOR.createFromParcel(parcel))
                }

                return Textbook(
                    updatedAt = updatedAt,
                    quarter = quarterNumber,
                    title = title,
                    authors = authors,
                    language = language,
                    lessons = lessons,
                )
            }

            override fun newArray(size: Int): Array<Textbook?> {
                return arrayOfNulls(size)
            }
        }
    }
}
