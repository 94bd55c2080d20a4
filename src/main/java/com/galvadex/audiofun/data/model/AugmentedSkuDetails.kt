/*
 * Room table row describing one purchasable product, keyed by its sku, with its display text and
 * raw JSON kept.
 */
package com.galvadex.audiofun.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AugmentedSkuDetails(
    val canPurchase: Boolean,
    @PrimaryKey val sku: String,
    val type: String?,
    val price: String?,
    val title: String?,
    val description: String?,
    val originalJson: String?,
)
