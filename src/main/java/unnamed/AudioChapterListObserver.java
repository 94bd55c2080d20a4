/*
 * LiveData observer with two kinds that behave the same. Each casts the value to a List and, when
 * it is non-null, asks the AudioReadActivity to show its chapter purchase dialog. The list
 * contents are never inspected, so an empty list still opens the dialog.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.ui.activity.AudioReadActivity;

import java.util.List;

public final class AudioChapterListObserver<T> implements Observer {
    public final int kind;
    public final Object activity;

    public AudioChapterListObserver(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                // A null value is ignored.
                if (list != null) {
                    ((AudioReadActivity) this.activity).showBuyChapterDialog();
                    return;
                }
                return;
            case 1:
                List list2 = (List) obj;
                if (list2 != null) {
                    ((AudioReadActivity) this.activity).showBuyChapterDialog();
                    return;
                }
                return;
            default:
                // Any other kind throws NullPointerException, since throw null raises one.
                throw null;
        }
    }
}
