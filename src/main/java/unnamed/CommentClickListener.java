/*
 * Click listener for the comment list screen. Kind 0 finishes the CommendListActivity. Kind 1
 * starts CommentActivity for that activity's current book.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.ui.activity.CommendListActivity;
import com.galvadex.audiofun.ui.activity.CommentActivity;

public final class CommentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public CommentClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ((CommendListActivity) this.activity).finish();
                return;
            case 1:
                CommendListActivity commendListActivity = (CommendListActivity) this.activity;
                Book book = commendListActivity.getBook();
                // If the activity has no book yet, the click is ignored.
                if (book != null) {
                    CommentActivity.start(commendListActivity, book);
                    return;
                }
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
