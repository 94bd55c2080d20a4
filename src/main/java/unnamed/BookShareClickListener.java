/*
 * Click listener for the share dialog's buttons. Kinds 0 to 2 dismiss the dialog and then call
 * onLoadCover, onShareImage or onSaveImage on its share listener; kind 3 only dismisses.
 */
package unnamed;

import android.view.View;

import com.galvadex.audiofun.ui.dialog.BookShareDialog;

public final class BookShareClickListener implements View.OnClickListener {
    public final int kind;
    public final Object dialog;

    public BookShareClickListener(int kind, Object dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                ((BookShareDialog) this.dialog).dismiss();
                // The share listener is fetched after dismissal, and a null listener leaves
                // dismissal as the only effect.
                BookShareDialog.OnShareListener shareListener = ((BookShareDialog) this.dialog).getShareListener();
                if (shareListener != null) {
                    shareListener.onLoadCover();
                    return;
                }
                return;
            case 1:
                ((BookShareDialog) this.dialog).dismiss();
                shareListener = ((BookShareDialog) this.dialog).getShareListener();
                if (shareListener != null) {
                    shareListener.onShareImage();
                    return;
                }
                return;
            case 2:
                ((BookShareDialog) this.dialog).dismiss();
                shareListener = ((BookShareDialog) this.dialog).getShareListener();
                if (shareListener != null) {
                    shareListener.onSaveImage();
                    return;
                }
                return;
            case 3:
                ((BookShareDialog) this.dialog).dismiss();
                return;
            default:
                // Kinds outside 0 to 3 throw NullPointerException.
                throw null;
        }
    }
}
