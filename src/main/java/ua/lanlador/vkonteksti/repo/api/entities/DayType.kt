/*
 * Values are matched by constant name, as LessonDay's valueOf shows, so renaming a constant breaks
 * values stored or parcelled earlier.
 */
package ua.lanlador.vkonteksti.repo.api.entities

/**
 * The kind of a lesson day; serialized by name.
 */
enum class DayType {
    LESSON, INTRO, MISSIONARY_STORY
}
