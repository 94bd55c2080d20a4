/*
 * Stand-in for ConvenientBanner (not served by the registry): follows the banner's paging.
 */
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /** index is the index into the banner's data of the page now shown. */
    void onPageSelected(int index);
}
