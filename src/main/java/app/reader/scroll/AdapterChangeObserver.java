/*
 * One-shot adapter observer registered by VisibleRangeListener.reset. It holds the RecyclerView
 * only weakly, so it does not keep the view reachable.
 */
package app.reader.scroll;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    public final VisibleRangeListener scrollListener;
    public final WeakReference viewRef;

    public AdapterChangeObserver(VisibleRangeListener scrollListener, WeakReference view) {
        this.scrollListener = scrollListener;
        this.viewRef = view;
    }

    @Override
    public void onChanged() {
        // Does nothing once the view has been collected.
        if (viewRef == null) return;
        RecyclerView view = (RecyclerView) viewRef.get();
        if (view == null) return;
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(this);
        }
        // Stop observing and wait for the next layout pass
        view.addOnLayoutChangeListener(new LayoutChangeListener(scrollListener));
    }
}
