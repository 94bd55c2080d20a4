/*
 * Dispatches clicks on CommentDetailActivity by action code: 0 closes the screen, 1 opens the
 * reply dialog for the shown comment, and 2 toggles the like state of that comment through the
 * companion object.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.data.model.CommentItem;
import com.galvadex.audiofun.ui.activity.CommentDetailActivity;

public final class CommentDetailClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public CommentDetailClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((CommentDetailActivity) this.activity).finish();
                return;
            case 1:
                CommentDetailActivity commentDetailActivity = (CommentDetailActivity) this.activity;
                // The comment item is passed even when null; only the like action checks it.
                CommentDetailActivity.Companion.showReplyDialog(commentDetailActivity, commentDetailActivity.getCommentItem(), null);
                return;
            case 2:
                CommentDetailActivity detailActivity = (CommentDetailActivity) this.activity;
                CommentItem commentItem = detailActivity.getCommentItem();
                // Without a loaded comment item there is nothing to like, so the click is ignored.
                if (commentItem != null) {
                    CommentDetailActivity.Companion.toggleLike(detailActivity, commentItem, false);
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
