/*
 * Array helpers: reflective allocation of an array sized and typed like a given one, plus an
 * index-order check.
 */
package app.util

object ArrayUtils {
    fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> {
        // Uses the reference array's runtime component type, so elements start null.
        return java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>;
    }

    /**
     * Throws an [IndexOutOfBoundsException] if `fromIndex` is greater than `toIndex`.
     */
    fun checkFromToIndex(fromIndex: Int, toIndex: Int) {
        if (fromIndex > toIndex) throw IndexOutOfBoundsException("toIndex ($fromIndex) is greater than size ($toIndex).")
    }
}
