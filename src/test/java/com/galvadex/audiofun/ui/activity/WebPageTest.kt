/*
 * Follows Mine → Recharge → VIP terms into WebActivity, checks through the WebView shadow the URL
 * and the app-version header of the last load, then calls the page's closeWeb bridge method
 * directly and expects the activity to finish.
 */
package com.galvadex.audiofun.ui.activity

import android.view.View
import android.webkit.WebView
import app.activity.JsBridge
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The recharge page's VIP terms open the web page with the app's headers; the page's JSAPP__closeWeb closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebPageTest {

    @Test
    fun vipTermsLoadWithTheAppHeadersAndTheBridgeClosesThePage() {
        val main = AppDriver.start()
        main.findViewById<View>(R.id.mMainCheckMine).performClick()
        AppDriver.runUntil { main.findViewById<View?>(R.id.mMineRecharge) != null }
        main.findViewById<View>(R.id.mMineRecharge).performClick()
        val recharge = AppDriver.follow(AudioRechargeActivity::class.java)
        // The terms view can be absent until the recharge page has loaded, so the test waits for
        // it before clicking.
        AppDriver.runUntil { recharge.findViewById<View?>(app.tracking.ViewIds.mRechargeVipTerms) != null }
        recharge.findViewById<View>(app.tracking.ViewIds.mRechargeVipTerms).performClick()
        val web = AppDriver.follow(WebActivity::class.java)
        val view = shadowOf(web.findViewById<WebView>(R.id.mWebView))
        assertEquals(WebActivity.VIP_SERVICE_URL, view.lastLoadedUrl)
        assertEquals("v2.0.0", view.lastAdditionalHttpHeaders["app-version"])
        (view.getJavascriptInterface("tacoleerpay") as JsBridge).JSAPP__closeWeb("{}")
        // Checked right after the call, with no wait, so closeWeb must finish the activity on the
        // calling thread.
        assertTrue(web.isFinishing)
    }
}
