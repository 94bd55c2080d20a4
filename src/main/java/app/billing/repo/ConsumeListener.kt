/*
 * Handles Play Billing's reply to a consume request for one purchase. Entitlements are disbursed
 * only when the response code is 0, and failures are logged as warnings.
 */
package app.billing.repo

import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.appsflyer.AppsFlyerLib

/**
 * @Description: google消耗
 */
class ConsumeListener(private val purchase: Purchase, private val repository: BillingRepository) : ConsumeResponseListener {
    /**
     * outToken is not used; the purchase captured at construction is the one that gets disbursed.
     */
    override fun onConsumeResponse(billingResult: BillingResult, outToken: String) {
        if (billingResult.responseCode != 0) {
            Log.w("BillingRepository", billingResult.debugMessage)
        } else {
            repository.disburseEntitlements(purchase)
        }
        // The event name carries the code, so a reply with code 7 reports paymentverifyend_7.
        AppsFlyerLib.getInstance()
            .logEvent(repository.application, "paymentverifyend_" + billingResult.responseCode, emptyMap())
    }
}
