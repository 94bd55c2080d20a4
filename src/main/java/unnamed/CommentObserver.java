package unnamed;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.data.model.CommentPost;
import com.galvadex.audiofun.ui.activity.ReadTxtActivity;

import app.reader.chapter.PageLoader;

/**
 * Chapter comments for the reader. Action 0 gets the short lists the page turns ask for (kept in
 * CommentCache by the view model), action 1 the comment list after a reply; both redraw the page
 * so the chapter end shows them. Null values are ignored; any other code throws
 * NullPointerException.
 */
public final class CommentObserver<T> implements Observer {
    public final int action;
    public final Object activity;

    public CommentObserver(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        if (action != 0 && action != 1) {
            throw null;
        }
        CommentPost post = (CommentPost) value;
        if (post == null) {
            return;
        }
        PageLoader pageLoader = ReadTxtActivity.getPageLoader((ReadTxtActivity) this.activity);
        if (pageLoader.pageView != null) {
            pageLoader.pageView.refreshPage(false);
        }
    }
}
