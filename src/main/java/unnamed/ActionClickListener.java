/*
 * Routes a click on a book detail view to one callback of the owning BookDetailAdapter's listener,
 * chosen by the action code given at construction: 0 opens chapters, 1 adds to the shelf and 2
 * writes a comment. When the adapter has no listener set, the click does nothing.
 */
package unnamed;

import android.view.View;

import app.adapter.BookDetailAdapter;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Cast to BookDetailAdapter on each click, so any other type stored here fails with
     * ClassCastException only when the view is clicked.
     */
    public final Object owner;

    public ActionClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BookDetailAdapter.BookDetailListener listener = ((BookDetailAdapter) this.owner).listener;
                if (listener != null) {
                    listener.onChaptersOpened();
                    return;
                }
                return;
            case 1:
                BookDetailAdapter.BookDetailListener listener2 = ((BookDetailAdapter) this.owner).listener;
                if (listener2 != null) {
                    listener2.onAddToShelf();
                    return;
                }
                return;
            case 2:
                BookDetailAdapter.BookDetailListener listener3 = ((BookDetailAdapter) this.owner).listener;
                if (listener3 != null) {
                    listener3.onWriteComment();
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
