/*
 * Drives a remote clip-capture job. startCapture sends a create request; on an accepted reply the
 * task stores the returned task id and starts polling its status with query requests. Each poll
 * parses the reply into a reused CaptureTaskState. States 0 and 1 advance a simulated progress
 * value and schedule the next poll one second later through WorkHandler, and state 2 reports
 * completion with the raw reply. State -1, a failed request or too many polls report an error as a
 * JSON string with code and msg. progress and queryCount persist across polls and only setCallback
 * resets them.
 */
package com.iqiyi.video.qyplayersdk.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.request.CutSegmentRequest;
import org.teldetix.video.playernetwork.httprequest.request.CutVideoQueryRequest;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/***
 * 
 * 截帧 Task  <br/>
 *
 */
@Deprecated
public class CaptureVideoTask {

	private Context context;

	private ConvertCallback callback;

	/**
	 * Simulated progress shown to the callback. It starts at 0.1, grows by a random step on each
	 * in-progress poll and is capped at 0.99 until success reports 1.
	 */
	private float progress = 0.1f;

	/**
	 * Compared after being incremented, so a maxQueryCount of 60 allows 60 query requests and the
	 * 61st call reports an error instead.
	 */
	private int queryCount = 0;

	private int maxQueryCount = 60;

	/**
	 * Set from the create reply; queryState does nothing while it is empty.
	 */
	private String taskId;
	
	private WorkHandler handler = null;
	
	/**
	 * Created on the first successful poll and updated in place afterwards, so an empty or
	 * malformed reply keeps the previous state.
	 */
	private CaptureTaskState taskState;

	public CaptureVideoTask(Context context, int maxQueryCount) {
		this.context = context.getApplicationContext();
		// The no-argument Handler binds to the Looper of the constructing thread, so a thread
		// without a Looper cannot build this task.
		handler = new WorkHandler(this);
		this.maxQueryCount = maxQueryCount;
	}
	

	private void resetProgress() {
		progress = 0.1f;
		queryCount = 0;
	}

	public void setCallback(ConvertCallback convertCallback) {
		callback = convertCallback;
		// Resetting here lets a caller who sets the callback again before a new capture restart
		// both progress and the query budget.
		resetProgress();
	}

	/**
	 * requestCapture treats the third argument as a duration. With startTime 1000 and 5000 here,
	 * its end time becomes 6000.
	 */
	public void startCapture(String tvId, long startTime, long endTime) {
		requestCapture(tvId, startTime, endTime);
	}

	/**
	 * Holds the task weakly, so a delayed poll message does not keep a discarded task alive. If
	 * the task has been collected, the message is ignored.
	 */
	private static class WorkHandler extends Handler {
		private WeakReference<CaptureVideoTask> ref;

		public WorkHandler(CaptureVideoTask task) {
			this.ref = new WeakReference<CaptureVideoTask>(task);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ref == null) {
				DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; WorkHandler ref = null");
				return;
			}
			CaptureVideoTask task = ref.get();
			if (task == null)
				return;
			switch (msg.what) {
			// Message 0 is the only one sent, posted one second after an in-progress poll.
			case 0:
				task.queryState();
				break;
			default:
				break;
			}

		}
	}

	private void requestCapture(String tvId, long startTime, long duration) {
		CutSegmentRequest request = new CutSegmentRequest();
		CutSegmentRequest.CutSegmentParams params = new CutSegmentRequest.CutSegmentParams();
		params.tvId = tvId;
		params.startTime = startTime;
		params.endTime = startTime + duration;
		params.token = "";
		DebugLog.i("PLAY_SDK", "OnlineCaptureVideoTask","; onCreatCaptureVideoTask request param tvid = ",tvId,
				" startTime = ",startTime," end duration = ",duration);
		
		PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack() {
			@Override
			public void onSuccess(int what, Object result) {
				DebugLog.i("PLAY_SDK", "OnlineCaptureVideoTask","; onCreatCaptureVideoTask creat capture task result = ",result);
				if (result instanceof String) {
					try {
						JSONObject jsonObj = new JSONObject((String) result);
						int captureState = jsonObj.optInt("state");
						// Both 0 and 2 count as accepted. Any value other than these and -1 is
						// ignored silently, as is a reply that is not a String or not valid JSON.
						switch (captureState) {
						case 0:
						case 2:
							DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task success "); 
							taskId = jsonObj.optString("task_id");
							// 返回进度
							if (callback != null) {
								callback.onConvertProgress(progress);
							}
							// The first poll runs immediately inside this callback; later polls
							// arrive through the handler.
							queryState();
							break;
						case -1:
							if(callback!= null){
								JSONObject errObject = new JSONObject();
								try{
									errObject.put("code", "");
									errObject.put("msg", "creat capture video response state is -1 !");
								}catch(JSONException e){
									e.printStackTrace();
								}
								callback.onConvertError(errObject.toString());
							}
							DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask failed!"); 
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(int what, Object result) {
				if(callback!= null){
					JSONObject errObject = new JSONObject();
					try{
						errObject.put("code", "");
						errObject.put("msg", "creat capture video response onFail !");
					}catch(JSONException e){
						e.printStackTrace();
					}
					callback.onConvertError(errObject.toString());
				}
			}
		}, new Object[]{});
	}

	private void queryState() {
		DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; task id =  ",taskId);
		// Returns before counting, so an empty id does not use up the query budget.
		if (StringUtils.isEmpty(taskId)) {
			return;
		}

		CutVideoQueryRequest request = new CutVideoQueryRequest();
		queryCount++;
		if (queryCount > maxQueryCount) {
			DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; quey count is too much! max count = ",maxQueryCount);
			if(callback!= null){
				JSONObject errObject = new JSONObject();
				try{
					errObject.put("code", "");
					errObject.put("msg", "query capture video resquest too much > "+maxQueryCount);
				}catch(JSONException e){
					e.printStackTrace();
				}
				callback.onConvertError(errObject.toString());
			}
			return;
		}
		PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack() {
			@Override
			public void onSuccess(int what, Object result) {
				DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result = ",result);
				if (result instanceof String) {
					
					if(taskState == null) {
						// The first reply creates the state object, and later replies update the
						// same one.
						taskState = CaptureTaskState.parse((String)result);
					}else {
						taskState.update((String)result);
					}
					
					if (DebugLog.isDebug()) {
						DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture wait state = " + taskState.state);
					}
					
					// Any state outside 2, 0, 1 and -1, including -2 for an empty first reply,
					// falls to default. Nothing is reported and no further poll is scheduled.
					switch (taskState.state) {
					case 2:
						DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture success");
						// 截取成功
						if (callback != null) {
							callback.onConvertProgress(1);
							callback.onConvertCompleted((String) result);
						}

						break;
					case 0:
					case 1:
						if(callback!=null) {
							// Example: progress 0.1 and a random 0.5 give 0.1 + 0.1 = 0.2.
							// Progress 0.95 and a random 0.5 give 1.05, which is capped to 0.99.
							float p = progress + new Random().nextFloat() / 5;
							if(p>0.99) {
								p = 0.99f;
							}
							progress = p;
							callback.onConvertProgress(p);
						}
						if(handler!= null) {
							// Each in-progress reply schedules exactly one next poll, so polls
							// never overlap.
							handler.sendEmptyMessageDelayed(0, 1000);
						}
						break;
					case -1:
						if(callback!=null) {
							JSONObject object = new JSONObject();
							try{
								object.put("code", "");
								object.put("msg", "query capture video resquest onFail > state is -1");
							}catch(JSONException e){
								e.printStackTrace();
							}
							
							callback.onConvertError(object.toString());
						}
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onFail(int xml, Object result) {
				if(callback!= null){
					JSONObject errObject = new JSONObject();
					try{
						errObject.put("code", "");
						errObject.put("msg", "query capture video resquest onFail > code:"+xml +" other:"+result);
					}catch(JSONException e){
						e.printStackTrace();
					}
					
					callback.onConvertError(errObject.toString());
				}
			}
		}, new Object[]{});
	}
}
