/*
 * Shows a user's recharge, consumption and gift-certificate records in one RecyclerView, swapping
 * among three adapters as the three tab views are tapped. loadDataType (1 to 3) is the shared
 * state. It decides which adapter is attached, which view model call loadPage makes, and which
 * slot of pages supplies the value passed as offset. A tab switch sets loadDataType first and then
 * shows that type's adapter. A request is made only if that adapter is empty, so revisiting a tab
 * keeps its rows. Results come back through three LiveData observers. bindRecordItem formats a
 * UserChargeRecordPoint row, with its wording and signs chosen by the current type.
 */
package com.galvadex.audiofun.ui.activity

import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.UserChargeRecordPoint
import com.galvadex.audiofun.data.model.UserGiftCertificatePoint
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.activity.BaseActivity
import app.activity.ChargeRecordAdapter
import app.activity.GiftCertificateRecordAdapter
import app.activity.RechargeRecordAdapter
import app.activity.RechargeRecordObserver
import app.activity.RechargeRefreshListener
import app.adapter.GenericListAdapter
import app.audio.read.RechargeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.RechargeRecordObserver as RechargeRecordListObserver

class RechargeRecordActivity : BaseActivity(), View.OnClickListener {

    val viewModel: RechargeViewModel by viewModels { MediaSessionCompat.b(this) }
    /**
     * The recharge and consumption adapters hold the same item type and differ only in which
     * adapter class fills them.
     */
    lateinit var chargeRecordAdapter: GenericListAdapter<UserChargeRecordPoint>
    lateinit var consumptionRecordAdapter: GenericListAdapter<UserChargeRecordPoint>
    lateinit var giftCertificateAdapter: GenericListAdapter<UserGiftCertificatePoint>

    /**
     * Must be assigned before showRecordType or loadPage is called, because both read this field
     * rather than a parameter.
     */
    @JvmField
    var loadDataType: Int = TYPE_RECHARGE
    @JvmField
    val pages = arrayListOf(1, 1, 1)

    override fun getLayoutId(): Int {
        return R.layout.activity_rechargerecord
    }

    override fun isStatusBarDarkFont(): Boolean = true

    override fun initViews() {
        // All tabs are cleared and then recharge is selected, matching the initial loadDataType of
        // TYPE_RECHARGE.
        resetTabs()
        findViewById<TextView>(R.id.mReChargeRecordRecharge).isSelected = true
        findViewById<SmartRefreshLayout>(R.id.mReChargeRecordSmartRefreshLayout).setOnRefreshLoadMoreListener(RechargeRefreshListener(this))
        findViewById<RecyclerView>(R.id.mReChargeRecordRecyclerView).layoutManager = LinearLayoutManager(this)
        // All three adapters inflate the same row layout, item_recharge_record.
        chargeRecordAdapter = RechargeRecordAdapter(this, this, R.layout.item_recharge_record)
        consumptionRecordAdapter = ChargeRecordAdapter(this, this, R.layout.item_recharge_record)
        giftCertificateAdapter = GiftCertificateRecordAdapter(this, this, R.layout.item_recharge_record)
        findViewById<RecyclerView>(R.id.mReChargeRecordRecyclerView).adapter = chargeRecordAdapter
        findViewById<ImageView>(R.id.mReChargeRecordClose).setOnClickListener(this)
        findViewById<TextView>(R.id.mReChargeRecordRecharge).setOnClickListener(this)
        findViewById<TextView>(R.id.mReChargeRecordConsumption).setOnClickListener(this)
        findViewById<TextView>(R.id.mReChargeRecordLike).setOnClickListener(this)
        // Point records and coupon records share one observer class, told apart by the first
        // argument (0 or 1). Gift certificates use a separate observer.
        viewModel.pointRecordsLiveData.observe(this, RechargeRecordListObserver<Any>(0, this))
        viewModel.couponRecordsLiveData.observe(this, RechargeRecordListObserver<Any>(1, this))
        viewModel.giftCertificatesLiveData.observe(this, RechargeRecordObserver(this))
        showLoadingDialog()
        // On first open this is pages[0], so the recharge list is requested starting with 1.
        loadPage(pages[loadDataType - TYPE_RECHARGE])
    }

    private fun showRecordType(loadType: Int) {
        if (loadType == TYPE_RECHARGE) {
            findViewById<RecyclerView>(R.id.mReChargeRecordRecyclerView).adapter = chargeRecordAdapter
            // Rows already loaded are shown as they are. Only an empty adapter triggers the
            // loading dialog and a fetch. The pages index uses loadDataType, which equals loadType
            // for every caller in onClick.
            if (chargeRecordAdapter.itemCount <= 0) {
                showLoadingDialog()
                loadPage(pages[loadDataType - TYPE_RECHARGE])
            }
        } else if (loadType == TYPE_CONSUMPTION) {
            findViewById<RecyclerView>(R.id.mReChargeRecordRecyclerView).adapter = consumptionRecordAdapter
            if (consumptionRecordAdapter.itemCount <= 0) {
                showLoadingDialog()
                loadPage(pages[loadDataType - TYPE_RECHARGE])
            }
        } else if (loadType == TYPE_GIFT_CERTIFICATE) {
            findViewById<RecyclerView>(R.id.mReChargeRecordRecyclerView).adapter = giftCertificateAdapter
            if (giftCertificateAdapter.itemCount <= 0) {
                showLoadingDialog()
                loadPage(pages[loadDataType - TYPE_RECHARGE])
            }
        }
    }

    fun loadPage(offset: Int) {
        // Gift certificates come from a coupon call that takes no type. Recharge (1) and
        // consumption (2) share one call that receives loadDataType. Each call asks for 15 items.
        if (loadDataType == TYPE_GIFT_CERTIFICATE) {
            viewModel.launchUserCouponCoroutine(offset, PAGE_SIZE)
        } else {
            viewModel.launchUserPointStoryCoroutine(loadDataType, offset, PAGE_SIZE)
        }
    }

    override fun onClick(v: View) {
        // Each branch looks up its view again and compares it with the clicked one. Views do not
        // override equals, so these are identity checks.
        when (v) {
            findViewById<ImageView>(R.id.mReChargeRecordClose) -> {
                finish()
            }
            findViewById<TextView>(R.id.mReChargeRecordRecharge) -> {
                // The type is set before showRecordType, because loadPage reads the field to
                // choose its request.
                loadDataType = TYPE_RECHARGE
                showRecordType(loadDataType)
                // Clearing all three flags and then selecting the tapped view leaves exactly one
                // tab selected.
                resetTabs()
                findViewById<TextView>(R.id.mReChargeRecordRecharge).isSelected = true
            }

            findViewById<TextView>(R.id.mReChargeRecordConsumption) -> {
                loadDataType = TYPE_CONSUMPTION
                showRecordType(loadDataType)
                resetTabs()
                findViewById<TextView>(R.id.mReChargeRecordConsumption).isSelected = true
            }

            findViewById<TextView>(R.id.mReChargeRecordLike) -> {
                loadDataType = TYPE_GIFT_CERTIFICATE
                showRecordType(loadDataType)
                resetTabs()
                findViewById<TextView>(R.id.mReChargeRecordLike).isSelected = true
            }
        }
    }

    private fun resetTabs() {
        findViewById<TextView>(R.id.mReChargeRecordRecharge).isSelected = false
        findViewById<TextView>(R.id.mReChargeRecordConsumption).isSelected = false
        findViewById<TextView>(R.id.mReChargeRecordLike).isSelected = false
    }

    companion object {
        private const val TYPE_RECHARGE: Int = 1
        private const val TYPE_CONSUMPTION: Int = 2
        private const val TYPE_GIFT_CERTIFICATE: Int = 3
        private const val PAGE_SIZE = 15

        /**
         * Fills one recycled row. Every branch below sets both the text and the visibility of the
         * views it touches, so no value from a previous row survives.
         */
        fun bindRecordItem(activity: RechargeRecordActivity,
                           convertView: View,
                           bean: UserChargeRecordPoint) {
            // This text is used only when the record has no title and no named product.
            val nullTitle = (if (activity.loadDataType == TYPE_CONSUMPTION) {
                activity.resources.getString(R.string.default_consumption_slogin)
            } else if (activity.loadDataType == TYPE_GIFT_CERTIFICATE) {
                activity.resources.getString(R.string.gift_certificate)
            } else {
                activity.resources.getString(R.string.default_charge_slogin)
            })
            // The name is chosen in order: a non-empty title, then the name of the first product
            // in ext_data, then the per-type default. A first product with a null name also falls
            // through to the default.
            convertView.findViewById<TextView>(R.id.itemRechargeRecordName).text =
                    bean.title.takeUnless { it.isNullOrEmpty() } ?: (bean.ext_data?.products?.takeUnless { it.isNullOrEmpty() }?.get(0)?.name ?: nullTitle)
            // create_time is in seconds and is scaled to milliseconds. A null time becomes 0,
            // which formats as the epoch day in the device's default time zone.
            convertView.findViewById<TextView>(R.id.itemRechargeRecordTime).text = SimpleDateFormat("yyyy-MM-dd").format(Date((bean.create_time?:0) * 1000))
            // A nonzero duration is shown as "duration unit" with no sign. Otherwise the points
            // carry a sign: point 50 reads "+ 50 …" on the recharge tab and "- 50 …" on the other
            // tabs.
            convertView.findViewById<TextView>(R.id.itemRechargeRecordAmount).text = if (bean.duration != 0) "${bean.duration} ${bean.duration_unit?:""}" else if (activity.loadDataType == TYPE_RECHARGE) "+ ${bean.point} ${activity.resources.getString(R.string.point_coupon)}" else "- ${bean.point} ${activity.resources.getString(R.string.point_coupon)}"
            // A coupon of 0 gives an empty string, which hides the balance view. Coupon 5 on the
            // recharge tab shows "+ 5" followed by the gift-certificate label.
            with(if (bean.coupon != 0) "${bean.coupon} ${activity.resources.getString(R.string.gift_certificate)}" else "") {
                if (isEmpty()) {
                    convertView.findViewById<TextView>(R.id.itemRechargeRecordBalance).visibility = View.GONE
                } else {
                    convertView.findViewById<TextView>(R.id.itemRechargeRecordBalance).visibility = View.VISIBLE
                    convertView.findViewById<TextView>(R.id.itemRechargeRecordBalance).text = (if (activity.loadDataType == TYPE_RECHARGE) "+ " else "- ") + this
                }
            }
        }
    }
}
