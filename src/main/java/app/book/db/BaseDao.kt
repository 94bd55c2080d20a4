package app.book.db

import androidx.room.Dao
import androidx.room.Query
import com.galvadex.audiofun.data.model.AugmentedSkuDetails

/**
 * The Google Play product details kept for the billing screens, one row per sku.
 */
@Dao
interface BaseDao {

    @Query("SELECT * FROM AugmentedSkuDetails WHERE sku = :sku")
    fun findBySku(sku: String?): AugmentedSkuDetails?

    /**
     * Same row as findBySku.
     */
    fun getById(sku: String?): AugmentedSkuDetails?

    /**
     * The in-app (not subscription) products by default.
     */
    @Query("SELECT * FROM AugmentedSkuDetails WHERE type = :type")
    fun getAugmentedSkuDetails(type: String = "inapp"): List<AugmentedSkuDetails>
}
