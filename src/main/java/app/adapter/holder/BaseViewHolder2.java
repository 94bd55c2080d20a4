/*
 * Holds a row's ItemHolder and, on construction, fills the ReadBgHolder's tile and check-icon
 * fields from the holder's view, so the holder must already carry its inflated view.
 */
package app.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.audiofun.R;

public class BaseViewHolder2<T> extends RecyclerView.ViewHolder {

    public ItemHolder<T> adapter;

    public BaseViewHolder2(final View itemView, ItemHolder<T> item) {
        super(itemView);
        adapter = item;
        ReadBgHolder itemHolder = (ReadBgHolder)adapter;
        itemHolder.background = itemHolder.view.findViewById(R.id.read_bg_view);
        itemHolder.checkedIcon = itemHolder.view.findViewById(R.id.read_bg_iv_checked);
    }



}
