/*
 * Starts a Google Play purchase: it reports a tc9_1_5 event, creates an order through the
 * repository, and on success stores the order id on the payment and launches the billing flow. The
 * tc9_1_6 event reuses the same JSON object, so it carries the first event's fields plus the
 * outcome.
 */
package app.audio.read

import android.app.Activity
import app.util2.AppLogger
import app.util2.StatUtil
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.Result
import com.google.gson.JsonObject

class GooglePurchaseCoroutine(private val viewModel: AudioReadViewModel, private val payment: Payment,
                              private val activity: Activity
): SuspendCustomAction<Unit> {
    override suspend fun invoke() {
        val eventParams = JsonObject()
        eventParams.addProperty("from_itemcode", StatUtil.instance.currentItemCode())
        eventParams.addProperty("vid", payment.variantId)
        // inPrice is divided by 100 before reporting; a null inPrice is added as null.
        eventParams.addProperty("in_price", payment.inPrice?.let { it / 100 })
        eventParams.addProperty("chanel", 1)
        StatUtil.instance.reportEvent("tc9", pageCode = "tc9_1_5", itemCode = "", params = eventParams)

        val result = viewModel.bookRepository.createOrder(payment.variantId, payment.productId)
        AppLogger.debug(tag = "", msg = "result-->$result")
        if (result is Result.Success) {
            // orderId may be null if the response has no order; it is still assigned and the
            // billing flow still launches.
            val orderId = result.data?.order?.id
            payment.orderItem = orderId
            viewModel.database.launchBillingFlow(activity, payment)
            eventParams.addProperty("is_success", 1)
            eventParams.addProperty("order_id", orderId)
        } else if (result is Result.Error) {
            eventParams.addProperty("is_success", 0)
        }
        StatUtil.instance.reportEvent("tc9", pageCode = "tc9_1_6", itemCode = "", params = eventParams)
    }
}
