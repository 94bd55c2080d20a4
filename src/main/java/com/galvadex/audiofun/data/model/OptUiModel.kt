package com.galvadex.audiofun.data.model

import app.util2.Event

/**
 * Error and success are Event-wrapped and may be absent; progress and button state are plain flags.
 */
data class OptUiModel(
    // 显示loading
    val showProgress: Boolean,

    // 显示错误
    val showError: Event<Exception>?,

    // 显示成功
    val showSuccess: Event<String>?,

    val enableButton: Boolean
)
