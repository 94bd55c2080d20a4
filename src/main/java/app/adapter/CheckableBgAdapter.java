/*
 * Tracks one chosen background tile: a click stores its position and rebinds every row, and the
 * base binding hides each row's check icon before this override shows it again only on the row at
 * that position.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.BaseViewHolder2;
import app.adapter.holder.ReadBgHolder;

/**
 * Adapter with a checked item.
 */
public class CheckableBgAdapter extends SelectableAdapter<Drawable> {
    /**
     * Starts at 0, so the first tile shows as checked until a click moves it.
     */
    public int selectedPosition;

    @Override
    protected void onItemClick(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ReadBgHolder adapter = (ReadBgHolder) ((BaseViewHolder2) holder).adapter;
        if (selectedPosition == position) {
            adapter.checkedIcon.setVisibility(View.VISIBLE);
        }
    }

}
