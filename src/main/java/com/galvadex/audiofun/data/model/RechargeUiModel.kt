/*
 * Bundles recharge-screen flags with one-shot error and payment events for the UI to consume.
 */
package com.galvadex.audiofun.data.model

import app.util2.Event

data class RechargeUiModel(val showProgress: Boolean,
                           val showError: Event<Exception>,
                           val showSuccess: Event<Payment>,
                           val enableLoginButton: Boolean)
