/*
 * Click listener for a row that holds two books. Kind 0 forwards the pair's first book and kind 1
 * its second to the adapter's listener, which is read again on every click.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.data.model.Book;

import app.adapter.BookDetailAdapter;
import app.adapter.BookPair;

import kotlin.jvm.internal.Intrinsics;

public final class BookClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;
    public final Object item;

    public BookClickListener(int kind, Object holder, Object item) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // Because the listener is fetched at click time, one set after this object was
                // created still receives the click.
                BookDetailAdapter.BookDetailListener bookDetailListener = ((BookDetailAdapter) this.holder).listener;
                // With no listener set, the click does nothing, even if the book is missing.
                if (bookDetailListener != null) {
                    Book book = ((BookPair) this.item).book1;
                    if (book != null) {
                        bookDetailListener.onBookSelected(book);
                        return;
                    } else {
                        // A listener with a null book throws NullPointerException through the
                        // Kotlin intrinsic.
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                return;
            case 1:
                bookDetailListener = ((BookDetailAdapter) this.holder).listener;
                if (bookDetailListener != null) {
                    Book book2 = ((BookPair) this.item).book2;
                    if (book2 != null) {
                        bookDetailListener.onBookSelected(book2);
                        return;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
