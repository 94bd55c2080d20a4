// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): told of a crash being handled.
package app.crashkit.sdk.base;

public interface CrashListener {
}
