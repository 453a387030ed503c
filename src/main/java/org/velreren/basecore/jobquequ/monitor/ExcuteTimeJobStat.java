/*
 * Record of a job name and its execution time, used to rank jobs by execution time.
 */
package org.velreren.basecore.jobquequ.monitor;

import android.support.annotation.NonNull;

public class ExcuteTimeJobStat implements Comparable<ExcuteTimeJobStat> {
	private String jobName;
	private long   excutionTime;

	public ExcuteTimeJobStat() {
	}

	public long getExcutionTime() {
		return excutionTime;
	}

	public String getJobName() {
		return jobName;
	}

	public void setExcutionTime(long excutionTime) {
		this.excutionTime = excutionTime;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	@Override
	public String toString() {
		return "jobName='" + jobName + '\'' + ", excutionTime=" + excutionTime;
	}

	/**
	 * Orders by excutionTime descending: with 80 and 30, comparing 80 against 30 gives 30 - 80, so
	 * 80 sorts first.
	 */
	@Override
	public int compareTo(@NonNull ExcuteTimeJobStat o) {
		return (int) (o.excutionTime - excutionTime);
	}
}
