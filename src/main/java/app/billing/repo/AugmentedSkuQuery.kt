/*
 * Exposes the repository DAO's augmented SKU details as an untyped no-argument function.
 */
package app.billing.repo

/**
 * @Description: 查询inapp类型的sku
 */
class AugmentedSkuQuery(private val repository: BillingRepository) : Function0<Any> {

    override fun invoke():Any{
        val result = repository.getSkuDetailsDao().getAugmentedSkuDetails()
        return result
    }
}
