package app.audio.read

import app.util2.Event

/**
 * Either field may be null when that outcome has no pending event.
 */
data class ChapterEventModel(
    val showError: Event<Exception>?,
    val success: Event<String>?
)
