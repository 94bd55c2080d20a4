/*
 * Stand-in for ConvenientBanner (not served by the registry): told which page was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /** position is the index into the banner's data. */
    void onItemClick(int position);
}
