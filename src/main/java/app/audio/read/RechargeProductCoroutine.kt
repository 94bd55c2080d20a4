/*
 * Loads recharge products from the repository and posts them to purchasePayments, attaching each
 * product's stored SKU JSON first. The pay type chooses the set: 1 gives in-app options, 2 gives
 * subscription options, and any other value gives both, in-app first. In each branch the billing
 * query for those product ids is called before skuDetailsDao is read. loading is posted true at
 * the start and false once a Success or Error result arrives.
 */
package app.audio.read

import app.billing.repo.BillingRepository
import app.book.db.AugmentedSkuDetailsDaoImpl
import app.audio.read.ReadTxtViewModel
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.Result

suspend fun ReadTxtViewModel.rechargeProduct() {
    val billingManager = BillingRepository.getInstance(AudioBookApp.getInstance())
    loading.postValue(true)
    val result = bookRepository.getProduct("", "")
    if (result is Result.Success) {
        // With null data nothing is posted, but loading still turns off below.
        result.data?.run {
            val user = AudioBookApp.getInstance().configManager.getUser()
            // A user in review forces -1, which falls through to the combined branch below.
            val payType = if (user?.inReview == true) -1 else bookRepository.getPayType()
            if (payType == 1) {//InApp
                billingManager.queryInAppSkuDetails(paymentOptions?.map { it.productId } ?: emptyList())
                paymentOptions?.forEach {
                    // The cast throws ClassCastException if skuDetailsDao is another type, and an
                    // unknown sku leaves originalJson null.
                    it.originalJson = (billingManager.skuDetailsDao as AugmentedSkuDetailsDaoImpl).findBySku(it.productId)?.originalJson
                }
                purchasePayments.postValue(paymentOptions)
            } else if (payType == 2) {//Subscription
                billingManager.querySubsSkuDetails(vipOptions?.map { it.productId } ?: emptyList())
                vipOptions?.forEach { vip ->
                    vip.originalJson = (billingManager.skuDetailsDao as AugmentedSkuDetailsDaoImpl).findBySku(vip.productId)?.originalJson
                }
                purchasePayments.postValue(vipOptions)
            } else {// in-app and subscription products together
                val products = arrayListOf<Payment>()
                billingManager.queryInAppSkuDetails(paymentOptions?.map { it.productId } ?: emptyList())
                paymentOptions?.forEach {
                    it.originalJson = (billingManager.skuDetailsDao as AugmentedSkuDetailsDaoImpl).findBySku(it.productId)?.originalJson
                }

                // In-app options go in first, so the posted list puts them ahead of the
                // subscription options.
                paymentOptions?.let { products.addAll(it) }

                billingManager.querySubsSkuDetails(vipOptions?.map { it.productId } ?: emptyList())
                vipOptions?.forEach { vip ->
                    vip.originalJson = (billingManager.skuDetailsDao as AugmentedSkuDetailsDaoImpl).findBySku(vip.productId)?.originalJson
                }

                products.addAll(vipOptions ?: emptyList())
                purchasePayments.postValue(products)
            }

        }
        loading.postValue(false)
    } else if (result is Result.Error) {
        loading.postValue(false)
    }
}
