/*
 * A generic RecyclerView adapter that keeps its own item list and inflates the same layout into a
 * CommonViewHolder for every row. Subclasses supply only bindItem. Binding can attach an
 * ItemClickListener that reports the row's position, and setItems replaces the list and refreshes
 * every row.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The adapter owns this list. setItems copies into it, so later changes to the caller's list
     * are not seen here.
     */
    public List<T> items = new ArrayList<>();

    public Context context;
    public int layoutRes;
    public OnItemClickListener itemClickListener; // item click listener

    public BaseListAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder holder2 = (CommonViewHolder) holder;
        if (holder2 != null) {
            if (itemClickListener != null) {
                // A listener is attached only if itemClickListener is set at bind time, and it
                // keeps the position from this bind.
                holder2.itemView.setOnClickListener(new ItemClickListener(this, holder2, position));
            }
            bindItem(holder2, position, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 数据绑定
     *
     * @param holder 视图持有者
     * @param position 位置
     * @param item 数据
     */
    public abstract void bindItem(CommonViewHolder holder, int position, T item);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List payloads) {
        CommonViewHolder holder2 = (CommonViewHolder) holder;
        T item = items.get(position);
        // Payloads are ignored, so every partial update falls back to a full bind.
        onBindViewHolder(holder2, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(context,
                LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    public void setItems(List<T> list) {

        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }

        notifyDataSetChanged();
    }
}
