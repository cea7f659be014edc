/*
 * A lesson day that travels two ways. kotlinx.serialization encodes it with LocalDateSerializer
 * for the date. Parcelable writes the title, date and type by hand for bundles.
 */
package ua.lanlador.vkonteksti.repo.api.entities

import android.os.Parcel
import android.os.Parcelable
import java.time.LocalDate
import kotlinx.serialization.Serializable

/**
 * One day of a lesson: its title, date and kind.
 */
@Serializable
data class LessonDay(
    var title: String,
    @Serializable(with = LocalDateSerializer::class)
    var date: LocalDate,
    var type: DayType,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // The date is written as its epoch-day count (1970-01-02 is 1) and read back with
        // ofEpochDay. createFromParcel must read in the same order: string, long, string.
        out.writeLong(date.toEpochDay())
        out.writeString(type.name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonDay> = object : Parcelable.Creator<LessonDay> {
            override fun createFromParcel(parcel: Parcel): LessonDay {
                val title = parcel.readString()!!
                val date = LocalDate.ofEpochDay(parcel.readLong())
                val type = DayType.valueOf(parcel.readString()!!)
                return LessonDay(title, date, type)
            }

            override fun newArray(size: Int): Array<LessonDay?> = arrayOfNulls(size)
        }
    }
}
