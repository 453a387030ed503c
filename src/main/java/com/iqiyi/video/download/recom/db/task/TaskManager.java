/*
 * Owns one TaskQueue2 worker thread. start() launches it, and only once, since Thread.start throws
 * on a second call.
 */
package com.iqiyi.video.download.recom.db.task;

public class TaskManager {

	private TaskQueue2 queue;

	public TaskManager() {
		queue = new TaskQueue2();
	}

	public void start() {
		if (queue != null) {
			queue.start();
		}
	}
}
