/*
 * Record of a job name and its add time, used to rank jobs by add time.
 */
package org.velreren.basecore.jobquequ.monitor;

import android.support.annotation.NonNull;

public class AddTimeJobStat implements Comparable<AddTimeJobStat> {
	private String jobName;
	private long   addTime;

	public AddTimeJobStat() {

	}

	public long getAddTime() {
		return addTime;
	}

	public String getJobName() {
		return jobName;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	@Override
	public String toString() {
		return "AddTimeJobStat{" + "jobName='" + jobName + '\'' + ", addTime=" + addTime + '}';
	}

	/**
	 * Orders by addTime descending: an entry with 500 sorts before one with 200, because 200 - 500
	 * is negative.
	 */
	@Override
	public int compareTo(@NonNull AddTimeJobStat o) {
		return (int) (o.addTime - addTime);
	}
}
