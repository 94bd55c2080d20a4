package app.audio.read

import app.util2.Event
import com.galvadex.audiofun.data.model.User

/**
 * Each emission replaces the whole state. A null event means there is nothing to show.
 */
data class LoginUiModel(
    val showProgress: Boolean,
    val showError: Event<Exception>?,
    val showSuccess: Event<User>?,
    val enableLoginButton: Boolean
)
