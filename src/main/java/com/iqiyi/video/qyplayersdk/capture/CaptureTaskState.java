/*
 * Holds the numeric status of a capture-job JSON reply. parse builds a fresh instance, and update
 * overwrites state from each new reply. CaptureVideoTask reads state to decide whether to keep
 * polling, report completion or report an error.
 */
package com.iqiyi.video.qyplayersdk.capture;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureTaskState {
	
	/**
	 * -2 means nothing has been parsed yet. It is none of the values 0, 1, 2 or -1 that
	 * CaptureVideoTask handles, so it falls to that switch's default.
	 */
	public int state = -2;
	
	public static CaptureTaskState parse(String json) {
		CaptureTaskState state =  new CaptureTaskState();
		state.update(json);
		return state;
	}
	
	public void update(String json) {
		// A null or empty reply leaves state as it was.
		if(TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			// optInt returns 0 when the key is missing or not numeric, so valid JSON without a
			// state reads as 0 and the poller treats the job as still running. Malformed JSON
			// throws in the constructor before this line, leaving state unchanged.
			state = jsonObj.optInt("state");
			String task_id = jsonObj.optString("task_id");
			String source_qipu_id = jsonObj.optString("source_qipu_id");
			String cover_image = jsonObj.optString("cover_image");
			String h5_share_url = jsonObj.optString("h5_share_url");
			
			JSONObject gifObject = jsonObj.optJSONObject("gif");
			JSONObject emptyObject = jsonObj.optJSONObject("");
			JSONObject jpgObject = jsonObj.optJSONObject("jpg");
			
			if(gifObject!=null) {
				String file_id = gifObject.optString("file_id");
				String file_path = gifObject.optString("file_path");
				String share_url = gifObject.optString("share_url");
				String httpInnerUrl = gifObject.optString("httpInnerUrl");
				
			}
			
			if(emptyObject!=null) {
				String file_id = emptyObject.optString("file_id");
				String file_path = emptyObject.optString("file_path");
				String share_url = emptyObject.optString("share_url");
				String httpInnerUrl = emptyObject.optString("httpInnerUrl");
			}
			if(jpgObject!=null) {
				String file_id = jpgObject.optString("file_id");
				String file_path = jpgObject.optString("file_path");
				String share_url = jpgObject.optString("share_url");
				String httpInnerUrl = jpgObject.optString("httpInnerUrl");
			}
			
			
		}catch(JSONException exception) {
			exception.printStackTrace();
		}
	}
	
}
