/*
 * A ViewHolder that caches child views by id, so findViewById runs once per id. A view that is not
 * found is cached as null and searched for again next time.
 */
package app.ui.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    public final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (null == v) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }
}
