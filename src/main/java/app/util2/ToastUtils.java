/*
 * Shows toasts built from the application context, one at a time. show calls showToast directly on
 * the main thread and posts a ToastRunnable from other threads. showToast positions the toast,
 * wraps its internal handler on API 25, cancels the toast in currentToast, then shows the new one.
 */
package app.util2;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.galvadex.audiofun.AudioBookApp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ToastUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so a finished wrapper can be collected; a cleared reference just means nothing is
     * cancelled.
     */
    public static volatile WeakReference<ToastUtils> currentToast;
    public Toast toast;

    /**
     * A null toast leaves the field null; showToast checks for that before cancel or show.
     */
    public ToastUtils(Toast toast) {
        if (toast != null) {
            this.toast = toast;
        }
    }

    /**
     * Always short, at the bottom, with default text gravity. Throwables raised here are
     * swallowed, but errors inside a posted runnable happen later on the main thread and are not
     * caught.
     */
    public static void show(CharSequence text) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                showToast(text, Toast.LENGTH_SHORT, false, false);
            } else {
                mainHandler.post(new ToastRunnable(text, Toast.LENGTH_SHORT, false, false));
            }
        } catch (Throwable throwable) {
        }
    }

    public static void showToast(CharSequence text, int duration,
                                  boolean centered, boolean messageCentered) {
        // The duration given here is replaced by setDuration below, so the caller's value is the
        // one that applies.
        Toast toast = Toast.makeText(AudioBookApp.getInstance(), text, Toast.LENGTH_SHORT);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Bottom placement, raised by the value DensityUtil.dpToPx returns for 60.
            toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(AudioBookApp.getInstance(),60));
        }
        toast.setText(text);
        toast.setDuration(duration);
        if (messageCentered) {
            try {
                // Finds the toast's message TextView to center its text; any failure is logged and
                // the toast is still shown.
                int id = Resources.getSystem().getIdentifier("message", "", "android");
                TextView textView = toast.getView().findViewById(id);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //解决Android7.1.1 的 toast 异常问题
        if (Build.VERSION.SDK_INT == 25) {
            try {
                // Swaps the toast's private mTN.mHandler for a wrapper by reflection; if those
                // fields are absent, the error is logged and the toast is shown unwrapped.
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object tn = field.get(toast);
                Field preField = tn.getClass().getDeclaredField("mHandler");
                preField.setAccessible(true);
                Handler handler = (Handler) preField.get(tn);
                preField.set(tn, new SafeToastHandler(handler));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ToastUtils toastUtils = new ToastUtils(toast);
        // The previous toast is cancelled before the new one shows, so rapid calls replace each
        // other instead of queuing.
        ToastUtils oldToast = ToastUtils.currentToast == null ? null : (ToastUtils.currentToast.get());
        if (oldToast != null) {
            if (oldToast.toast != null) {
                oldToast.toast.cancel();
            }
        }
        ToastUtils.currentToast = new WeakReference<>(toastUtils);
        if (toastUtils.toast != null) {
            toastUtils.toast.show();
        }
    }



    /**
     * Stands in for the toast's own handler: it runs on the Looper of the thread that built it and
     * forwards every message to the wrapped handler.
     */
    public static class SafeToastHandler extends Handler {
        public Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage ends in the handleMessage override below; catching at both
                // levels keeps an exception from reaching the Looper.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Delegates to the original handler, so the toast behaves as before apart from
                // logged exceptions.
                target.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
