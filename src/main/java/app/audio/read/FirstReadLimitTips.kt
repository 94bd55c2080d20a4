package app.audio.read

/**
 * This is a data class, so equality compares both fields.
 */
data class FirstReadLimitTips(
    val isFirstRead: Boolean,
    val freeLimitTime: Long
)
