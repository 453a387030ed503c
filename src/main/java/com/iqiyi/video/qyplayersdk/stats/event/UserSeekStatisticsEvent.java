/*
 * Records whether a user seek is starting (true) or not (false), under type code 1200. toString
 * shows that flag.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public class UserSeekStatisticsEvent implements StatisticsEvent {

    private boolean mIsSeekStart;

    public UserSeekStatisticsEvent(boolean isSeekStart) {
        this.mIsSeekStart = isSeekStart;
    }

    public boolean isSeekStart() {
        return mIsSeekStart;
    }

    @Override
    public String toString() {
        return "UserSeekStatisticsEvent{" +
                "mIsSeekStart=" + mIsSeekStart +
                '}';
    }

    @Override
    public int getType() {
        return 1200;
    }
}
