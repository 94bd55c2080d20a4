/*
 * Stand-in for ConvenientBanner (not served by the registry): the holder of one banner page.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// The library declares initView and updateUI abstract; the app's holder overrides neither, so here
// they do nothing unless a subclass overrides them.
public class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    /** Finds the page's views; called once, when the holder is made. */
    protected void initView(View itemView) {
    }

    /** Shows one entry of the banner's data; called each time the page is bound. */
    public void updateUI(T data) {
    }
}
