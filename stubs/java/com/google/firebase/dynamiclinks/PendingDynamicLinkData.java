// Stand-in for Firebase Dynamic Links (outside SDK that can't be had here): a received link (never made here,
// since there are no pending links).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    private PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
