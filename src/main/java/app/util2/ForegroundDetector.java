/*
 * Tracks whether any activity of the app is in the foreground and tells listeners when that
 * changes. One instance, registered for lifecycle callbacks by getInstance, marks the app
 * foreground on each resume. On each pause it schedules a check 600 ms later; if no activity
 * resumed meanwhile, the check clears the flag and reports background. The delay lets one activity
 * pause and the next resume without a background event.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public static volatile ForegroundDetector instance;

    public boolean isForeground = false;
    /**
     * paused is true from a pause until the next resume, while isForeground stays true until the
     * delayed check runs.
     */
    public boolean paused = true;
    public Handler handler;
    public Runnable backgroundCheck;
    /**
     * Copy-on-write, so the list can change while a notification loop iterates over it.
     */
    public List<ForegroundListener> listeners;

    public interface ForegroundListener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    /**
     * Holds the paused activity weakly, so a pending check does not keep it alive; if it has been
     * collected, no background event is sent.
     */
    public class BackgroundCheckTask implements Runnable {
        public WeakReference<Activity> activityRef;

        public BackgroundCheckTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Fires only while still foreground and with no resume since the pause, so each
            // foreground period ends with at most one report.
            if (activityRef != null && activityRef.get() != null && isForeground && paused) {
                isForeground = false;
                for (ForegroundListener listener : listeners) {
                    try {
                        listener.onBecameBackground(activityRef.get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ForegroundDetector() {
        // new Handler() binds to the creating thread's Looper, so the first getInstance call needs
        // a thread with a Looper, normally the main one.
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field creates and registers the detector once; later
     * calls ignore the application argument.
     */
    public static ForegroundDetector getInstance(Application application) {
        if (instance == null) {
            synchronized (ForegroundDetector.class) {
                if (instance == null) {
                    instance = new ForegroundDetector();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Listeners hear onBecameForeground only on a transition, such as at launch or after a
        // background report, not when moving between activities.
        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancels the pending check, so a quick pause followed by a resume reports no background.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        if (wasBackground) {
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBecameForeground(activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
        // Each pause replaces the previous check. Example: a pause at 0 ms and a resume at 300 ms
        // cancel it; with no resume by 600 ms it runs and reports background.
        handler.postDelayed(backgroundCheck = new BackgroundCheckTask(activity), 600);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
