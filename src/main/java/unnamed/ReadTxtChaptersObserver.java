/*
 * Observes a chapter list for ReadTxtActivity and calls ReadTxtActivity.onChaptersChanged whenever
 * a non-null list arrives. The list's contents are not read, and actions 0 and 1 behave the same.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.ui.activity.ReadTxtActivity;

import java.util.List;

public final class ReadTxtChaptersObserver<T> implements Observer {
    public final int action;
    public final Object activity;

    public ReadTxtChaptersObserver(int action, Object activity) {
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
                ReadTxtActivity.onChaptersChanged((ReadTxtActivity) this.activity);
                return;
            }
            return;
        }
        List list = (List) value;
        // A null value is ignored; an empty list still triggers the update.
        if (list != null) {
            ReadTxtActivity.onChaptersChanged((ReadTxtActivity) this.activity);
        }
    }
}
