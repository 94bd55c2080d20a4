/*
 * Scroll listener that tracks the first and last visible adapter positions. It calls
 * OnItemVisibleListener once for each position that newly enters the visible range. onScrolled
 * reads the range from a linear or grid layout manager and passes it to updateRange, which
 * compares it with the stored range. reset clears that range so everything visible is reported
 * again, and it registers an AdapterChangeObserver on the current adapter.
 */
package app.reader.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class VisibleRangeListener extends RecyclerView.OnScrollListener {

    public int firstVisible = -1;
    public int lastVisible = -1;
    public OnItemVisibleListener callback;

    public VisibleRangeListener(OnItemVisibleListener callback) {
        this.callback = callback;
    }

    public void reset(RecyclerView recyclerView) {
        // -1 means no range is stored yet, so the next updateRange reports every position from
        // first to last.
        firstVisible = -1;
        lastVisible = -1;

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // A new observer is registered on every call.
            recyclerView.getAdapter().registerAdapterDataObserver(
                    new AdapterChangeObserver(this, new WeakReference<>(recyclerView)));
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        if (callback == null) return;

        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // Layout managers other than these two leave the range untouched.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gm = (GridLayoutManager) lm;
            updateRange(gm.findFirstVisibleItemPosition(), gm.findLastVisibleItemPosition());
        } else if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            updateRange(llm.findFirstVisibleItemPosition(), llm.findLastVisibleItemPosition());
        }
    }

    // Reports only positions that were not inside the previous visible range
    public final void updateRange(int first, int last) {
        // Example: a previous range of 3 to 6 and a new range of 5 to 9 reports 7, 8 and 9. A
        // range that only shrinks, such as 4 to 5, reports nothing but is still stored. callback
        // has to be non-null here, since only onScrolled checks it.
        if (firstVisible < 0 || lastVisible < 0) {
            for (int i = first; i <= last; i++) {
                callback.onItemVisible(i);
            }
        } else {
            if (first < firstVisible || last > lastVisible) {
                for (int i = first; i <= last; i++) {
                    if (i < firstVisible || i > lastVisible) {
                        callback.onItemVisible(i);
                    }
                }
            }
        }
        firstVisible = first;
        lastVisible = last;
    }

    public interface OnItemVisibleListener {
        void onItemVisible(int position);
    }
}
