/*
 * Base class for a unit of database work. execute runs doWork on the calling thread. onSuccess
 * then hands resultCode and result to the callback, or onFailure hands it -1 and null, and either
 * one clears the callback so delivery happens only once.
 */
package com.iqiyi.video.download.recom.db.task;

public abstract class DbTask {

	protected int resultCode;
	protected Object result;
	private  Callback2 callback;
	
	protected abstract void doWork();

	public synchronized void onSuccess() {
		if (callback != null) {
			callback.callBack(resultCode, result);
			callback = null;
		}
	}

	public synchronized void onFailure() {
		if (callback != null) {
			callback.callBack(-1, null);
			callback = null;
		}
	}
	
	public void execute(){
		doWork();
	}
	
	public static abstract interface Callback2 {
		public abstract void callBack(int resultCode, Object result);
	}
}
