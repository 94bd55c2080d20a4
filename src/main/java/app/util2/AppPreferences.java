package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.audiofun.AudioBookApp;

/**
 * The app's preferences for the reader's settings (the shared_read_* keys), with one editor.
 */
public class AppPreferences {
    private static final String NAME = "IReader_pref";
    private static volatile AppPreferences instance;

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(AudioBookApp.getInstance());
                }
            }
        }
        return instance;
    }
}
