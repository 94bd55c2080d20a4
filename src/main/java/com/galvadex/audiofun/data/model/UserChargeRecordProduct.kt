package com.galvadex.audiofun.data.model

import app.util2.DeviceUtils

/**
 * Every field has a default, so a no-argument constructor also exists.
 */
data class UserChargeRecordProduct(
    val name: String? = "",
    // The lookup runs for its side effect only; the default stays "sp".
    val lang: String? = DeviceUtils.getPlaceholderId().let {
        "sp"
    },
    val point: Int? = 0,
    val coupon: Int? = 0,
    val duration: Int? = 0,
    val duration_unit: Int? = 0,
)
