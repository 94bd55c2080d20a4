// Stand-in for the Facebook SDK (outside SDK that can't be had here): showing a share records the content in
// memory (getSharedContents), in order; nothing is posted anywhere.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.share.model.ShareContent;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private static final List<ShareContent> sharedContents = new ArrayList<>();

    public static List<ShareContent> getSharedContents() {
        synchronized (sharedContents) {
            return new ArrayList<>(sharedContents);
        }
    }

    public static void show(Activity activity, ShareContent shareContent) {
        synchronized (sharedContents) {
            sharedContents.add(shareContent);
        }
    }
}
