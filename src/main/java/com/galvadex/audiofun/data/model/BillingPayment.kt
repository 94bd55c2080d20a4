/*
 * Gives billing code an order id and a payment JSON, either of which may be null.
 */
package com.galvadex.audiofun.data.model

interface BillingPayment {

    val orderId: String?

    val payJson: String?
}
