/*
 * Per-job-name summary of how many records a job had and its average wait and execution times.
 */
package org.velreren.basecore.jobquequ.monitor;

import android.support.annotation.NonNull;

public class RunningCountJobStat implements Comparable<RunningCountJobStat> {

	private String jobName;
	private int    jobCount;
	private float  avgWaitTime;
	private float  avgExcutionTime;

	public RunningCountJobStat(String jobName, int jobCount,float avgWaitTime,float avgExcutionTime){
		this.jobName=jobName;
		this.jobCount=jobCount;
		this.avgWaitTime=avgWaitTime;
		this.avgExcutionTime=avgExcutionTime;
	}

	@Override
	public String toString() {
		return "jobName='" + jobName + '\'' + ", jobCount=" + jobCount + ", avgWaitTime="
				+ avgWaitTime + ", avgExcutionTime=" + avgExcutionTime;
	}

	/**
	 * Orders by jobCount descending: with counts 3 and 7, the entry with 7 sorts first, because 3
	 * - 7 is negative.
	 */
	@Override
	public int compareTo(@NonNull RunningCountJobStat o) {
		return o.jobCount - jobCount;
	}
}
