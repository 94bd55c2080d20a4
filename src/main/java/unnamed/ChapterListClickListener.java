/*
 * Click listener for the chapter list screen. Kind 0 closes the activity, and kind 2 reverses the
 * shown chapter order. Kind 1 opens the reader if the book is already purchased. If not, it asks
 * the repository for a purchase mode for mBookId and, based on that mode, either buys the book,
 * requests a product for the first chapter, or searches for a chapter to request.
 */
package unnamed;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.ui.activity.ChapterListActivity;
import com.galvadex.audiofun.ui.activity.ReadTxtActivity;

import app.tracking.ViewIds;
import app.audio.read.ReadTxtViewModel;
import d0.a.a.purchase.AudioPurchaseType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChapterListClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public ChapterListClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        boolean empty;
        switch (this.kind) {
            case 0:
                ((ChapterListActivity) this.activity).finish();
                return;
            case 1:
                ChapterListActivity chapterListActivity = (ChapterListActivity) this.activity;
                // Purchased books skip every purchase path; if getBook() is null, nothing happens
                // at all.
                if (chapterListActivity.getPurchased()) {
                    Book book = chapterListActivity.getBook();
                    if (book != null) {
                        // The reader is opened for the whole book, with an empty string as its
                        // third argument.
                        ReadTxtActivity.Companion.start(chapterListActivity, book, "");
                        return;
                    }
                    return;
                }
                ReadTxtViewModel viewModel = ((ChapterListActivity) this.activity).getViewModel();
                String str = ((ChapterListActivity) this.activity).mBookId;
                // A null mBookId falls through to the uninitialized-property exception below.
                if (str != null) {
                    // 1 buys the whole book, 2 buys from the first chapter, anything else looks for a chapter to buy
                    int purchaseMode = viewModel.getBookRepository().getPurchaseMode(str);
                    AudioPurchaseType purchaseType = AudioPurchaseType.BuyAllAudioBook;
                    if (purchaseMode == 1) {
                        List list = ((ChapterListActivity) this.activity).getChapterAdapter().getData();
                        // Both a null and an empty chapter list make mode 1 do nothing.
                        if (list == null || list.isEmpty()) {
                            empty = true;
                        } else {
                            empty = false;
                        }
                        if (!empty) {
                            List list2 = ((ChapterListActivity) this.activity).getChapterAdapter().getData();
                            ((ChapterListActivity) this.activity).getViewModel().buyBook(((Chapter) list2.get(0)).getBookId(), ((Chapter) list2.get(0)).getId());
                            return;
                        }
                        return;
                    } else {
                        AudioPurchaseType vipPurchaseType = AudioPurchaseType.BuyVipAudio;
                        if (purchaseMode == 2) {
                            List list = ((ChapterListActivity) this.activity).getChapterAdapter().getData();
                            if (list == null || list.isEmpty()) {
                                empty = true;
                            } else {
                                empty = false;
                            }
                            // As in mode 1, mode 2 needs at least one chapter, and it only looks
                            // at the first.
                            if (!empty) {
                                List list2 = ((ChapterListActivity) this.activity).getChapterAdapter().getData();
                                ((ChapterListActivity) this.activity).getViewModel().getProduct(((Chapter) list2.get(0)).toTxtChapter());
                                return;
                            }
                            return;
                        }
                        // Chapters are scanned in list order and the first one with isFree() == 2
                        // and getHasAuth() == 2 wins. For example, with pairs (1,1), (2,1) and
                        // (2,2), the third is chosen.
                        Chapter unpaidChapter = null;
                        // Unlike modes 1 and 2, this path calls getData() without a null check.
                        Iterator iterator = ((ChapterListActivity) this.activity).getChapterAdapter().getData().iterator();
                        while (iterator.hasNext()) {
                            Chapter chapter = (Chapter) iterator.next();
                            if (chapter.isFree() == 2 && chapter.getHasAuth() == 2) {
                                unpaidChapter = chapter;
                                break;
                            }
                        }
                        if (unpaidChapter != null) {
                            ((ChapterListActivity) this.activity).getViewModel().getProduct(unpaidChapter.toTxtChapter());
                            return;
                        }
                        // With no matching chapter, the no_pay_chaptes text and the mChaptersTitle
                        // view are passed to MediaSessionCompat.a.
                        TextView textView = (TextView) ((ChapterListActivity) this.activity).findViewById(ViewIds.mChaptersTitle);
                        // This throws if findViewById returned null.
                        Intrinsics.checkNotNullExpressionValue(textView, "mChaptersTitle");
                        String string = ((ChapterListActivity) this.activity).getString(R.string.no_pay_chaptes);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_pay_chaptes)");
                        MediaSessionCompat.a(textView, string, 0, 2);
                        return;
                    }
                }
                // This is reached only when mBookId is null; the message names that property.
                Intrinsics.throwUninitializedPropertyAccessException("mBookId");
                throw null;
            case 2:
                List chapters = ((ChapterListActivity) this.activity).getChapterAdapter().getData();
                // Null chapter data throws through the Kotlin parameter check rather than reaching
                // Collections.reverse.
                if (chapters == null) {
                    Intrinsics.checkNotNullParameter(null, "$this$reverse");
                    throw null;
                }
                // The list returned by getData() is reversed in place, and notifyDataSetChanged
                // then redraws the rows in their new order.
                Collections.reverse(chapters);
                ((ChapterListActivity) this.activity).getChapterAdapter().notifyDataSetChanged();
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
