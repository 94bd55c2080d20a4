/*
 * Maps an order from JSON through Gson: its lines, plus the order state, owning user, payment mode
 * and payment state, all as strings.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class OrderItems(
    @SerializedName("items")
    val items: MutableList<OrderItem>,
    // 订单状态
    @SerializedName("state")
    val state: String,
    // 归属用户
    @SerializedName("unionId")
    val unionId: String,
    // 支付方式
    @SerializedName("pay_mode")
    val payMode: String,
    // 支付状态
    @SerializedName("payment_state")
    val paymentState: String,
    // 订单ID
    @SerializedName("id")
    val id: String
)
