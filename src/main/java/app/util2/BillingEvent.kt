package app.util2

/** The EventBus event BaseActivity.onEvent receives, under the name ReadTxtActivity gives it. */
typealias BillingEvent = Constants
