/*
 * Observer that shares a File as an image. Both kinds build an ACTION_SEND intent with the file's
 * content URI and a read grant, limit it to one fixed target package, and start it through a
 * chooser. The two kinds differ only in the target package and the chooser title. Any failure, and
 * any null file, ends quietly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.galvadex.audiofun.ui.activity.TxtBookDetailActivity;

import java.io.File;

public final class ShareObserver implements Observer {
    public final int kind;
    public final Object activity;

    public ShareObserver(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /** A content URI of the app's FileProvider for a shared file: a file:// URI is refused from API 24. */
    static Uri contentUri(Context context, File file) {
        // The authority is the app package name plus ".fileprovider", which must match a provider
        // declared for the app; otherwise FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                File file = (File) obj;
                // A null file shares nothing.
                if (file != null) {
                    Intent intent;
                    // An error while building the intent, such as a failed URI lookup, returns
                    // without starting anything.
                    try {
                        intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.STREAM", contentUri((TxtBookDetailActivity) this.activity, file));
                        // The grant lets the receiving app open the content URI, which it could
                        // not read otherwise.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setPackage limits resolution of the intent to that single package.
                        intent.setPackage("com.instagram.android");
                    } catch (Exception e2) {
                        return;
                    }
                    TxtBookDetailActivity detailActivity = (TxtBookDetailActivity) this.activity;
                    try {
                        // Exceptions thrown while starting are swallowed, so the user gets no
                        // error signal.
                        detailActivity.startActivity(Intent.createChooser(intent, "Share to Ins"));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                file = (File) obj;
                // This follows the same steps as kind 0, with a different package and title.
                if (file != null) {
                    Intent intent2;
                    try {
                        intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("image/*");
                        intent2.putExtra("android.intent.extra.STREAM", contentUri((TxtBookDetailActivity) this.activity, file));
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.setPackage("com.whatsapp");
                    } catch (Exception e4) {
                        return;
                    }
                    TxtBookDetailActivity detailActivity2 = (TxtBookDetailActivity) this.activity;
                    try {
                        detailActivity2.startActivity(Intent.createChooser(intent2, "Share to Whatsapp"));
                        return;
                    } catch (Exception e3) {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any other kind throws NullPointerException.
                throw null;
        }
    }
}
