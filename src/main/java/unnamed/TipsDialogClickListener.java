/*
 * Click listener for the tips dialog. It dismisses the dialog and then passes true (kind 0) or
 * false (kind 1) to the Function1 callback.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.ui.dialog.ShowTipsDialog;

import kotlin.jvm.functions.Function1;

public final class TipsDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object dialog;
    public final Object callback;

    public TipsDialogClickListener(int kind, Object dialog, Object callback) {
        this.kind = kind;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ((ShowTipsDialog) this.dialog).dismiss();
                ((Function1) this.callback).invoke(Boolean.valueOf(true));
                return;
            case 1:
                ((ShowTipsDialog) this.dialog).dismiss();
                ((Function1) this.callback).invoke(Boolean.valueOf(false));
                return;
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
