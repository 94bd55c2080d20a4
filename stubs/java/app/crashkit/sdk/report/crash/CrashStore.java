// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): the crash reports, kept in memory
// in the Database table "t_cr"; an upload only marks them uploaded and keeps them in a list (getUploaded).
package app.crashkit.sdk.report.crash;

import android.content.Context;
import app.crash.report.CrashRecord;
import app.crashkit.sdk.base.CrashListener;
import app.crashkit.sdk.base.Database;
import app.crashkit.sdk.base.SharedPrefs;
import app.crashkit.sdk.report.common.strategy.StrategyManager;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CrashStore {
    private static final String TABLE = "t_cr";
    private final Database database;
    private final List<CrashDetailBean> uploaded = new ArrayList<>();

    public CrashStore(int appId, Context context, SharedPrefs prefs, Database database, StrategyManager strategy,
                      BuglyStrategy.a listener, CrashListener crashListener) {
        this.database = database;
    }

    public List<CrashRecord> loadRecords() {
        List<CrashRecord> records = new ArrayList<>();
        for (Object row : database.rows(TABLE)) {
            CrashDetailBean bean = (CrashDetailBean) row;
            CrashRecord record = new CrashRecord();
            record.rowId = bean.e;
            record.time = bean.crashTime;
            record.name = bean.name;
            record.uploaded = bean.uploaded;
            records.add(record);
        }
        return records;
    }

    /** The records that repeat a newer record of the same crash name. */
    public static List<CrashRecord> findDuplicates(List<CrashRecord> records) {
        List<CrashRecord> sorted = new ArrayList<>(records);
        sorted.sort((a, b) -> Long.compare(b.time, a.time));
        Set<String> seen = new HashSet<>();
        List<CrashRecord> duplicates = new ArrayList<>();
        for (CrashRecord record : sorted) {
            if (record.name != null && !seen.add(record.name)) duplicates.add(record);
        }
        return duplicates;
    }

    public static void deleteRecords(List<CrashRecord> records) {
        StringBuilder where = new StringBuilder();
        for (CrashRecord record : records) {
            if (where.length() > 0) where.append(" or ");
            where.append("_id = ").append(record.rowId);
        }
        if (where.length() > 0) Database.getInstance().delete(TABLE, where.toString(), null, null);
    }

    public List<CrashDetailBean> loadDetails(List<CrashRecord> records) {
        Set<Long> ids = new HashSet<>();
        for (CrashRecord record : records) ids.add(record.rowId);
        List<CrashDetailBean> details = new ArrayList<>();
        for (Object row : database.rows(TABLE)) {
            CrashDetailBean bean = (CrashDetailBean) row;
            if (ids.contains(bean.e)) details.add(bean);
        }
        return details;
    }

    public synchronized void upload(List<CrashDetailBean> details, long timeout, boolean immediately,
                                    boolean isNativeCrash, boolean isFirst) {
        for (CrashDetailBean bean : details) {
            bean.uploaded = true;
            uploaded.add(bean);
        }
    }

    public synchronized List<CrashDetailBean> getUploaded() {
        return new ArrayList<>(uploaded);
    }
}
