package unnamed;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.data.model.BuyResult;
import com.galvadex.audiofun.data.model.BuyUiModel;
import com.galvadex.audiofun.ui.activity.ReadTxtActivity;

import app.util2.Event;

/**
 * Purchase state of the reader. Action 0 shows the progress and closes it on success (the bought
 * chapter is loaded again by the view model); action 1 closes it on an error and shows the
 * message. Any other code throws NullPointerException.
 */
public final class ReadTxtResultObserver<T> implements Observer {
    public final int action;
    public final Object activity;

    public ReadTxtResultObserver(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        BuyUiModel model = (BuyUiModel) value;
        if (model == null) {
            return;
        }
        ReadTxtActivity readTxtActivity = (ReadTxtActivity) this.activity;
        if (action == 0) {
            if (model.getShowProgress()) {
                readTxtActivity.showLoadingDialog();
            }
            Event<BuyResult> success = model.getShowSuccess();
            if (success != null && success.getContentIfNotHandled() != null) {
                readTxtActivity.dismissLoadingDialog();
            }
            return;
        }
        if (action != 1) {
            throw null;
        }
        Event<Exception> error = model.getShowError();
        Exception exception = error == null ? null : error.getContentIfNotHandled();
        if (exception != null) {
            readTxtActivity.dismissLoadingDialog();
            // A null message is shown as an empty string.
            MediaSessionCompat.a(readTxtActivity.getMDlSlide(),
                    exception.getMessage() == null ? "" : exception.getMessage(), 0, 2);
        }
    }
}
