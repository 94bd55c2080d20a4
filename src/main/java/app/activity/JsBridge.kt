/*
 * Exposes methods to JavaScript running in WebActivity's WebView; they are reachable under these
 * exact names through @JavascriptInterface. closeWeb finishes the activity. startNativePay parses
 * product JSON and runs BuyForWebCoroutine in the view model's scope. succPay refreshes the user,
 * notifies billing listeners, records a click event and logs a purchase.
 */
package app.activity

import android.os.Bundle
import android.webkit.JavascriptInterface
import app.audio.read.BuyForWebCoroutine
import app.billing.repo.BillingRepository
import app.util2.AppLogger
import app.util2.GsonUtils
import app.util2.StatUtil
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.JsForAppSuccessBuyBean
import com.galvadex.audiofun.ui.activity.WebActivity
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.Currency
import org.json.JSONObject

class JsBridge(val activity:WebActivity) {
    @JavascriptInterface
    fun JSAPP__closeWeb(infoJson: String){
        AppLogger.error("AndroidJs","JSAPP__closeWeb-->$infoJson")
        activity.finish()
    }

    @JavascriptInterface
    fun JSAPP__startNativePay(productJson: String){
        AppLogger.error("AndroidJs","JSAPP__startNativePay-->$productJson")
        val webGooglePlayProduct = GsonUtils.fromJson(productJson,JsForAppSuccessBuyBean::class.java)
        // product_type 3 passes true. If the JSON is missing or fails to parse, this gives false
        // and empty strings for product and order ids.
        val buy = BuyForWebCoroutine(activity.viewModel,
            webGooglePlayProduct?.product_type == 3,
            webGooglePlayProduct?.product_id?:"",
            webGooglePlayProduct?.order_id?:"",
            activity)
        // Launched in viewModelScope, so the purchase coroutine is cancelled when the view model
        // is cleared.
        activity.viewModel.viewModelScope.launch { buy.run() }
    }

    @JavascriptInterface
    fun JSAPP__succPay(infoJson:String){
        AppLogger.error("AndroidJs","JSAPP__succPay-->$infoJson")
        activity.viewModel.userRepository.refreshUser()
        BillingRepository.getInstance(AudioBookApp.getInstance()).notifyListeners(1,null)
        StatUtil.recordClickEvent(
            "tc9",
            "tc9_1",
            "tc9_1_14",
            "",
            eventParams = com.google.gson.JsonObject().apply {
                addProperty("pay_info",infoJson)
            }
        )
        // Any exception is swallowed, for example malformed JSON or a missing in_price. The
        // purchase log is then skipped, but the refresh, notify and click event above have already
        // run.
        try {
            val json = JSONObject(infoJson)
            val bundle = Bundle()
            val pid = json.optString("product_id")
            // The "parameters" entry is added only for a non-empty product_id; otherwise the
            // bundle stays empty.
            if (pid.isNotEmpty()) {
                bundle.putString("parameters", json.getString("product_id"))
            }
            // in_price is divided by 100 and logged in USD; for example, in_price 499 becomes
            // 4.99.
            AudioBookApp.instance.eventLogger.logPurchase(
                BigDecimal((json.getDouble("in_price")/100).toString()),
                Currency.getInstance("USD"),
                bundle
            )

        } catch (ignore: Exception) {
        }
    }
}
