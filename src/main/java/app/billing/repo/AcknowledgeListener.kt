/*
 * Receives Play Billing's answer to an acknowledge request for one purchase. On response code 0 it
 * hands the purchase to the repository's disburseEntitlements; otherwise it only logs the debug
 * message.
 */
package app.billing.repo

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.appsflyer.AppsFlyerLib

/**
 * @Description: 应答
 */
class AcknowledgeListener(private val purchase: Purchase, val repository: BillingRepository): AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode != 0) {
            Log.d("BillingRepository", "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}")
        } else {
            repository.disburseEntitlements(purchase)
        }
        // Runs on success and failure alike, so code 0 logs paymentverifyend_0.
        AppsFlyerLib.getInstance().logEvent(repository.application, "paymentverifyend_" + billingResult.responseCode, emptyMap())
    }
}
