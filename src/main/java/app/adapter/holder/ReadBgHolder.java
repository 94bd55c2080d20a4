/*
 * Cached views of one background tile: the tile and its check mark.
 */
package app.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ReadBgHolder extends ItemHolder<Drawable> {
    public View background;
    public ImageView checkedIcon;
}
