/*
 * Groups the option lists the server returns. Each list is nullable, so a missing key leaves it
 * null rather than empty.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("payment_options") val paymentOptions: List<Payment>?,
    @SerializedName("book_options") val bookOptions: List<BookOption>?,
    @SerializedName("vip_options") val vipOptions: List<Payment>?
)
