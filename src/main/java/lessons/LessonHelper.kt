/*
 * Checks dates against the device's current date: whether a lesson's days include today, and
 * today's place in a Saturday-first week. ISO day numbers, Monday 1 to Sunday 7, are shifted by
 * one and wrapped, so Saturday 6 gives 0, Sunday 7 gives 1 and Friday 5 gives 6.
 */
package lessons

import java.time.LocalDate
import ua.lanlador.vkonteksti.repo.api.entities.Lesson

/**
 * A lesson's week runs from Saturday to Friday, one day each.
 */
object LessonHelper {
    /** True when today falls between the lesson's first and last day. */
    fun isCurrent(lesson: Lesson): Boolean {
        val today = LocalDate.now()
        // Both ends count as inside. A lesson with no days throws from first().
        return !today.isBefore(lesson.days.first().date) && !today.isAfter(lesson.days.last().date)
    }

    /** Today's index in the week: Saturday 0, Sunday 1, ... Friday 6. */
    fun currentDayIndex(): Int = (LocalDate.now().dayOfWeek.value + 1) % 7
}
