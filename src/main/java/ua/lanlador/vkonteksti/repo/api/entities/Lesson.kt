/*
 * Lesson data that can be serialized and can also be passed between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package ua.lanlador.vkonteksti.repo.api.entities

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Lesson(
    var num: Int, var title: String, var dateRange: String,
    var videoUrl: String, var days: List<LessonDay>
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(num);
        out.writeString(title);
        out.writeString(dateRange);
        out.writeString(videoUrl);
        // Writing the count first tells the reader how many day entries follow. For example, 3 is
        // written and then three parcelables.
        out.writeInt(days.size);
        for (d in days) {
            out.writeParcelable(d, flags);
        }
    }

    override fun describeContents() = 0

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Lesson> = object : Parcelable.Creator<Lesson> {
            override fun createFromParcel(parcel: Parcel): Lesson {

                // Fields are read in exactly the order writeToParcel wrote them. Any mismatch
                // shifts every later value.
                val num = parcel.readInt()
                val title = parcel.readString()!!
                val dateRange = parcel.readString()!!
                val videoUrl = parcel.readString()!!

                val count = parcel.readInt()
                val days = ArrayList<LessonDay?>(count)
                for (i in 0 until count) {
                    days.add(parcel.readParcelable(Lesson::class.java.classLoader))
                }

                // The list is typed nullable because readParcelable can return null. The cast
                // relies on every day having been written non-null.
                @Suppress("UNCHECKED_CAST")
                return Lesson(num, title, dateRange, videoUrl, days as List<LessonDay>)
            }

            override fun newArray(size: Int): Array<Lesson?> {
                return arrayOfNulls(size)
            }

        }
    }
}
