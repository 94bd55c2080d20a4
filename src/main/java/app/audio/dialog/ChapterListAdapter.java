/*
 * Binds one chapter row in the chapter-list dialog. Each PlayInfo item shows its subtitle, and the
 * row matching the dialog's currentChapter is drawn bold in the main color while every other row
 * is normal gray.
 */
package app.audio.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.ui.audio.dialog.AudioBookChapterListDialog;

import app.audio.model.PlayInfo;
import app.ui.list.BaseListAdapter;
import app.ui.list.CommonViewHolder;

public class ChapterListAdapter extends BaseListAdapter {

    /**
     * Read on every bind, for currentChapter and for the context used to resolve colors.
     */
    public final AudioBookChapterListDialog dialog;

    public ChapterListAdapter(AudioBookChapterListDialog dialog, Context context, int layoutRes) {
        super(context, layoutRes);
        this.dialog = dialog;
    }

    @Override
    public void bindItem(CommonViewHolder holder, int position, Object item) {

        // Items arrive as Object because the raw BaseListAdapter parent leaves its type parameter
        // unset, so an item that is not a PlayInfo throws ClassCastException here.
        PlayInfo chapter = (PlayInfo) item;

        TextView chapterText = holder.getView(R.id.item_audio_book_chapter_name);
        boolean useTypeface = false;
        // Chapters match by chapterId, with null read as empty. Two chapters that both lack a chapterId
        // therefore both count as current.
        if (dialog.currentChapter != null
                && chapter.getChapterId().equals(dialog.currentChapter.getChapterId())) {
            useTypeface = true;
        }
        // Color and typeface are set in both cases, so a recycled row that was once current loses
        // its highlight.
        chapterText.setText(chapter.getSubtitle());
        chapterText.setTextColor(dialog.getContext().getResources()
                .getColor(useTypeface ? R.color.main_color : R.color.gray_66));
        chapterText.setTypeface(Typeface.defaultFromStyle(useTypeface ? Typeface.BOLD : Typeface.NORMAL));
    }

}
