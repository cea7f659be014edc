/*
 * Matches today's date against lesson days. A quarter spans from the first day of its first lesson
 * to the last day of its last lesson, taken in list order.
 */
package lessons

import java.time.LocalDate
import ua.lanlador.vkonteksti.repo.api.entities.Lesson
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

/** Finds where today falls in a quarter. */
object LessonSelector {

    /** True when today lies between the quarter's first and last day. */
    fun isCurrentQuarter(textbook: Textbook): Boolean {
        val days = textbook.lessons.flatMap { it.days }
        if (days.isEmpty()) return false
        val today = LocalDate.now()
        return !today.isBefore(days.first().date) && !today.isAfter(days.last().date)
    }

    /** The number of the lesson whose days hold today, else of the first lesson. */
    fun selectActiveLesson(lessons: List<Lesson>): Int {
        val today = LocalDate.now()
        // Lessons with no days are skipped rather than failing on first(); the first match in list
        // order wins.
        val active = lessons.firstOrNull { lesson ->
            lesson.days.isNotEmpty() &&
                !today.isBefore(lesson.days.first().date) && !today.isAfter(lesson.days.last().date)
        }
        // An empty lessons list throws here, since first() has no element.
        return (active ?: lessons.first()).num
    }
}
