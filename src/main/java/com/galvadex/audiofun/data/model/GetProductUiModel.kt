/*
 * UI state: a progress flag plus optional Event-wrapped error or success string.
 */
package com.galvadex.audiofun.data.model

import app.util2.Event

data class GetProductUiModel(
    val showProgress: Boolean,
    val showError: Event<Exception>?,
    val showSuccess: Event<String>?
)
