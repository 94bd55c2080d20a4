/*
 * Shows drawables as tappable background tiles in a RecyclerView. Every row is inflated from one
 * layout into a ReadBgHolder wrapped in BaseViewHolder2, which looks up the tile and check-icon
 * views. Binding sets the item's drawable as the tile background, hides the icon and wires clicks
 * first to the external listener and then to the onItemClick hook that subclasses override.
 * Although generic, binding casts each item to Drawable, so items must be Drawable instances.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvadex.audiofun.R;

import app.adapter.holder.BaseViewHolder2;
import app.adapter.holder.ItemHolder;
import app.adapter.holder.ReadBgHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T>extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing data read directly by getItemCount and binding; callers fill it and notify the
     * adapter themselves.
     */
    public final List<T> items = new ArrayList<T>();

    public OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemHolder adapter = new ReadBgHolder();
        adapter.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_bg, parent, false);
        View view = adapter.view;
        Context context = parent.getContext();
        return new BaseViewHolder2<T>(view, adapter);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseViewHolder2)) {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
        ItemHolder<T> adapter = (ItemHolder<T>)((BaseViewHolder2)holder).adapter;
        T data = items.get(position);

        Drawable background = (Drawable) data;
        ReadBgHolder readBgHolder = (ReadBgHolder)adapter;
        readBgHolder.background.setBackground(background);
        // Reset on every bind because a recycled row may still show the icon from another
        // position.
        readBgHolder.checkedIcon.setVisibility(View.GONE);

        // The external listener sees the click before the subclass hook, so the hook's rebind
        // happens after it returns.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
            onItemClick(position);
        });

        holder.itemView.setOnLongClickListener(view -> false);
    }

    protected void onItemClick(int position) { }

}
