// Stand-in for Tencent Bugly (outside SDK that can't be had here): init settings; BuglyStrategy.a is the SDK's
// crash-handling callback type.
package com.tencent.bugly;

public class BuglyStrategy {
    public static class a {
    }
}
