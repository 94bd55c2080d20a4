/*
 * Runs on its own thread to tidy locally stored crash data and then upload what remains, holding
 * the local_crash_lock from Utils.tryLock until Utils.unlock at the end. Cleaning happens only
 * when StrategyManager has a strategy bean whose g is true; otherwise the thread logs a warning,
 * skips the cleanup and upload, and releases the lock. Stored records are pruned for duplicates,
 * age, pending state and retries. The survivors' details are then loaded through CrashStore, and
 * details from other processes are deleted from t_cr. At most 20 details are passed to
 * CrashStore.upload.
 */
package app.crash.report;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import app.crashkit.sdk.report.common.info.AppInfo;
import app.crashkit.sdk.report.common.strategy.StrategyManager;
import app.crashkit.sdk.report.crash.CrashStore;
import app.crashkit.sdk.base.Database;
import app.crashkit.sdk.base.Logger;
import app.crashkit.sdk.base.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CrashCleaner extends Thread {
    /**
     * Supplies the context used for locking and the CrashStore used for loading, deleting and
     * uploading.
     */
    public CrashManager manager;

    public CrashCleaner(CrashManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        // If the lock is not obtained the pass ends here, skipping the unlock at the end because
        // this thread holds nothing.
        if (!Utils.tryLock(manager.context, "local_crash_lock", 10000L)) {
            return;
        }
        // Stays null unless the cleaning branch loads details, so the upload step below only runs
        // after a cleaning pass.
        List<CrashDetailBean> datas = null;
        final CrashStore crashStore = manager.crashStore;
        StrategyBean strategyBean = StrategyManager.getInstance().getStrategyBean();
        if (strategyBean == null) {
            Logger.warn("have not synced remote!");
        } else if (!strategyBean.g) {
            Logger.warn("Crashreport remote closed, please check your APP ID correct and Version available, then uninstall and reinstall your app.");
            Logger.info("[init] WARNING! Crashreport closed by server, please check your APP ID correct and Version available, then uninstall and reinstall your app.");
        } else {
            long current  = System.currentTimeMillis();
            // Records whose time is more than seven days (604800000 ms) before Utils.getBaseTime()
            // count as expired.
            long validTime = Utils.getBaseTime() - 604800000L;
            List<CrashRecord> recordList = crashStore.loadRecords();
            Logger.debug("Size of crash list loaded from DB: %s", new Object[]{recordList.size()});
            if (recordList.size() > 0) {
                // 1. Make sure the crash database keeps clean.
                ArrayList<CrashRecord> toDelete = new ArrayList<CrashRecord>();
                // 1.1 First consider duplicates.
                toDelete.addAll(CrashStore.findDuplicates(recordList));
                // Duplicates are already queued for deletion, so they leave the working list and
                // are neither re-checked nor loaded.
                recordList.removeAll(toDelete);
                for (java.util.Iterator<CrashRecord> it = recordList.iterator(); it.hasNext();) {
                    CrashRecord details = it.next();
                    // Expired data
                    if (details.time < validTime) {
                        // Removing through the iterator keeps the loop valid while the list
                        // shrinks.
                        it.remove();
                        toDelete.add(details);
                        continue;
                    }
                    // 1.2 Consider pending crash data
                    // Skip pending records younger than a day; delete older ones that are not uploaded.
                    if (details.pending) {
                        // Pending records under a day old (86400000 ms) drop out of this pass
                        // without deletion; older pending ones are deleted only if not uploaded,
                        // and uploaded ones stay in the list.
                        if (details.time >= current - 86400000L) {
                            it.remove();
                        } else if (!details.uploaded) {
                            it.remove();
                            toDelete.add(details);
                        }
                        continue;
                    }
                    // 1.3 Delete the record which has tried 3 times and is older than a day.
                    else if (details.retryCount >= 3L && details.time < current - 86400000L) {
                        it.remove();
                        toDelete.add(details);
                    }
                }
                if (toDelete.size() > 0) {
                    // All pruned records are removed in one batch call.
                    CrashStore.deleteRecords(toDelete);
                }

                // 2. Delete the crash details recorded for another process.
                ArrayList<CrashDetailBean> toDeleteData = new ArrayList<CrashDetailBean>();
                // Details are loaded only for records that survived pruning.
                datas = crashStore.loadDetails(recordList);
                if (datas != null && datas.size() > 0) {
                    String processName = AppInfo.getInstance().processName;
                    Iterator<CrashDetailBean> it2 = datas.iterator();
                    while (it2.hasNext()) {
                        CrashDetailBean data = it2.next();
                        // Details whose j differs from this process's name leave the upload list
                        // and are queued for deletion.
                        if (!processName.equals(data.j)) {
                            it2.remove();
                            toDeleteData.add(data);
                        }
                    }
                }
                if (toDeleteData.size() > 0) {
                    try {
                        if (toDeleteData.size() != 0) {
                            StringBuilder sb = new StringBuilder();
                            for (CrashDetailBean detail : toDeleteData) {
                                sb.append(" or _id").append(" = ")
                                        .append(detail.e);
                            }
                            String whereClause = sb.toString();
                            if (whereClause.length() > 0) {
                                // With ids 5 and 7 the builder holds " or _id = 5 or _id = 7";
                                // dropping the first four characters leaves "_id = 5 or _id = 7".
                                whereClause = whereClause.substring(4);
                            }
                            sb.setLength(0);
                            Database instance = Database.getInstance();
                            // Logs how many rows the delete removed from t_cr.
                            Logger.debug("deleted %s data %d", "t_cr", instance.delete("t_cr", whereClause, null, null));
                        }
                    } catch (Throwable throwable) {
                        // Delete failures are caught here, so the upload and the unlock below
                        // still run.
                        if (!Logger.isIgnorable(throwable)) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
        if (datas != null && datas.size() > 0) {
            Logger.debug("Size of crash list: %s", new Object[]{datas.size()});
            int crashUploadRecordMaxNum = (int) 20L;
            // Keep at most 20 records, taken from the end of the sorted list.
            int size = datas.size();
            if (size > crashUploadRecordMaxNum) {
                ArrayList<CrashDetailBean> newDataList = new ArrayList<CrashDetailBean>();
                // After sorting, the loop takes the last 20 entries in reverse: with 25 entries it
                // copies indices 24 down to 5.
                Collections.sort(datas);
                for (int delNum = 0; delNum < crashUploadRecordMaxNum; delNum++) {
                    newDataList.add(datas.get((size - 1) - delNum));
                }
                datas = newDataList;
            }
            // Sends the trimmed list through the same CrashStore that did the pruning.
            manager.crashStore.upload(datas, 0L, false, false, false);
        }
        // Also reached when the strategy is missing or g is false, so the lock is released on
        // those paths too.
        Utils.unlock(manager.context, "local_crash_lock");
    }
}
