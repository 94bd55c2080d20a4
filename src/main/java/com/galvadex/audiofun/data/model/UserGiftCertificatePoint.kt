/*
 * One coupon_list entry; every field is nullable, with zero or empty-string defaults.
 */
package com.galvadex.audiofun.data.model

data class UserGiftCertificatePoint(
    val coupon_balance: Int? = 0,
    val coupon: Int? = 0,
    val expired_time: Int? = 0,
    val name: String? = "",
    val create_time: Int? = 0,
)
