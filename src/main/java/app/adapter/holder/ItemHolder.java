package app.adapter.holder;

import android.view.View;

/**
 * A RecyclerView item container.
 */
public abstract class ItemHolder<T> {
    /**
     * Must be set to the inflated row before the holder is passed to BaseViewHolder2.
     */
    public View view;
}
