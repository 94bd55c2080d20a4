/*
 * Reads the reader's page-turn mode, background and night-mode flag from the shared AppPreferences
 * through a lazily created singleton.
 */
package app.book.db;

import app.reader.chapter.PageTurnMode;
import app.reader.chapter.ReadBackground;
import app.util2.AppPreferences;

/**
 * 阅读配置类
 */

public class ReadSettings {

    public AppPreferences prefs = AppPreferences.getInstance();
    public static volatile ReadSettings instance;


    /**
     * Double-checked locking; volatile on instance makes the fully constructed object visible to
     * other threads.
     */
    public static ReadSettings getInstance() {
        if (instance == null) {
            synchronized (ReadSettings.class) {
                if (instance == null) {
                    instance = new ReadSettings();
                }
            }
        }
        return instance;
    }

    public PageTurnMode getReadMode() {
        // The stored int is an ordinal into PageTurnMode; the default 0 gives the first constant,
        // and a value outside the enum's range throws.
        return PageTurnMode
                .values()[prefs.preferences.getInt("shared_read_mode", 0)];
    }

    public ReadBackground getReadBackground() {
        return ReadBackground
                .values()[prefs.preferences.getInt("shared_read_bg", 0)];
    }

    /**
     * 夜间模式 / 日间模式
     */
    public boolean isNightMode(){
        return prefs.preferences.getBoolean("shared_night_mode",false);
    }
}
