/*
 * Holds one stored crash row with its time, pending, uploaded and retry state; records compare by
 * time.
 */
package app.crash.report;

public final class CrashRecord implements Comparable {
    public long rowId = -1;
    public long time = -1;
    public String name = null;
    public boolean pending = false;
    public boolean uploaded = false;
    public int retryCount = 0;

    @Override
    public final int compareTo(Object obj) {
        // Earlier time sorts first, and a null argument returns 1.
        CrashRecord oth = (CrashRecord) obj;
        if (oth != null) {
            long res = this.time - oth.time;
            if (res <= 0) {
                if (res < 0) {
                    return -1;
                }
                return 0;
            }
        }
        return 1;
    }
}
