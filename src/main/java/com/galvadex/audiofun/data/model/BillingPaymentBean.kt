/*
 * Billing payment for one product id, exposing orderItem as orderId and originalJson as payJson.
 */
package com.galvadex.audiofun.data.model

data class BillingPaymentBean(
    val productId:String,
    var originalJson: String?,
    var orderItem: String?,
) : BillingPayment {

    override val orderId: String?
        get() {
            return orderItem;
        }

    override val payJson: String?
        get() {
            return originalJson
        }

}
