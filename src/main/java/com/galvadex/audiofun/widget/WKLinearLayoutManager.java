/*
 * Linear layout manager whose vertical scrolling can be switched off through scrollEnabled and
 * whose layout pass logs, rather than throws, any exception.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WKLinearLayoutManager extends LinearLayoutManager {

    public boolean scrollEnabled = true;

    public WKLinearLayoutManager(Context context) {
        super(context);
    }

    public WKLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is gated; horizontal scrolling follows the base class whatever
        // scrollEnabled holds.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A failing pass is printed and swallowed, leaving whatever state the base layout had
        // reached.
        try {
            super.onLayoutChildren(recycler, state);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
