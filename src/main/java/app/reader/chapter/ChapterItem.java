/*
 * Per-chapter record filled from the book's chapter list, with small checks on its free flag, auth
 * flag and free-time limit.
 */
package app.reader.chapter;

import app.util2.TimeUtils;

public class ChapterItem {
    public String title;
    public String md5;

    public int freeFlag;
    public int hasAuth;
    public String chapterId;
    public String regionChapterId;
    public String bookId;
    public long freeLimitTime;

    /**
     * Returns true only when neither freeFlag nor hasAuth equals 1.
     */
    public boolean isAvailable() {
        return freeFlag != 1 && hasAuth != 1;
    }

    public boolean isFree() {
        return freeFlag == 1;
    }

    /**
     * freeLimitTime is scaled by 1000 before the comparison, so a value of 0 counts as expired for
     * any positive current time.
     */
    public boolean isExpired() {
        return TimeUtils.currentTime() > freeLimitTime * 1000;
    }

    @Override
    public String toString() {
        // start and end are written as constant 0.
        return "TxtChapter{" +
                "title='" + title + '\'' +
                ", start=" + 0L +
                ", end=" + 0L +
                ", regionChapterId=" + regionChapterId +
                '}';
    }
}
