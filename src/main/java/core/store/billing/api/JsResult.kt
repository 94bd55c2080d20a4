package core.store.billing.api

/** The purchase a PurchaseCallback receives, under the name AudioReadActivity gives it. */
typealias JsResult = com.android.billingclient.api.Purchase
