/*
 * Click handler for one bound row. It passes the row view and the position captured at bind time
 * to the adapter's itemClickListener, which is read when the click happens.
 */
package app.ui.list;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    public final BaseListAdapter adapter;
    public final CommonViewHolder holder;
    public final int position;

    public ItemClickListener(BaseListAdapter adapter, CommonViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(holder.itemView, position);
    }
}
