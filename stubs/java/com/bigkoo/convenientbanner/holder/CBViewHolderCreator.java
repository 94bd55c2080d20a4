/*
 * Stand-in for ConvenientBanner (not served by the registry): makes the page holders of a banner
 * from the layout it names.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    /** A holder for a page view inflated from {@link #getLayoutId()}. */
    Holder<?> createHolder(View itemView);

    int getLayoutId();
}
