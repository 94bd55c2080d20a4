package app.book.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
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

    /**
     * Stores the details Google Play gave for a sku, replacing the row kept for it before.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(details: AugmentedSkuDetails)
}
