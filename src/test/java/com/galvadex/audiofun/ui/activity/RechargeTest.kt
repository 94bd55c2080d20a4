package com.galvadex.audiofun.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RechargeAdapter
import app.billing.repo.BillingRepository
import app.billing.repo.PurchaseCallback
import com.android.billingclient.api.BillingClient
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Mine → Recharge → a points product (the server's user/conf made chapter-only: the seed's lists pay_vip first,
 * and the page would offer only the VIP subscriptions). The stand-in's billing flow pays only when the test allows
 * it; only the server's gpay credits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RechargeTest {

    @Test
    fun cancelledFlowCreditsNothingAndAllowedOneIsVerifiedByTheServer() {
        AppDriver.server.userConf().getAsJsonObject("book_conf").run { remove("pay_vip"); remove("pay_book") }
        val main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        val user = AppDriver.server.users().single()
        main.findViewById<View>(R.id.mMainCheckMine).performClick()
        AppDriver.runUntil { main.findViewById<View?>(R.id.mMineRecharge) != null }
        main.findViewById<View>(R.id.mMineRecharge).performClick()
        val page = AppDriver.follow(AudioRechargeActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as RechargeAdapter
        val sku = "audiofun.points.100"
        AppDriver.runUntil { adapter.data.any { it.productId == sku && it.originalJson != null } }
        // The balance shown is the server's.
        AppDriver.runUntil { AppDriver.texts(page.window.decorView).any { it.contains(": ${user.point} ") } }
        val index = adapter.data.indexOfFirst { it.productId == sku }
        val errors = mutableListOf<Exception>()
        BillingRepository.getInstance(page.application).addPurchaseCallback(object : PurchaseCallback {
            override fun onPurchaseError(e: Exception) { errors += e }
        })
        val click = { adapter.getOnItemClickListener()!!.onItemClick(adapter, list, index) }

        click()  // the stand-in answers "user cancelled"
        AppDriver.runUntil { errors.any { it.message == "USER_CANCELED" } }
        assertEquals(100, user.point)
        BillingClient.allowPurchaseForTest(sku)
        click()
        AppDriver.runUntil { AppDriver.server.orders().size == 2 && AppDriver.server.orders()[1].verified }
        // Only the paid flow's order went to the server's check; the cancelled one credited nothing.
        val orders = AppDriver.server.orders()
        assertFalse(orders[0].verified)
        assertEquals(listOf(orders[1].id), AppDriver.server.requests().filter { it.endpoint == "book/gpay" }.map { it.params["order_id"] })
        assertEquals(200, user.point)
        // The purchase is consumed, and the user is read again: the page shows the new balance.
        AppDriver.runUntil { AppDriver.texts(page.window.decorView).any { it.contains(": 200 ") } }
    }
}
