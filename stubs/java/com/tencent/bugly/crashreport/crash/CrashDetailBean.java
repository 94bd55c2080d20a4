// Stand-in for Tencent Bugly (outside SDK that can't be had here): one stored crash report (e = row id,
// j = the process it came from), ordered by crash time.
package com.tencent.bugly.crashreport.crash;

public class CrashDetailBean implements Comparable<CrashDetailBean> {
    public long e = -1;
    public String j;
    public String name;
    public long crashTime;
    public boolean uploaded;

    @Override
    public int compareTo(CrashDetailBean other) {
        return other == null ? 1 : Long.compare(crashTime, other.crashTime);
    }
}
