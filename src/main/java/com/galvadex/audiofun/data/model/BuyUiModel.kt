/*
 * Purchase screen state, where the error and success values are nullable Event wrappers.
 */
package com.galvadex.audiofun.data.model

import app.util2.Event

data class BuyUiModel(
    val showProgress: Boolean,
    val showError: Event<Exception>?,
    val showSuccess: Event<BuyResult>?,
    val enableLoginButton: Boolean
)
