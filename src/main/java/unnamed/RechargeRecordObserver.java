/*
 * Handles paged results for the recharge record screen: action 0 feeds the charge record list and
 * action 1 the consumption record list. Page numbers live in the activity's pages list, one entry
 * per load type, indexed by loadDataType - 1, so loadDataType must be at least 1 and within the
 * list. Each result first dismisses the loading dialog and stops the refresh layout's spinner. On
 * success page 1 replaces the list and other pages append to it; on failure the stored page number
 * falls back by one.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.data.model.Result;
import com.galvadex.audiofun.data.model.UserChargeRecordBean;
import com.galvadex.audiofun.data.model.UserChargeRecordPoint;
import com.galvadex.audiofun.ui.activity.RechargeRecordActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.tracking.ViewIds;
import app.adapter.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class RechargeRecordObserver<T> implements Observer {
    public final int action;
    /**
     * Must be a RechargeRecordActivity; its pages, loadDataType and two adapters are the shared
     * state read and written here.
     */
    public final Object activity;

    public RechargeRecordObserver(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Holds the sign of the decremented page compared with 1 (-1, 0 or 1); only a negative
        // value resets the entry.
        int compare;
        int action = this.action;
        if (action == 0) {
            Result result = (Result) value;
            ((RechargeRecordActivity) this.activity).dismissLoadingDialog();
            if (result instanceof Result.Success) {
                // Reads the page being loaded for the current type; with loadDataType 2 this is
                // pages.get(1).
                Integer page = ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1);
                // Page 1 finishes the refresh. Any other page number, or a null entry, finishes
                // the load-more.
                if (page == null || page.intValue() != 1) {
                    ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishLoadMore();
                } else {
                    ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishRefresh();
                }
                UserChargeRecordBean userChargeRecordBean = (UserChargeRecordBean) ((Result.Success) result).getData();
                // A success without data still stops the spinner but leaves the list unchanged.
                if (userChargeRecordBean != null) {
                    Integer page2 = ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1);
                    // Page 2 or higher, or a null entry, appends this batch to the adapter; page
                    // 1, handled below, replaces the whole list.
                    if (page2 == null || page2.intValue() != 1) {
                        GenericListAdapter genericListAdapter = ((RechargeRecordActivity) this.activity).chargeRecordAdapter;
                        if (genericListAdapter != null) {
                            List<UserChargeRecordPoint> point_list = userChargeRecordBean.getPoint_list();
                            // A null point_list is replaced by an empty list before it reaches the
                            // adapter.
                            genericListAdapter.addItems(point_list == null ? kotlin.collections.CollectionsKt.emptyList() : point_list);
                            return;
                        }
                        // With no adapter set, throwUninitializedPropertyAccessException receives the field
                        // name and throws UninitializedPropertyAccessException.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mChargeRecordAdapter");
                        throw null;
                    }
                    // Page 1: setItems replaces any earlier rows with just this batch.
                    GenericListAdapter genericListAdapter2 = ((RechargeRecordActivity) this.activity).chargeRecordAdapter;
                    if (genericListAdapter2 != null) {
                        List<UserChargeRecordPoint> point_list2 = userChargeRecordBean.getPoint_list();
                        genericListAdapter2.setItems(point_list2 == null ? kotlin.collections.CollectionsKt.emptyList() : point_list2);
                        return;
                    }
                    // Same exception as in the append branch when chargeRecordAdapter was never
                    // assigned.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mChargeRecordAdapter");
                    throw null;
                }
                return;
            }
            // Failure path: the spinner is stopped by the same page test as on success before the
            // page number is rolled back.
            Integer page3 = ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1);
            if (page3 == null || page3.intValue() != 1) {
                ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishLoadMore();
            } else {
                ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishRefresh();
            }
            // pageList is the activity's own list, so set() updates the shared page number in
            // place.
            ArrayList<Integer> pageList = ((RechargeRecordActivity) this.activity).pages;
            int index = ((RechargeRecordActivity) this.activity).loadDataType - 1;
            // Rolls the page number back by one; a failed load of page 3 leaves 2. The entry must
            // not be null here, or unboxing throws NullPointerException.
            pageList.set(index, Integer.valueOf(pageList.get(index).intValue() - 1));
            // Re-reads the entry after the set: a failed page 1 becomes 0 here and the check below
            // puts it back to 1, so after this path the entry is at least 1.
            int intValue = ((Number) ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1)).intValue();
            if (intValue < 1) {
                compare = -1;
            } else if (intValue == 1) {
                compare = 0;
            } else {
                compare = 1;
            }
            if (compare < 0) {
                ((RechargeRecordActivity) this.activity).pages.set(((RechargeRecordActivity) this.activity).loadDataType - 1, 1);
            }
        } else if (action == 1) {
            // Same flow as action 0, but against consumptionRecordAdapter.
            Result result2 = (Result) value;
            ((RechargeRecordActivity) this.activity).dismissLoadingDialog();
            if (result2 instanceof Result.Success) {
                Integer page4 = ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1);
                if (page4 == null || page4.intValue() != 1) {
                    ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishLoadMore();
                } else {
                    ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishRefresh();
                }
                UserChargeRecordBean userChargeRecordBean2 = (UserChargeRecordBean) ((Result.Success) result2).getData();
                if (userChargeRecordBean2 != null) {
                    // Same page rule as action 0: page 1 replaces the consumption list, and any
                    // other page or a null entry appends.
                    Integer page5 = ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1);
                    if (page5 == null || page5.intValue() != 1) {
                        GenericListAdapter genericListAdapter3 = ((RechargeRecordActivity) this.activity).consumptionRecordAdapter;
                        if (genericListAdapter3 != null) {
                            List<UserChargeRecordPoint> point_list3 = userChargeRecordBean2.getPoint_list();
                            genericListAdapter3.addItems(point_list3 == null ? kotlin.collections.CollectionsKt.emptyList() : point_list3);
                            return;
                        }
                        // Throws UninitializedPropertyAccessException naming
                        // mConsumptionRecordAdapter if that adapter was never set.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mConsumptionRecordAdapter");
                        throw null;
                    }
                    GenericListAdapter genericListAdapter4 = ((RechargeRecordActivity) this.activity).consumptionRecordAdapter;
                    if (genericListAdapter4 != null) {
                        List<UserChargeRecordPoint> point_list4 = userChargeRecordBean2.getPoint_list();
                        genericListAdapter4.setItems(point_list4 == null ? kotlin.collections.CollectionsKt.emptyList() : point_list4);
                        return;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mConsumptionRecordAdapter");
                    throw null;
                }
                return;
            }
            // On failure the spinner is finished by the same page test before the rollback.
            Integer page6 = ((RechargeRecordActivity) this.activity).pages.get(((RechargeRecordActivity) this.activity).loadDataType - 1);
            if (page6 == null || page6.intValue() != 1) {
                ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishLoadMore();
            } else {
                ((SmartRefreshLayout) ((RechargeRecordActivity) this.activity).findViewById(ViewIds.mReChargeRecordSmartRefreshLayout)).finishRefresh();
            }
            // As in action 0, the counter here is decremented with a floor of 1.
            ArrayList<Integer> pageList2 = ((RechargeRecordActivity) this.activity).pages;
            int index2 = ((RechargeRecordActivity) this.activity).loadDataType - 1;
            // For example, page 1 stays 1 and page 4 becomes 3.
            pageList2.set(index2, Integer.valueOf(Math.max(1, pageList2.get(index2).intValue() - 1)));
        } else {
            throw null;
        }
    }
}
