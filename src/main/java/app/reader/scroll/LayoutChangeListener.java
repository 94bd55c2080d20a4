package app.reader.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Waits for the list's next layout after an adapter change, then lets the scroll listener report
 * the items now visible, once.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final VisibleRangeListener scrollListener;

    public LayoutChangeListener(VisibleRangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        scrollListener.onScrolled((RecyclerView) v, 0, 0);
    }
}
