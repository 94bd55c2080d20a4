package app.audio.read

import android.app.Activity
import app.util2.AppLogger
import app.util2.StatUtil
import com.galvadex.audiofun.data.model.Payment
import com.galvadex.audiofun.data.model.Result
import com.google.gson.JsonObject

suspend fun makeGooglePurchase(viewModel: BookDetailViewModel, payment: Payment, activity: Activity) {
    val gaParams = JsonObject()
    gaParams.addProperty("from_itemcode", StatUtil.currentPayPath)
    gaParams.addProperty("vid", payment.variantId)
    // A null inPrice logs null, and the price is divided by 100 before logging.
    gaParams.addProperty("in_price", payment.inPrice?.div(100))
    gaParams.addProperty("chanel", 1)
    StatUtil.recordClickEvent("tc9", null, "tc9_1_5", "", null, 0, gaParams)

    val result = viewModel.bookRepository.createOrder(payment.variantId, payment.productId)
    AppLogger.debug(tag = "", msg = "result-->$result")
    when (result) {
        is Result.Success -> {
            val orderId = result.data?.order?.id
            // The order id is set on the payment before the billing flow starts, so the flow
            // receives it. It may be null.
            payment.orderItem = orderId
            viewModel.billingManager.launchBillingFlow(activity, payment)
            gaParams.addProperty("is_success", 1)
            gaParams.addProperty("order_id", orderId)
        }
        is Result.Error -> {
          gaParams.addProperty("is_success", 0)
        }
    }
    // This event is sent for both outcomes, with is_success set to 1 or 0.
    StatUtil.recordClickEvent("tc9", null, "tc9_1_6", "", null, 0, gaParams)
}
