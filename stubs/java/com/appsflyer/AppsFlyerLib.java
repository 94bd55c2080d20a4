// Stand-in for the AppsFlyer SDK (outside SDK that can't be had here): keeps its settings and the logged events
// in memory, as a list in order (getLoggedEvents); nothing is sent anywhere.
package com.appsflyer;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        LoggedEvent(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values;
            this.customerUserId = customerUserId;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only the key and listener are kept and the context is ignored; the listener is stored here
     * but never called.
     */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context) {
        devKey = key;
        conversionListener = conversionDataListener;
        return this;
    }

    /**
     * This start only sets a flag and ignores the context, whereas the real SDK's start begins
     * tracking the app session.
     */
    public synchronized void start(Context context) {
        started = true;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(eventName,
                eventValues == null ? new HashMap<>() : new HashMap<>(eventValues), customerUserId));
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
