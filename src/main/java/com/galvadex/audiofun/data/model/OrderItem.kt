/*
 * Maps one order line from JSON through Gson, keeping the order, line, variant and user
 * identifiers as strings.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class OrderItem(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("id")
    val id: String,

    @SerializedName("variant_id")
    val variantId: String,
    // 用户UnionId
    @SerializedName("unionId")
    val unionId: String
)
