/*
 * Carries a coupon_list of gift certificate entries, defaulting to an empty list.
 */
package com.galvadex.audiofun.data.model

data class UserGiftCertificate(
    val coupon_list: List<UserGiftCertificatePoint>? = emptyList()
)
