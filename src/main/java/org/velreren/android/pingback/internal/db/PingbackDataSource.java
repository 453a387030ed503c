/*
 * Defines the storage contract for Pingback records: list queries taking state, type, priority,
 * timestamp or count parameters, row counts, deletions, and save-or-update calls.
 * PingbackRepository and DummyPingbackDataSource implement it, and saveRawData is restricted to
 * tests.
 */
package org.velreren.android.pingback.internal.db;

import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public interface PingbackDataSource {
    List<Pingback> getAll();
    List<Pingback> getAllForStart(long startTime, int num);
    List<Pingback> getDelayPending(long timestamp);
    List<Pingback> getPending(int type, int priority);
    List<Pingback> getPingbacks(int state, int type, long startTime, int num);

    List<Pingback> getPending(int type, int prio, long timestamp);

    int cleanStaled(long timestamp);
    int deleteAll(List<Pingback> pingbacks);
    int deleteOne(Pingback pingback);
    int getAllCount();
    int getPingbackCount();
    int getPingbackCount(int state, int prio);
    int getPingbackCount(int state);
    int saveOrUpdateAll(List<Pingback> pingback);
    long saveOrUpdateOne(Pingback pingback);

    @VisibleForTesting
    @RestrictTo(RestrictTo.Scope.TESTS)
    void saveRawData(int state, int prio, String uuid, byte[] data, long createAt);
}
