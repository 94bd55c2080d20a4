package app.core.common.widget.popup;

import android.widget.PopupWindow;

import com.galvadex.audiofun.widget.popup.BasePopup;

/**
 * The PopupWindow's dismiss callback: passed on to the popup's own onDismissListener, when set.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final BasePopup popup;

    public PopupDismissListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (popup.onDismissListener != null) {
            popup.onDismissListener.onDismiss();
        }
    }
}
