/*
 * Pairs a Bible with the state of its row. State is Parcelable so a state can travel in a Bundle,
 * with each object written as its position in all().
 */
package bibles

import android.os.Parcel
import android.os.Parcelable
import ua.lanlador.vkonteksti.db.entities.Bible

/**
 * A Bible translation in the list of translations, with the state of its action button.
 */
data class BibleItem(
    val bible: Bible,
    var state: State,
) {

    sealed class State : Parcelable {
        object Downloadable : State()
        object Downloading : State()
        object Deletable : State()
        object Checked : State()

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // For example, Deletable is written as 2; reordering all() changes what stored numbers
            // mean.
            dest.writeInt(all().indexOf(this))
        }

        companion object {
            private fun all() = listOf(Downloadable, Downloading, Deletable, Checked)

            @JvmField
            val CREATOR = object : Parcelable.Creator<State> {
                // A number outside 0..3 makes the list lookup throw IndexOutOfBoundsException.
                override fun createFromParcel(source: Parcel): State = all()[source.readInt()]

                override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
            }
        }
    }
}
