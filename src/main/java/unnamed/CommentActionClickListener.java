/*
 * Handles two click actions in NewCommentListActivity: action 0 closes the screen and action 1
 * starts writing a comment. With no chapter id, CommentActivity is started for the activity's
 * book. Otherwise the activity's own comment dialog is shown with null arguments.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.ui.activity.CommentActivity;
import com.galvadex.audiofun.ui.activity.NewCommentListActivity;

public final class CommentActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Must be a NewCommentListActivity; each branch casts it on click.
     */
    public final Object activity;

    public CommentActionClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean isEmpty;
        switch (this.action) {
            case 0:
                ((NewCommentListActivity) this.activity).finish();
                return;
            case 1:
                CharSequence charSequence = ((NewCommentListActivity) this.activity).getChapterId();
                // An empty string counts the same as null, so "" also leads to CommentActivity.
                if (charSequence == null || charSequence.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                if (isEmpty) {
                    NewCommentListActivity newCommentListActivity = (NewCommentListActivity) this.activity;
                    // The book is read at click time, so it must be assigned before the button can
                    // be clicked.
                    Book book = newCommentListActivity.book;
                    // With no book set, throwUninitializedPropertyAccessException receives "mBook" and
                    // throws UninitializedPropertyAccessException.
                    if (book != null) {
                        CommentActivity.start(newCommentListActivity, book);
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBook");
                        throw null;
                    }
                } else {
                    ((NewCommentListActivity) this.activity).showCommentDialog(null, null);
                    return;
                }
            default:
                throw null;
        }
    }
}
