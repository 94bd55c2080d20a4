/*
 * Reacts to a share image file published for AudioReadActivity by opening a system chooser with an
 * ACTION_SEND image intent limited to one fixed app package; actions 0 and 1 differ only in that
 * package and the chooser title. The file is wrapped into a content URI by
 * ShareObserver.contentUri. A null value, or any exception while building or starting the intent,
 * ends the call without effect.
 */
package unnamed;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.galvadex.audiofun.ui.activity.AudioReadActivity;

import java.io.File;

public final class AudioReadShareObserver<T> implements Observer {
    public final int action;
    public final Object activity;

    public AudioReadShareObserver(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int action = this.action;
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            File file = (File) value;
            if (file != null) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", ShareObserver.contentUri((AudioReadActivity) this.activity, file));
                    // Without this grant the receiving app could not open the content URI it is
                    // handed.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage("com.whatsapp");
                    ((AudioReadActivity) this.activity).startActivity(Intent.createChooser(intent, "Share to Whatsapp"));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            return;
        }
        File file = (File) value;
        if (file != null) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", ShareObserver.contentUri((AudioReadActivity) this.activity, file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.instagram.android");
                ((AudioReadActivity) this.activity).startActivity(Intent.createChooser(intent, "Share to Ins"));
            } catch (Exception ignored) {
            }
        }
    }
}
