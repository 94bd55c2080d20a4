/*
 * Starts a store purchase for one product. It saves the product id as a subscription or one-time
 * id in the billing repository, then reads any stored SKU details for it. It launches the billing
 * flow with a payload that carries the account id, and the view model's loading flag stays true
 * throughout.
 */
package app.audio.read

import android.app.Activity
import app.billing.repo.BillingRepository
import app.book.db.AugmentedSkuDetailsDaoImpl
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.BillingPaymentBean

class BuyForWebCoroutine(
    private val viewModel: ReadTxtViewModel,
    private val isSubscription: Boolean,
    private val productId: String,
    private val appAccountId: String,
    private val activity: Activity,
) {
    suspend fun run() {
        val billingManager = BillingRepository.getInstance(AudioBookApp.getInstance())
        viewModel.loading.postValue(true)
        if (isSubscription) {
            billingManager.saveVipProductIds(listOf(productId))
        } else {
            billingManager.saveProductIds(listOf(productId))
        }
        val details =
            (billingManager.skuDetailsDao as AugmentedSkuDetailsDaoImpl).findBySku(productId)
        // If no SKU details are stored for the id, the payload carries a null originalJson and the
        // flow is still launched.
        val payload = BillingPaymentBean(productId, details?.originalJson, appAccountId)
        billingManager.launchBillingFlow(activity, payload, true)
        viewModel.loading.postValue(false)
    }
}
