package app.billing.repo

import com.android.billingclient.api.Purchase

/**
 * 购买结果回调
 */
interface PurchaseCallback{
    /**
     * result may be null, so callers should check code before using it.
     */
    fun onResult(code: Int,  result: Purchase?) = onPurchaseSuccess(code, result)
    fun onError(e: Exception) = onPurchaseError(e)

    /** The same two results under the names some screens implement. */
    fun onPurchaseSuccess(type: Int, purchase: Purchase?) {}
    fun onPurchaseError(e: Exception) {}
}
