/*
 * Feeds a RecyclerView of tagged items on the audio reader screen, where each item's id is its
 * view type. Items arrive through appendNotStickyList, which replaces older items of the same
 * type. Rows of type 1 are inflated as a book detail block that shows the book's score, rating
 * stars and description.
 */
package com.galvadex.audiofun.ui.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.audiofun.R;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.widget.audio.CustomRatingBar;

import app.audio.model.Tagged;

import java.util.ArrayList;
import java.util.List;

public class AudioReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public List<Tagged> items;

    public AudioReaderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BookDetailViewHolder(inflater.inflate(
                    R.layout.item_audio_reader_book_detail, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list gives type 0.
        Tagged item = getItem(position);
        if (item != null) return item.id;
        return 0;
    }

    public Tagged getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Other holders are left unbound.
        if (holder instanceof BookDetailViewHolder) {
            ((BookDetailViewHolder) holder).setContent(getItem(position));
        }
    }

    /**
     * Adds the items after the current ones and rebinds the list. An item of a type the list
     * already holds replaces the old one, so the book's block stays one, with the latest book.
     */
    public void appendNotStickyList(List<Tagged> list) {
        // The list is created on the first append, so getItem and getItemCount treat null as empty
        // until then.
        if (items == null) {
            items = new ArrayList<>();
        }
        for (Tagged item : list) {
            // Walking backward lets remove(i) shift later items without skipping any. Example:
            // items [A1, B2] plus list [A1'] (letters for items, digits for ids) gives [B2, A1'],
            // so a replaced item moves to the end. Two items with the same id inside list are both
            // kept, since only the older items are scanned.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).id == item.id) items.remove(i);
            }
        }
        items.addAll(list);
        // Rebinds every row rather than just the changed range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class BookDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView scoreText; // 评分
        public CustomRatingBar ratingBar;

        public TextView hotText; // 热度
        public TextView hotCnText;
        public TextView descriptionText; // 描述
        public ViewGroup hotGroup;

        public BookDetailViewHolder(View itemView) {
            super(itemView);
            scoreText = itemView.findViewById(R.id.detail_audio_reader_star_content);
            ratingBar = itemView.findViewById(R.id.detail_audio_reader_ratingBar);
            hotText = itemView.findViewById(R.id.detail_audio_reader_hot);
            hotCnText = itemView.findViewById(R.id.detail_audio_reader_hot_cn);
            descriptionText = itemView.findViewById(R.id.detail_audio_reader_book_description);
            hotGroup = itemView.findViewById(R.id.detail_audio_reader_hot_group);
            ratingBar.setOnTouched(false);
        }

        public void setContent(@Nullable Tagged tag) {
            // A null tag, or a value that is not a Book, leaves the recycled views showing
            // whatever they showed before.
            if (tag != null) {
                Book book = null;
                Object data = tag.value;
                if (data instanceof Book) {
                    book = (Book) data;
                }
                if (book != null) {
                    scoreText.setText(book.getAvgScore());
                    ratingBar.setStar(book.getRating());

                    // The heat texts are made INVISIBLE and their group GONE, so no heat figure
                    // shows for any book.
                    hotText.setVisibility(View.INVISIBLE);
                    hotCnText.setVisibility(View.INVISIBLE);
                    hotGroup.setVisibility(View.GONE);
                    descriptionText.setText(book.getDesc());
                }
            }
        }

    }
}
