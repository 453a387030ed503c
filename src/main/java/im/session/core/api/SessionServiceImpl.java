/*
 * Implements SessionService over a SessionDao set through setStore. Without a store, lookups
 * return an empty list or null and saves do nothing.
 */
package im.session.core.api;

import im.util.Logger2;
import im.db.dao.SessionDao;

import com.iqiyi.x_imsdk.core.entity.BusinessSession;

import java.util.ArrayList;
import java.util.List;

public class SessionServiceImpl<S extends BusinessSession> implements SessionService<S> {

    private SessionDao<S> store;

    public SessionServiceImpl<S> setStore(SessionDao<S> store) {
        this.store = store;
        return this;
    }

    @Override
    public List<S> getSessions() {
        // A new list is built on each call, so callers get a list even when no store is set, and
        // its size is logged.
        List<S> sessions = new ArrayList<>();
        if (store != null) sessions.addAll(store.getAllSessionList());
        Logger2.debug("IMSessionServiceImpl", "getSessionList size:" + sessions.size());
        return sessions;
    }

    @Override
    public S getSession(long sessionId, int sessionType) {
        if (store != null) {
            return store.getSession(sessionId, sessionType);
        }
        return null;
    }

    @Override
    public void saveSession(S entity) {
        // Every save goes through update2, and a null store makes the call do nothing.
        if (store != null) store.update2(entity);
    }
}
