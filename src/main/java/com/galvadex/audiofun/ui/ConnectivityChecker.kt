/*
 * Observes a lifecycle: startMonitoringConnectivity is called on each resume event and
 * stopMonitoringConnectivity on each pause event of the owner it is added to.
 */
package com.galvadex.audiofun.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

class ConnectivityChecker : androidx.lifecycle.LifecycleObserver{
    private var monitoring = false

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startMonitoringConnectivity() {
        throw NullPointerException()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopMonitoringConnectivity() {
        if (monitoring) {
            throw NullPointerException()
        }
    }
}
