// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): extra data added to reports (none).
package app.crashkit.sdk.base;

public final class ExtraInfo {
    private static final ExtraInfo defaultInfo = new ExtraInfo();

    public static ExtraInfo getDefault() {
        return defaultInfo;
    }
}
