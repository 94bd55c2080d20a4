/*
 * Turns a click on a row view of a BaseQuickAdapter into a call to the adapter's registered item
 * or item-child listener, after converting the holder's adapter position into a data position. The
 * holder's position is read inside onClick, not when the listener is built, so it reflects moves
 * and removals made since binding.
 */
package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Click handler for adapter rows. Action 0 forwards to the adapter's item click listener, and
 * action 1 to its item child click listener.
 */
public final class AdapterItemClickListener implements View.OnClickListener {
    public final int action;
    public final Object adapter;
    /**
     * Cast to BaseViewHolder on every click.
     */
    public final Object holder;

    public AdapterItemClickListener(int action, Object adapter, Object holder) {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int headerCount;
        int headerCount2;
        switch (this.action) {
            case 0:
                int adapterPosition = ((BaseViewHolder) this.holder).getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, reported when the holder is not bound to a
                // position; the click is then dropped so no listener receives a negative index.
                if (adapterPosition != -1) {
                    if (((BaseQuickAdapter) this.adapter).hasHeaderLayout()) {
                        headerCount = 1;
                    } else {
                        headerCount = 0;
                    }
                    // With a header layout, one row is subtracted before the listener sees the
                    // position. For example, adapter position 3 is passed on as 2.
                    int position = adapterPosition - headerCount;
                    BaseQuickAdapter quickAdapter = (BaseQuickAdapter) this.adapter;
                    // Throws NullPointerException naming "v" if a null view arrives, before any
                    // listener runs.
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "v");
                    OnItemClickListener listener = quickAdapter.getOnItemClickListener();
                    // Without a registered listener the click is ignored.
                    if (listener != null) {
                        listener.onItemClick(quickAdapter, view, position);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int adapterPosition2 = ((BaseViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition2 != -1) {
                    if (((BaseQuickAdapter) this.adapter).hasHeaderLayout()) {
                        headerCount2 = 1;
                    } else {
                        headerCount2 = 0;
                    }
                    // Same header offset as action 0: with a header, adapter position 1 becomes
                    // data position 0.
                    int position2 = adapterPosition2 - headerCount2;
                    BaseQuickAdapter quickAdapter2 = (BaseQuickAdapter) this.adapter;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "v");
                    OnItemChildClickListener listener2 = quickAdapter2.getOnItemChildClickListener();
                    if (listener2 != null) {
                        listener2.onItemChildClick(quickAdapter2, view, position2);
                        return;
                    }
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
