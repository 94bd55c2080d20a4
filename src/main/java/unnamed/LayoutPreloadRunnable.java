package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

/**
 * Kind 0 handles a linear layout and kind 1 a staggered grid. When the last laid-out position is
 * not the final item, mNextLoadEnable is set to true.
 */
public final class LayoutPreloadRunnable implements Runnable {
    public final int kind;
    public final Object adapter;
    public final Object layoutManager;

    public LayoutPreloadRunnable(int kind, Object adapter, Object layoutManager) {
        this.kind = kind;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void run() {
        // -1 stands for no visible item. With zero items, lastPosition + 1 is 0, which matches a
        // count of 0.
        int lastPosition = -1;
        int fillsList = 0;
        switch (this.kind) {
            case 0:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.layoutManager;
                lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // For example, a last position of 9 matches an item count of 10. The second condition
                // must also hold for the list to count as filled.
                if (lastPosition + 1 == ((BaseLoadMoreModule) this.adapter).baseQuickAdapter.getItemCount() && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    fillsList = 1;
                }
                // mNextLoadEnable is only ever set to true here and never reset.
                if (fillsList == 0) {
                    ((BaseLoadMoreModule) this.adapter).mNextLoadEnable = true;
                    return;
                }
                return;
            case 1:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.layoutManager;
                int spanCount = staggeredGridLayoutManager.getSpanCount();
                int[] positions = new int[spanCount];
                // Each span contributes one position to the array.
                staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(positions);
                // largest position reported by the spans
                if (positions.length != 0) {
                    for (int position : positions) {
                        if (position > lastPosition) {
                            lastPosition = position;
                        }
                    }
                }
                // Unlike the linear case, only the position is compared. For example, a maximum of
                // 4 with an item count of 5 leaves mNextLoadEnable unchanged.
                if (lastPosition + 1 != ((BaseLoadMoreModule) this.adapter).baseQuickAdapter.getItemCount()) {
                    ((BaseLoadMoreModule) this.adapter).mNextLoadEnable = true;
                    return;
                }
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
