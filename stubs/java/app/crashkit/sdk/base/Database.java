// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): its crash database, kept in
// memory as tables of rows by _id; delete understands the SDK's "_id = N or _id = M" clauses.
package app.crashkit.sdk.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Database {
    public interface Listener {
        void onDeleted(int count);
    }

    private static final Database instance = new Database();
    private final Map<String, Map<Long, Object>> tables = new HashMap<>();

    public static Database getInstance() {
        return instance;
    }

    public synchronized void insert(String table, long id, Object row) {
        Map<Long, Object> rows = tables.get(table);
        if (rows == null) tables.put(table, rows = new LinkedHashMap<>());
        rows.put(id, row);
    }

    public synchronized List<Object> rows(String table) {
        Map<Long, Object> rows = tables.get(table);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs, Listener listener) {
        Map<Long, Object> rows = tables.get(table);
        int count = 0;
        if (rows != null) {
            if (whereClause == null || whereClause.trim().isEmpty()) {
                count = rows.size();
                rows.clear();
            } else {
                for (String term : whereClause.split("\\s+or\\s+")) {
                    String[] parts = term.split("=");
                    if (parts.length == 2 && parts[0].trim().equals("_id")
                            && rows.remove(Long.parseLong(parts[1].trim())) != null) {
                        count++;
                    }
                }
            }
        }
        if (listener != null) listener.onDeleted(count);
        return count;
    }
}
