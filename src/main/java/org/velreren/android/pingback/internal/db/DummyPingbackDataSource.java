/*
 * Supplies a do-nothing PingbackDataSource: every query returns a new empty list, every count or
 * write returns 0, and saveRawData stores nothing. Callers get one shared instance from
 * getInstance.
 */
package org.velreren.android.pingback.internal.db;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

public class DummyPingbackDataSource implements PingbackDataSource {

    /**
     * The holder class is initialized by the JVM on first access, so the instance is created
     * lazily and only once without explicit locking.
     */
    public static PingbackDataSource getInstance() {
        return DummyPingbackRepositoryHolder.INSTANCE;
    }

    @Override
    public List<Pingback> getAll() {
        // A fresh list per call means a caller that adds to the result does not affect what later
        // calls return.
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getAllForStart(long startTime, int num) {
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getDelayPending(long timestamp) {
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getPending(int type, int priority) {
        return new ArrayList<>(1);
    }

    @Override
    public List<Pingback> getPingbacks(int state, int type, long startTime, int num) {
        return new ArrayList<>(1);
    }

    private DummyPingbackDataSource() {

    }

    @Override
    public List<Pingback> getPending(int type, int prio, long timestamp) {
        return new ArrayList<>(1);
    }

    @Override
    public int cleanStaled(long timestamp) {
        return 0;
    }

    @Override
    public int deleteAll(List<Pingback> pingbacks) {
        return 0;
    }

    @Override
    public int deleteOne(Pingback pingback) {
        return 0;
    }

    @Override
    public int getAllCount() {
        return 0;
    }

    @Override
    public int getPingbackCount() {
        return 0;
    }

    @Override
    public int getPingbackCount(int state, int prio) {
        return 0;
    }

    @Override
    public int getPingbackCount(int state) {
        return 0;
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingback) {
        return 0;
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        return 0;
    }

    @Override
    public void saveRawData(int state, int prio, String uuid, byte[] data, long createAt) {

    }

    private static class DummyPingbackRepositoryHolder {
        private static final DummyPingbackDataSource INSTANCE = new DummyPingbackDataSource();
    }
}
