/*
 * Buys the VIP month through the recharge page, waits for the server to verify the order, then
 * opens the records page from the Mine menu and checks each tab: recharges show the VIP entry,
 * consumption asks user/pointhistory with type 2, and the gift tab shows the coupon fetched by
 * user/coupon.
 */
package com.galvadex.audiofun.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RechargeAdapter
import com.android.billingclient.api.BillingClient
import com.galvadex.audiofun.AppDriver
import com.galvadex.audiofun.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** After a paid recharge, Mine → records lists it; the other tabs ask for spending and gift certificates. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RechargeRecordTest {

    @Test
    fun recordsListTheRechargeAndTheGiftCertificate() {
        val main = AppDriver.start()
        AppDriver.runUntil { AppDriver.server.users().isNotEmpty() }
        main.findViewById<View>(R.id.mMainCheckMine).performClick()
        AppDriver.runUntil { main.findViewById<View?>(R.id.mMineRecharge) != null }
        main.findViewById<View>(R.id.mMineRecharge).performClick()
        val page = AppDriver.follow(AudioRechargeActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as RechargeAdapter
        // The click below picks the product by its index, so the VIP month must already be listed,
        // with originalJson set.
        AppDriver.runUntil { adapter.data.any { it.productId == "audiofun.vip.month" && it.originalJson != null } }
        // Purchases go through only for products allowed here.
        BillingClient.allowPurchaseForTest("audiofun.vip.month")
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, adapter.data.indexOfFirst { it.productId == "audiofun.vip.month" })
        AppDriver.runUntil { AppDriver.server.orders().any { it.verified } }
        page.finish()

        val menu = main.findViewById<RecyclerView>(R.id.mMineMenuRecyclerView)
        val mine = menu.adapter as app.bookshelf.MineAdapter
        // The Mine entry with id 17 is the one expected to open RechargeRecordActivity, which the
        // next line follows.
        mine.getOnItemClickListener()!!.onItemClick(mine, menu, mine.data.indexOfFirst { it.id == 17 })
        val records = AppDriver.follow(RechargeRecordActivity::class.java)
        val shown = { AppDriver.texts(records.window.decorView) }
        AppDriver.runUntil { shown().contains("VIP 30 days") }
        // The consumption tab is checked only by the request it makes, not by what it shows.
        records.findViewById<View>(R.id.mReChargeRecordConsumption).performClick()
        AppDriver.runUntil { AppDriver.server.requests().any { it.endpoint == "user/pointhistory" && it.params["type"] == "2" } }
        records.findViewById<View>(R.id.mReChargeRecordLike).performClick()
        AppDriver.runUntil { shown().contains("Welcome gift") }
        assertTrue(AppDriver.server.requests().any { it.endpoint == "user/coupon" })
    }
}
