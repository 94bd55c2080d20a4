/*
 * Describes one purchasable option that Gson parses from snake_case JSON keys, and adapts it for a
 * multi-type list and for the BillingPayment interface. The last three properties have no JSON
 * names and are mutable, so they are set after parsing. payJson and orderId only read them back.
 */
package com.galvadex.audiofun.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class Payment(
    @SerializedName("product_id") val productId: String,
    @SerializedName("product_type") val productType: String,
    @SerializedName("variant_id") val variantId: String,
    @SerializedName("price") val price: String,
    @SerializedName("point") val point: String,
    @SerializedName("coupon") val coupon: String,
    @SerializedName("desc") val desc: String,
    @SerializedName("expire_level") val expireLevel: Int,
    @SerializedName("duration") val duration: Int,
    @SerializedName("buy_url") val buyUrl: String?,
    @SerializedName("in_price") val inPrice: Float?,
    @SerializedName("discount_price") val discountPrice: String?,
    var originalJson: String?,
    var orderItem: String?,
    var pendingBuyChapters: List<String>?
) : BillingPayment, MultiItemEntity {

    companion object {
        const val TYPE_CHARGE = 1
        const val TYPE_VIP = 3
    }

    /**
     * Parses productType as the list view type, so "3" gives TYPE_VIP and any non-numeric value
     * falls back to TYPE_CHARGE.
     */
    override val itemType: Int
        get() = productType.toIntOrNull() ?: TYPE_CHARGE

    override val payJson: String?
        get() = originalJson

    override val orderId: String?
        get() = orderItem
}
