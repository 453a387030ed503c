/*
 * Worker thread that takes DbTask objects from a queue guarded by the queue's own monitor. It
 * waits while the queue is empty and runs each task off the main thread. It then posts a success
 * message so the task's callback runs on the main looper.
 */
package com.iqiyi.video.download.recom.db.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueue2 extends Thread{

	private Queue<DbTask> tasks = new LinkedList<DbTask>();
	private boolean quit = false;
	
	@SuppressLint("HandlerLeak")
	private static final Handler mainHandler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DbTask task = (DbTask) msg.obj;
				task.onSuccess();
				break;
			case 2:
				DbTask task2 = (DbTask) msg.obj;
				task2.onFailure();
			}
		}
	};
	
	public TaskQueue2() {
		super("AsyncRecomDBTaskQueue");
	}
	
	@Override
	public void run() {
		try{
			while(!quit){
				DbTask task;
				synchronized (tasks) {
					if (tasks.isEmpty()) {
						// continue re-checks quit and the queue after each wake-up, which also
						// covers spurious wake-ups.
						tasks.wait();
						continue;
					}else{
						task = tasks.poll();
					}
			}
				task.execute();
				// Drops any pending failure message for this task first, so only the success
				// callback is delivered.
				mainHandler.removeMessages(2, task);
				mainHandler.obtainMessage(1, task).sendToTarget();
			}
		}catch(InterruptedException e){
			// Restores the interrupt flag; leaving the loop ends the thread.
			Thread.currentThread().interrupt();
		}
	}

}
