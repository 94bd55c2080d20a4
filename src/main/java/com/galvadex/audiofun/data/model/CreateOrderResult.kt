/*
 * Gson-mapped result whose JSON field "order" holds an OrderItems value.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class CreateOrderResult(
    @SerializedName("order")
    val order: OrderItems)
