package app.helper;

import com.appsflyer.AppsFlyerLib;
import com.galvadex.audiofun.AudioBookApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.model.AudioSource;

public class StrUtil {

    /**
     * Adds one sleep-timer option to the list.
     */
    public static void addTiming(int id, int type, long duration, List<AudioSource> list) {
        list.add(new AudioSource(id, type, duration));
    }

    /**
     * Logs an in-app event through AppsFlyer.
     */
    public static void trackEvent(AppsFlyerLib lib, String eventName, Map<String, ?> values) {
        lib.logEvent(AudioBookApp.getInstance(), eventName, new HashMap<String, Object>(values));
    }
}
