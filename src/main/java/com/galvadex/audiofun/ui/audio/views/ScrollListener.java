/*
 * Listener that RecyclerViewFastScrollBar attaches when autoHide is on. It shows the bar while the
 * list scrolls, posts a HideTask one second after scrolling goes idle, and on each scroll passes
 * the first fully visible item position to the bar through setPosition.
 */
package com.galvadex.audiofun.ui.audio.views;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollListener extends RecyclerView.OnScrollListener {

    public final RecyclerViewFastScrollBar scrollBar;
    /**
     * Latest scroll state, which HideTask reads when it runs.
     */
    public int scrollState;

    public ScrollListener(RecyclerViewFastScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A disabled bar keeps its visibility and its stored state.
        if (!scrollBar.isEnabled()) return;

        scrollState = newState;

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Each idle posts a new task without removing earlier ones. Every task checks the
            // state again when it runs.
            HideTask hideTask = new HideTask(this);
            recyclerView.postDelayed(hideTask, 1000);
        } else {
            scrollBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getAdapter() == null) return;

        int firstPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Returns -1 when no item is fully visible, which the check at the end skips.
            firstPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate the array, with one entry per span.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPositions(null);
            // Largest of the per-span positions, never below 0
            int maxPosition = 0;
            for (int position : positions) {
                if (maxPosition < position) {
                    maxPosition = position;
                }
            }
            // Any other layout manager leaves the position at 0, so the thumb goes to the top.
            firstPosition = maxPosition;
        }

        if (firstPosition >= 0) this.scrollBar.setPosition(firstPosition);
    }
}
