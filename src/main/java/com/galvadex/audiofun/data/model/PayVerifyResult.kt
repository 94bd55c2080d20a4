/*
 * Holds a payment verification response parsed by Gson. vipExpiredTime and inPrice are nullable
 * for when the response leaves those fields out or sends null.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class PayVerifyResult(
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("verify_status")
    val status: Int,
    @SerializedName("point")
    val point: Int,
    @SerializedName("coupon")
    val coupon: Int,
    @SerializedName("vip_expired_time")
    val vipExpiredTime: Long?,
    @SerializedName("in_price")
    val inPrice: Float?,
)
