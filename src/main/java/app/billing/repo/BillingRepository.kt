package app.billing.repo

import android.app.Activity
import android.app.Application
import android.util.Log
import app.book.db.BaseDao
import app.data.remote.book.verifyPurchase
import app.network.NetworkModule
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.AugmentedSkuDetails
import com.galvadex.audiofun.data.model.BillingPayment
import com.galvadex.audiofun.data.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Google Play Billing for the recharge and VIP products. Sku details are kept in Room (BaseDao), so
 * the screens can copy their originalJson onto the payment options. A purchase grants nothing by
 * itself: it is first checked by the server (book/gpay), then consumed (in-app) or acknowledged
 * (subscription), and only then are the entitlements disbursed and the callbacks told.
 */
class BillingRepository private constructor(val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    private val playStoreBillingClient: BillingClient =
        BillingClient.newBuilder(application).enablePendingPurchases().setListener(this).build()
    private val localCacheBillingClient = NetworkModule.provideDatabase(application)
    private val scope = CoroutineScope(Job() + NetworkModule.dispatcherProvider.io)
    private val purchaseCallbacks = CopyOnWriteArraySet<PurchaseCallback>()

    private var productIds: List<String> = emptyList()
    private var vipProductIds: List<String> = emptyList()

    /** The payment of the running billing flow; its orderId goes to the server with the purchase. */
    private var payment: BillingPayment? = null

    fun getSkuDetailsDao(): BaseDao = localCacheBillingClient.getBaseDao()

    val skuDetailsDao: BaseDao
        @JvmName("skuDetailsDaoRef") get() = getSkuDetailsDao()

    fun startDataSourceConnections() {
        connectToPlayBillingService()
    }

    private fun connectToPlayBillingService(): Boolean {
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
        } else {
            Log.d(LOG_TAG, billingResult.debugMessage)
        }
    }

    override fun onBillingServiceDisconnected() {
        connectToPlayBillingService()
    }

    /** Queries the details of every product and VIP id saved so far. */
    fun querySkuDetails() {
        queryInAppSkuDetails(productIds)
        querySubsSkuDetails(vipProductIds)
    }

    fun saveProductIds(ids: List<String>) {
        productIds = ids
        queryInAppSkuDetails(ids)
    }

    fun saveVipProductIds(ids: List<String>) {
        vipProductIds = ids
        querySubsSkuDetails(ids)
    }

    fun queryInAppSkuDetails(skus: List<String>) = querySkuDetailsAsync(BillingClient.SkuType.INAPP, skus)

    fun querySubsSkuDetails(skus: List<String>) = querySkuDetailsAsync(BillingClient.SkuType.SUBS, skus)

    /** The answer is stored in Room, one row per sku. */
    private fun querySkuDetailsAsync(skuType: String, skus: List<String>) {
        if (skus.isEmpty()) return
        connectToPlayBillingService()
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build()
        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                skuDetailsList?.forEach {
                    val json = JSONObject(it.originalJson)
                    getSkuDetailsDao().insert(
                        AugmentedSkuDetails(true, it.sku, it.type, it.price, json.optString("title"),
                            json.optString("description"), it.originalJson)
                    )
                }
            } else {
                Log.e(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    fun getAugmentedSkuDetails() = AugmentedSkuQuery(this).invoke()

    /**
     * Starts Google Play for the payment's sku. [web] is set when a web page started the payment
     * (its order was created there); the purchase goes through the same checks.
     */
    fun launchBillingFlow(activity: Activity, payment: BillingPayment, web: Boolean = false) {
        val payJson = payment.payJson
        if (payJson == null) {
            Log.e(LOG_TAG, "no sku details for the payment, web=$web")
            return
        }
        this.payment = payment
        connectToPlayBillingService()
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(payJson)).build()
        playStoreBillingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { verifyPurchase(it) }
            // ReadTxtActivity tells a cancel from other errors by this message.
            BillingClient.BillingResponseCode.USER_CANCELED -> notifyError(Exception("USER_CANCELED"))
            else -> notifyError(Exception(billingResult.debugMessage))
        }
    }

    /** The server checks the purchase against its order; only its success lets the purchase through. */
    private fun verifyPurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        val orderId = payment?.orderId ?: ""
        scope.launch {
            val remoteSource = AudioBookApp.getInstance().getRepository().remoteSource
            when (val result = remoteSource.verifyPurchase(purchase.originalJson, purchase.signature, orderId)) {
                is Result.Success -> {
                    if (getSkuDetailsDao().findBySku(purchase.sku)?.type == BillingClient.SkuType.SUBS) {
                        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        playStoreBillingClient.acknowledgePurchase(params, AcknowledgeListener(purchase, this@BillingRepository))
                    } else {
                        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        playStoreBillingClient.consumeAsync(params, ConsumeListener(purchase, this@BillingRepository))
                    }
                }
                is Result.Error -> notifyError(result.exception)
            }
        }
    }

    /** The server has credited the purchase: the user (points, VIP) is read again and the callbacks told. */
    fun disburseEntitlements(purchase: Purchase) {
        AudioBookApp.getInstance().getConfigManager().refreshUser()
        notifyListeners(1, purchase)
    }

    fun notifyListeners(code: Int, purchase: Purchase?) {
        AudioBookApp.getInstance().mainHandler.post {
            purchaseCallbacks.forEach { it.onResult(code, purchase) }
        }
    }

    private fun notifyError(e: Exception) {
        AudioBookApp.getInstance().mainHandler.post {
            purchaseCallbacks.forEach { it.onError(e) }
        }
    }

    fun addPurchaseCallback(callback: PurchaseCallback) {
        purchaseCallbacks.add(callback)
    }

    fun removePurchaseCallback(callback: PurchaseCallback) {
        purchaseCallbacks.remove(callback)
    }

    fun setPurchaseCallback(callback: PurchaseCallback) = addPurchaseCallback(callback)

    fun unsetPurchaseCallback(callback: PurchaseCallback) = removePurchaseCallback(callback)

    fun addListener(callback: PurchaseCallback) = addPurchaseCallback(callback)

    fun removeListener(callback: PurchaseCallback) = removePurchaseCallback(callback)

    companion object Factory {
        private const val LOG_TAG = "BillingRepository"

        @Volatile
        private var INSTANCE: BillingRepository? = null

        @JvmStatic
        fun getInstance(application: Application): BillingRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
            }
    }
}
