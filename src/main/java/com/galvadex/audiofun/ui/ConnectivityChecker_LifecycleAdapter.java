/*
 * Ties a ConnectivityChecker to a lifecycle: monitoring starts on ON_RESUME and stops on ON_PAUSE,
 * and no other event calls it.
 */
package com.galvadex.audiofun.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ConnectivityChecker_LifecycleAdapter implements GeneratedAdapter {
    public final ConnectivityChecker connectivityChecker;

    public ConnectivityChecker_LifecycleAdapter(ConnectivityChecker object) {
        this.connectivityChecker = object;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny,
                  MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No handler here answers every event, so the pass flagged onAny has nothing to run.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger, each method runs at most once per event, even if several adapters
            // share that logger.
            if (!hasLogger || logger.approveCall("stopMonitoringConnectivity", 1)) {
                connectivityChecker.stopMonitoringConnectivity();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("startMonitoringConnectivity", 1)) {
                connectivityChecker.startMonitoringConnectivity();
            }
        }
    }
}
