/*
 * Bottom-anchored dialog that lists an audiobook's chapters. The constructor binds the views and
 * wires three actions: the toolbar closes the dialog, the sort label flips the list order in
 * place, and tapping a row picks a chapter. Each action is reported through the
 * ChapterListListener stored in listener. showChapters fills the header and the list and decides
 * whether the fast scroll bar is usable.
 */
package com.galvadex.audiofun.ui.audio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.ui.audio.views.RecyclerViewFastScrollBar;
import com.galvadex.audiofun.widget.WKLinearLayoutManager;

import app.audio.model.PlayInfo;
import app.audio.dialog.ChapterListAdapter;
import app.ui.list.BaseListAdapter;

import java.util.Collections;
import java.util.List;

public class AudioBookChapterListDialog extends Dialog {
    public ChapterListListener listener;
    public View toolbar;
    public TextView chapterNameText;
    public TextView updateInfoText;
    public TextView sortTypeText;
    public RecyclerView chapterList;
    public RecyclerViewFastScrollBar fastScrollBar;
    public BaseListAdapter<PlayInfo> chapterAdapter;

    public PlayInfo currentChapter;

    public AudioBookChapterListDialog(@NonNull Context context) {
        super(context, R.style.bottom_pop_dialog);
        setContentView(R.layout.dialog_audio_book_chapter_list);

        toolbar = findViewById(R.id.audio_reader_chapter_toolbar);
        chapterNameText = findViewById(R.id.audio_reader_chapter_name);
        findViewById(R.id.audio_reader_update_layout);
        updateInfoText = findViewById(R.id.audio_reader_update_info);
        sortTypeText = findViewById(R.id.audio_reader_sort_type);
        chapterList = findViewById(R.id.audio_reader_chapter_recyclerView);
        fastScrollBar = findViewById(R.id.audio_reader_chapter_fastScrollBar);

        chapterList.setLayoutManager(new WKLinearLayoutManager(getContext()));
        fastScrollBar.setRecyclerView(chapterList);

        // Selected means ascending order; the sort click handler and the value sent to the
        // listener both read this flag.
        sortTypeText.setSelected(true);
        sortTypeText.setText(R.string.audio_chapter_sort_positive);

        chapterAdapter = new ChapterListAdapter(AudioBookChapterListDialog.this,
                getContext(), R.layout.item_audio_book_chapter);
        chapterList.setAdapter(chapterAdapter);

        toolbar.setOnClickListener(v -> {
            // onClose fires only when a visible dialog is actually dismissed here.
            if (isShowing()) {
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });


        sortTypeText.setOnClickListener(v -> {
            if (v.isSelected()) {
                sortTypeText.setSelected(false);
                sortTypeText.setText(R.string.audio_chapter_sort_reverse);
            } else {
                sortTypeText.setSelected(true);
                sortTypeText.setText(R.string.audio_chapter_sort_positive);
            }
            if (listener != null) {
                // 正序为 0，倒序为 1
                listener.onSortChanged(sortTypeText.isSelected() ? 0 : 1);
            }
            // Reversing the adapter's own list in place flips the rows without a reload; the
            // listener is told before the rows move.
            Collections.reverse(chapterAdapter.items);
            chapterAdapter.notifyDataSetChanged();
        });


        chapterAdapter.itemClickListener = (view, position) -> {
            PlayInfo chapter = chapterAdapter.items.get(position);
            // With no listener set, a tap neither reports the chapter nor closes the dialog.
            if (listener != null) {
                listener.onChapterSelected(chapter);
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The window's own attributes are edited and set back, so the width fills the screen
            // while the other values stay as they were.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;// 横向铺满
            window.setGravity(Gravity.BOTTOM);// 位于底部
            getWindow().setAttributes(params);
        }
    }

    /**
     * 显示章节
     */
    public AudioBookChapterListDialog showChapters(
            String updateInfo, PlayInfo chapter, List<PlayInfo> chapters) {
        // chapter may be null; then currentChapter becomes null and the name line keeps its
        // previous text.
        this.currentChapter = chapter;

        if (chapter != null) {
            chapterNameText.setText(chapter.getSubtitle());
        }

        if (!MediaSessionCompat.g(updateInfo)) {
            updateInfoText.setText(updateInfo);
        }

        // The adapter takes the list in the order given, whatever the sort label currently says.
        chapterAdapter.setItems(chapters);
        // 设置 快速滚动
        LinearLayoutManager layoutManager = (WKLinearLayoutManager) chapterList.getLayoutManager();
        // Enables the bar when there are more chapters than the visible span, which is the last
        // visible position minus the first. Example: rows 0 to 9 on screen give 9, so 12 chapters
        // enable it and 9 do not. Before layout both positions are -1, the span is 0, and any
        // non-empty list enables it.
        if (null != layoutManager && chapterAdapter.getItemCount() > (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition())) {
            fastScrollBar.setEnabled(true);
        } else {
            fastScrollBar.setEnabled(false);
        }
        // Returns this so the call can be chained.
        return this;
    }

    public interface ChapterListListener {
        /** 关闭回调 */
        void onClose();

        /** 选择单个章节的回调 */
        void onChapterSelected(PlayInfo chapter);

        /** 章节顺序发生变化的回调 */
        void onSortChanged(int sortType);
    }
}
