/*
 * Implements PingbackDataSource by forwarding each call unchanged to one PingbackSQLiteDataSource
 * that it creates, and returns that source's result as is. It adds no caching, locking or
 * validation. Behaviour on empty lists, failures or a closed database is therefore whatever the
 * SQLite source does.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public class PingbackRepository implements PingbackDataSource {

    /**
     * Created once in the constructor and never replaced, so every call on this repository reaches
     * the same data source instance.
     */
    private final PingbackSQLiteDataSource mDataSource;

    public PingbackRepository(Context context) {
        // Each repository builds its own PingbackSQLiteDataSource from the given context.
        mDataSource = new PingbackSQLiteDataSource(context);
    }

    @Override
    public int cleanStaled(long expire) {
        return mDataSource.cleanStaled(expire);
    }

    @Override
    public int deleteAll(List<Pingback> pingbacks) {
        return mDataSource.deleteAll(pingbacks);
    }

    @Override
    public int deleteOne(Pingback pingback) {
        return mDataSource.deleteOne(pingback);
    }

    @Override
    public List<Pingback> getAll() {
        return mDataSource.getAll();
    }

    @Override
    public int getAllCount() {
        return mDataSource.getAllCount();
    }

    @Override
    public List<Pingback> getAllForStart(long startTime, int num) {
        return mDataSource.getAllForStart(startTime, num);
    }

    @Override
    public List<Pingback> getDelayPending(long timestamp) {
        return mDataSource.getDelayPending(timestamp);
    }

    @Override
    public List<Pingback> getPending(int type, int priority) {
        return mDataSource.getPending(type, priority);
    }

    @Override
    public int getPingbackCount() {
        return mDataSource.getPingbackCount();
    }

    @Override
    public List<Pingback> getPingbacks(int state, int type, long startTime, int num) {
        return mDataSource.getPingbacks(state, type, startTime, num);
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingback) {
        return mDataSource.saveOrUpdateAll(pingback);
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        return mDataSource.saveOrUpdateOne(pingback);
    }

    @Override
    @VisibleForTesting
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void saveRawData(int state, int prio, String uuid, byte[] data, long createAt) {
        mDataSource.saveRawData(state, prio, uuid, data, createAt);
    }

    @Override
    public List<Pingback> getPending(int type, int prio, long timestamp) {
        return mDataSource.getPending(type, prio, timestamp);
    }

    @Override
    public int getPingbackCount(int state, int prio) {
        return mDataSource.getPingbackCount(state, prio);
    }

    @Override
    public int getPingbackCount(int state) {
        return mDataSource.getPingbackCount(state);
    }
}
