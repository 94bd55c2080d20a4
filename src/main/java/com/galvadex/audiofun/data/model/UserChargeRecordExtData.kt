/*
 * Groups a charge record's attached book and product lists, both defaulting to empty.
 */
package com.galvadex.audiofun.data.model

data class UserChargeRecordExtData(

    val books: List<UserChargeRecordBook>? = emptyList(),

    val products: List<UserChargeRecordProduct>? = emptyList()
)
