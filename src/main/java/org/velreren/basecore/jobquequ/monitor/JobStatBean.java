/*
 * Holds one record's wait and execution times, which JobMonitor groups per job name and averages.
 */
package org.velreren.basecore.jobquequ.monitor;

public class JobStatBean {
	private long waitTime;
	private long excuteTime;

	public JobStatBean() {
	}

	public long getExcuteTime() {
		return excuteTime;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setExcuteTime(long excuteTime) {
		this.excuteTime = excuteTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Convenience constructor that sets both times at once; the no-argument form relies on the
	 * setters instead.
	 */
	public JobStatBean(long waitTime, long excuteTime) {
		this.waitTime = waitTime;
		this.excuteTime = excuteTime;
	}
}
