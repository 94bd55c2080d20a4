/*
 * Shows a URL in a WebView screen, with optional custom request headers, and connects the page to
 * in-app billing. Callers use start or startWithHeaders, which put the URL and the JSON-encoded
 * headers into the intent. initViews configures the WebView and installs JsBridge as
 * "tacoleerpay". It then decodes the headers into the shared extraHeaders map and loads the page.
 * Purchase results come back through onResult and are handed to the page as a JavaScript call. The
 * billing listener added in initViews is removed in onDestroy, so those two calls must stay
 * paired.
 */
package com.galvadex.audiofun.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.viewModels

import app.billing.repo.BillingRepository
import app.billing.repo.PurchaseCallback
import app.activity.BaseActivity
import app.activity.EmptyValueCallback
import app.activity.JsBridge
import app.activity.WebActivityCloseListener
import app.activity.WebLoadingObserver
import app.activity.WebProgressClient
import app.activity.WebViewClientImpl
import app.audio.read.ReadTxtViewModel
import app.util2.DeviceUtils
import app.util2.GsonUtils
import app.util2.ScreenUtils
import app.util2.StatUtil

import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.R
import com.galvadex.audiofun.ui.dialog.ShowTipsDialog

import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject


import org.json.JSONObject

import java.lang.reflect.Type

class WebActivity : BaseActivity(), PurchaseCallback {

    // view
    var tipsDialog: ShowTipsDialog? = null

    // viewModel
    val viewModel: ReadTxtViewModel by viewModels { MediaSessionCompat.b(this) }

    companion object {

        // Url定义
        const val BASE_URL = "https://api.webhost.example/"

        /**
         * Runs once, when WebActivity's class is initialized, so DeviceUtils.ensureLoaded has run
         * before start or startWithHeaders can be called.
         */
        init {
            DeviceUtils.ensureLoaded()
        }

        /**
         * These are built from BASE_URL when the companion initializes; the two vars can be
         * reassigned, and the new value affects every later caller.
         */
        var PRIVACY_POLICY_URL = BASE_URL + "site/pageurl?type=privacypolicy&lang=sp"
        var TERMS_URL = BASE_URL + "site/pageurl?type=termsofservices&lang=sp"
        val VIP_SERVICE_URL = BASE_URL + "site/pageurl?type=vipservice&lang=sp"

        /**
         * Lives in the companion, so all WebActivity instances share it. Each initViews that has a
         * URL clears and refills it, so a newer instance replaces an older one's headers.
         */
        var extraHeaders = mutableMapOf<String, String>()


        fun start(context: Context, url: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java).apply {
                    putExtra("KEY_URL", url)
                }
            )
        }

        /**
         * The headers are serialized with GsonUtils and decoded in initViews through
         * HeaderMapType; for example, {"token":"t1"} travels as the KEY_HEADER string extra.
         */
        fun startWithHeaders(
            context: Context,
            url: String,
            headers: Map<String, String>
        ) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("KEY_URL", url)
            intent.putExtra("KEY_HEADER", GsonUtils.toJson(headers))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun initViews() {

        // Registers this activity for purchase results. onDestroy removes it, so the repository
        // does not keep the finished activity.
        BillingRepository.getInstance(AudioBookApp.getInstance()).addListener(this)

        // WebView初始化
        findViewById<WebView>(R.id.mWebView).apply {
            // 去除滚动条
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false

            // 取消WebView的越界滚动效果
            overScrollMode = View.OVER_SCROLL_NEVER

            // 排版适应屏幕（宽）
            settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                loadWithOverviewMode = true
                useWideViewPort = true
                // 禁止系统多窗口模式
                setSupportMultipleWindows(false)
                javaScriptCanOpenWindowsAutomatically = true
                //提高渲染的优先级
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                // 缓存
                cacheMode = WebSettings.LOAD_NO_CACHE
                // 开启或禁用数据库API，默认是禁用的
                databaseEnabled = true
                // 关闭Zoom
                setSupportZoom(false)
                // 启用或禁用访问内容URL
                allowContentAccess = true
                // 启用或禁用插件，默认是禁用的.
                pluginState = WebSettings.PluginState.ON


                javaScriptEnabled = true
                domStorageEnabled = true

                displayZoomControls = false
                builtInZoomControls = false
                @Suppress("DEPRECATION")
                textZoom = 100
                @Suppress("DEPRECATION")
                allowFileAccess = true

                savePassword = false

                // 设置UA
                userAgentString += " TacoleerApp/v2.0.0"

                loadsImagesAutomatically = true
            }

            // 关闭WebView中文件访问
            try {
                // Runs after the settings block above, so these file-access values are the ones in
                // effect. Any exception in the try is only printed, and setup continues.
                settings.apply {
                    allowFileAccess = false
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false

                }
                // 隐藏限制功能
                removeJavascriptInterface("accessibility")
                removeJavascriptInterface("accessibilityTraversal")
                removeJavascriptInterface("searchBoxJavaBridge_")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Page scripts reach the JsBridge methods through the global object tacoleerpay.
            addJavascriptInterface(JsBridge(this@WebActivity), "tacoleerpay")
        }

        // Both clients are set before loadUrl below, so they receive events from the first page
        // load.
        findViewById<WebView>(R.id.mWebView).webChromeClient = WebProgressClient(this)
        findViewById<WebView>(R.id.mWebView).webViewClient = WebViewClientImpl(this)

        // Because the activity is the lifecycle owner, updates stop once it is destroyed.
        viewModel.loading.observe(this, WebLoadingObserver(this))

        // 关闭点击事件
        findViewById<View>(R.id.mWebViewBack).setOnClickListener(WebActivityCloseListener(this))

        // webView的title
        findViewById<View>(R.id.toolbar).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        // 获取url
        val url = intent.getStringExtra("KEY_URL")
        // 获取Header
        val headerJson = intent.getStringExtra("KEY_HEADER")
        // With no KEY_URL extra, nothing is loaded or recorded, and extraHeaders keeps its
        // previous contents.
        if (url != null) {
            // Clearing first drops headers left over from an earlier WebActivity, since the map is
            // shared.
            extraHeaders.clear()
            var hasHeader = false
            if (headerJson != null) {
                val type: Type = HeaderMapType().type
                // Decodes the KEY_HEADER JSON; for example, {"token":"t1"} becomes a one-entry
                // map.
                val headerMap: Map<String, String> = GsonUtils.gson.fromJson(headerJson, type)
                extraHeaders.putAll(headerMap.toMap())
                // These are set after putAll, so they override any caller header with the same
                // name. For example, {"app-id":"x","token":"t1"} loads with app-id bb-1,
                // app-version v2.0.0 and token t1.
                extraHeaders["app-id"] = "bb-1"
                extraHeaders["app-version"] = "v2.0.0"
                findViewById<WebView>(R.id.mWebView).loadUrl(url, extraHeaders)
                hasHeader = true
            }
            // Without a header extra, the page still receives the app-id and app-version headers.
            if (!hasHeader) {
                extraHeaders["app-id"] = "bb-1"
                extraHeaders["app-version"] = "v2.0.0"
                findViewById<WebView>(R.id.mWebView).loadUrl(url, extraHeaders)
            }

            // A Gson JsonObject that carries the loaded URL as the stat event's value.
            val hashMap = JsonObject()
            hashMap.addProperty("url", url)
            StatUtil.recordClickEvent("tc9", "tc9_1", "tc9_1_12", "", value = hashMap)
        }
    }


    /**
     * 支付结果回调
     */
    override fun onResult(type: Int, result: Purchase?) {
        // A null purchase is ignored, and the page gets no call.
        if (result != null) {
            val orderId = result.orderId
            // 订单号作为JS字符串字面量传入
            val msg = "APPJS__succNativePay(${JSONObject.quote(orderId)},)"
            // Runs the script in the currently loaded page; its return value goes to
            // EmptyValueCallback.
            findViewById<WebView>(R.id.mWebView).evaluateJavascript(msg, EmptyValueCallback)
        }
    }

    /**
     * Billing errors are not forwarded to the page.
     */
    override fun onError(e: Exception) {
        // Nothing
    }


    /**
     * 取消支付结果回调
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addListener in initViews.
        BillingRepository.getInstance(AudioBookApp.getInstance()).removeListener(this)
    }
}
