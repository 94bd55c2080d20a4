/*
 * Delayed job from ScrollListener that hides the fast scroll bar only if the list is still idle
 * when it runs, so a scroll that restarts within the delay keeps the bar visible.
 */
package com.galvadex.audiofun.ui.audio.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HideTask implements Runnable {

    public final ScrollListener listener;

    public HideTask(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            listener.scrollBar.setVisibility(View.GONE);
        }
    }
}
