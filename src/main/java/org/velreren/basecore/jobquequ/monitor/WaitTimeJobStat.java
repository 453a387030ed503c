/*
 * Timing record for one job run, holding its name, wait time, execution time and add time. It is
 * the input passed to JobMonitor.monitor, from which all the other stat types are derived.
 */
package org.velreren.basecore.jobquequ.monitor;

import android.support.annotation.NonNull;

public class WaitTimeJobStat implements Comparable<WaitTimeJobStat> {

    private String jobName;
    private long   waitTime;
    private long   excutionTime;
    private long   addTime;

    public WaitTimeJobStat() {

    }

    public long getAddTime() {
        return addTime;
    }

    public long getExcutionTime() {
        return excutionTime;
    }

    public String getJobName() {
        return jobName;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setExcutionTime(long excutionTime) {
        this.excutionTime = excutionTime;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Leaves addTime out of the text, so the wait-time report lines show only the name, wait time
     * and execution time.
     */
    @Override public String toString() {
        return "jobName='" + jobName + '\'' + ", waitTime=" + waitTime + ", excutionTime=" + excutionTime;
    }

    /**
     * Orders by waitTime descending: an entry waiting 120 sorts before one waiting 40, because
     * comparing 120 against 40 gives 40 - 120, which is negative. This is the order used by
     * JobMonitor's wait-time ranking.
     */
    @Override
    public int compareTo(@NonNull WaitTimeJobStat o) {
        return (int) (o.waitTime - waitTime);
    }
}
