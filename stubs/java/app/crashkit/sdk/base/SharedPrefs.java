// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): its settings store (holds nothing).
package app.crashkit.sdk.base;

public final class SharedPrefs {
    private static final SharedPrefs instance = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return instance;
    }
}
