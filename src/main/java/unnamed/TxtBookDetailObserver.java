/*
 * Shows the buy-chapter detail dialog of TxtBookDetailActivity each time a non-null list is
 * observed. The list's elements are not inspected, and actions 0 and 1 take the same path.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity;

import java.util.List;

public final class TxtBookDetailObserver<T> implements Observer {
    public final int action;
    /**
     * Cast to TxtBookDetailActivity when a value arrives.
     */
    public final Object activity;

    public TxtBookDetailObserver(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int action = this.action;
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            List list = (List) value;
            if (list != null) {
                ((TxtBookDetailActivity) this.activity).showBuyChapterDetailDialog();
                return;
            }
            return;
        }
        List list = (List) value;
        // An empty list still opens the dialog; only null is ignored.
        if (list != null) {
            ((TxtBookDetailActivity) this.activity).showBuyChapterDetailDialog();
        }
    }
}
