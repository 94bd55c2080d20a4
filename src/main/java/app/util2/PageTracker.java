/*
 * Keeps a process-wide singleton with a map of named sessions and a stack of page ids.
 * getBackgroundSession returns the session stored under app_background, creating one with a
 * dash-free random UUID the first time. pushPage pushes a new dash-free random UUID as the newest
 * page.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PageTracker {

    public final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public static class Session {
        public String id;
    }

    /**
     * Stack extends the synchronized Vector, so single pushes from several threads are serialised.
     */
    public final Stack<String> pageStack = new Stack<>();
    public static volatile PageTracker instance;

    public PageTracker() {
        new ArrayList<>(2);
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    public final Session getBackgroundSession() {
        Session s = null;
        String sessionName = "app_background";

        synchronized (sessions) {
            s = sessions.get(sessionName);
        }

        // An existing session is put back unchanged, so its id stays the same across calls.
        if (s == null) {
            // A 36-character UUID minus its four dashes leaves a 32-character hex id.
            String id = UUID.randomUUID().toString().replaceAll("-", "");

            s = new Session();
            s.id = id;
        }

        synchronized (sessions) {
            sessions.put(sessionName, s);
        }
        return s;
    }

    public void pushPage() {
        String currentPage;
        try {
            // Same derivation as the session id: 32 hex characters, pushed on top as the newest
            // page.
            String id = UUID.randomUUID().toString();
            currentPage = id.replaceAll("-", "");
            pageStack.push(currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
