/*
 * A chapter-end panel that inflates a title area, a comment list and an "add comment" view, then
 * reports where those pieces sit on screen. setData loads a post's comment list into the adapter
 * and empties both rectangle lists. The location getters and collectVisibleRects turn global
 * visible bounds into another coordinate space by adding a Point offset. The getters read the
 * offset field, so setOffset must be called first. collectVisibleRects takes its own offset and
 * appends to the shared lists.
 */
package com.galvadex.audiofun.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.data.model.CommentPost;

import app.adapter.ChapterEndCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ChapterEndCustomView
 * @Description 章节完成的自定义view
 */
public class ChapterEndCustomView extends FrameLayout {
    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public View addCommentView;
    public ViewGroup titleArea;
    public ChapterEndCommentAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Frames of the visible comment rows, filled by collectVisibleRects and emptied by setData.
     */
    public List<Rect> itemRects = new ArrayList<>();
    /**
     * Frames of the like icons, one per visible row that has one, so indices need not match
     * itemRects.
     */
    public List<Rect> likeIconRects = new ArrayList<>();

    /**
     * Shift added to every rectangle from the location getters, e.g. global (0,100,1080,300) with
     * offset (0,-50) becomes (0,50,1080,250).
     */
    public Point offset;

    public ChapterEndCustomView(@NonNull Context context) {
        this(context, null);
    }

    public ChapterEndCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterEndCustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.chapter_end_custom_layout, this);
        ViewGroup head = layout.findViewById(R.id.chapter_comment_head);
        titleArea = layout.findViewById(R.id.chapter_comment_title_area);
        recyclerView = layout.findViewById(R.id.chapter_comment_recyclerview);
        addCommentView = layout.findViewById(R.id.chapter_comment_add);
        // Fields are still unset here, so an adapter over an empty list is created; setData later
        // replaces its contents.
        if (adapter == null) {
            adapter = new ChapterEndCommentAdapter(new ArrayList<>());
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setData(CommentPost post) {
        if (post == null) {
            return;
        }
        adapter.setList(post.getPost_list());
        // Rectangles from the previous data no longer match the new rows, so both lists start
        // over.
        itemRects.clear();
        likeIconRects.clear();
    }

    public Point getOffset() {
        return offset;
    }

    public void setOffset(Point offset) {
        this.offset = offset;
    }

    public Rect getHeadLocation() {
        Rect frame = new Rect();
        titleArea.getGlobalVisibleRect(frame);
        frame.offset(offset.x, offset.y);
        return frame;
    }

    public Rect getAddCommentLocation() {
        Rect frame = new Rect();
        addCommentView.getGlobalVisibleRect(frame);
        frame.offset(offset.x, offset.y);
        return frame;
    }

    /**
     * This method does not clear earlier results, so calling it twice without setData in between
     * adds duplicate rectangles.
     */
    public final void collectVisibleRects(Point offset) {
        if (layoutManager == null) {
            itemRects.clear();
            likeIconRects.clear();
            return;
        }
        // With no laid-out items, both positions are RecyclerView.NO_POSITION, so the loop only
        // visits that position and finds no view.
        final int first = layoutManager.findFirstVisibleItemPosition();
        final int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            // A position in range can still lack an attached view, and that row is skipped.
            if (itemView == null) {
                continue;
            }

            Rect cellFrame = new Rect();
            itemView.getGlobalVisibleRect(cellFrame);
            cellFrame.offset(offset.x, offset.y);
            itemRects.add(cellFrame);

            View likeView = itemView.findViewById(R.id.mItemCommentLikeIcon);
            // Rows without a like icon add only to itemRects.
            if (likeView != null) {
                cellFrame = new Rect();
                likeView.getGlobalVisibleRect(cellFrame);
                cellFrame.offset(offset.x, offset.y);
                likeIconRects.add(cellFrame);
            }
        }
    }
}
