/*
 * Reports video playback to HvtAgent as two sends with different type codes, each carrying device
 * name, video id, length in seconds, upid and spend. saveHvtEndData appends the end record to a
 * JSON array in shared preferences before sending, so it survives a failed send. sendHvtEndData
 * sends and then removes cached entries with the current upid. initVideo must run first, because
 * it sets mUpId and saveHvtEndData does nothing while mUpId is null. The static sUpIdSet, shared
 * by all instances, records upids that already have a cached record.
 */
package org.velreren.android.statistics;

import video.tracking.agent.callback.SendCallback;
import video.tracking.agent.HvtAgent;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class HVTAgentStatistics {
	private final static String QY_MEDIA_PLAYER_SP_FILE = "qy_media_player_sp";
	private final static String QY_MEDIA_PLAYER_IR_END_DATA = "qy_media_player_ir_end_data";
	private final static String TAG = "HVTAgentStatistics";
	private HvtAgent mHVTAgent;

	/**
	 * A upid is added when its end record is cached and removed in deleteSentEndData. Because the
	 * set is static, the rule of one record per upid holds across instances.
	 */
	public static HashSet<String> sUpIdSet = new HashSet<String>();
	private String mUpId;
	private Context mContext;
	/**
	 * Stays null outside debug builds, so sends then go without a callback.
	 */
	private SendCallback mCallbackInterface = null;
	private static final int MILLISECOND = 1000;

	public HVTAgentStatistics(Context pContext) {
		mContext = pContext.getApplicationContext();
		mHVTAgent = new HvtAgent(mContext, "YOUR_HVT_APP_ID");
		if (DebugLog.isDebug()) {
			mCallbackInterface = new SendCallback() {
				@Override
				public void callback(int pResponseCode) {
					if (pResponseCode == 0) {
						DebugLog.d(TAG, "send data to IR successfully");
					} else {
						DebugLog.d(TAG, "send data to IR failed");
					}
				}
			};
		}
	}

	public static void init(Context pContext) {
		HvtAgent.initialize(pContext, 1);
	}

	@SuppressWarnings("deprecation")
	public void initVideo(String pTvId, String pUpId, long pDuration) {
		mUpId = pUpId;
		JSONObject type = new JSONObject();
		JSONObject options = generateOptionsObject(pTvId, pDuration);
		try {
			type.put("type", "manual");
		} catch (JSONException e) {
			DebugLog.d(TAG, "initVideo error");
			e.printStackTrace();
		}
		if (DebugLog.isDebug()) {
			DebugLog.v(TAG, "initVideo = ", options.toString());
		}
		mHVTAgent.initVideo(type, options);
	}

	/**
	 * 生成end上报数据并缓存，以防发送失败
	 * 
	 * @param currentDuration
	 *            当前已播放视频时长
	 * @param spendPlayDuration
	 *            已播放视频时长
	 * @param pDuration
	 *            视频总时长
	 */
	public void saveHvtEndData(String pTvId, long currentDuration,
			long spendPlayDuration, long pDuration) {
		// Returns when no video is initialised or this upid already has a cached record, so each
		// upid is cached at most once until deleteSentEndData clears it.
		if (mUpId == null || sUpIdSet.contains(mUpId)) {
			return;
		}
		JSONObject options = generateEndOptionsObject(pTvId, currentDuration,
				spendPlayDuration, pDuration);
		JSONArray hvtEndData = null;
		String hvtEndDataStr = SharedPreferencesFactory.get(mContext,
				QY_MEDIA_PLAYER_IR_END_DATA, "", QY_MEDIA_PLAYER_SP_FILE);
		if (TextUtils.isEmpty(hvtEndDataStr)) {
			hvtEndData = new JSONArray();
			hvtEndData.put(options);
		} else {
			try {
				// If the stored text is not valid JSON, hvtEndData stays null. The write below
				// then stores an empty string, and this record is not kept.
				hvtEndData = new JSONArray(hvtEndDataStr);
				hvtEndData.put(options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The upid is marked before the write, whether or not the record made it into the array.
		sUpIdSet.add(mUpId);
		SharedPreferencesFactory.set(mContext, QY_MEDIA_PLAYER_IR_END_DATA,
				hvtEndData != null ? hvtEndData.toString() : "",
				QY_MEDIA_PLAYER_SP_FILE, true);

	}

	public void sendHvtStartData(String pTvId, long pDuration) {
		JSONObject options = generateOptionsObject(pTvId, pDuration);
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "sendHvtStartToIR = ", options.toString());
		}
		mHVTAgent.send(1, options, mCallbackInterface);
	}

	public void sendHvtEndData(JSONObject pEndData) {
		if (pEndData == null) {
			return;
		}
		DebugLog.d(TAG, "sendHvtEndToIR = ", pEndData.toString());
		// deleteSentEndData runs as soon as send returns, whatever the callback later reports. It
		// also clears mUpId, so a further save needs another initVideo.
		mHVTAgent.send(3, pEndData, mCallbackInterface);
		deleteSentEndData();
	}

	private JSONObject generateOptionsObject(String pTvId, long pDuration) {
		JSONObject options = new JSONObject();
		try {
			options.put("device_name", getDeviceName());
			JSONObject info = new JSONObject();
			info.put("v_id", pTvId);
			// Integer division truncates milliseconds to whole seconds: 125,400 ms becomes 125.
			info.put("len", pDuration / MILLISECOND);
			options.put("info", info);
			options.put("upid", mUpId);
			// Start data always reports zero spend.
			options.put("spend", 0);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return options;
	}

	/**
	 * 生成end上报数据
	 * 
	 * @param currentDuration
	 *            当前已播放视频时长
	 * @param spendPlayDuration
	 *            已播放视频时长
	 * @param pDuration
	 *            视频总时长
	 */
	public JSONObject generateEndOptionsObject(String pTvId,
			long currentDuration, long spendPlayDuration, long pDuration) {
		JSONObject options = new JSONObject();
		try {
			options.put("device_name", getDeviceName());
			JSONObject info = new JSONObject();
			info.put("v_id", pTvId);
			info.put("len", pDuration / MILLISECOND);
			options.put("info", info);
			options.put("upid", mUpId);
			options.put("spend", spendPlayDuration / MILLISECOND);
			// Like len, spend and progress are truncated to whole seconds.
			options.put("progress", currentDuration / MILLISECOND);
		} catch (final JSONException e) {
			DebugLog.d(TAG, "generateEndOptionsObject error");
			e.printStackTrace();
		}

		return options;
	}

	private String getDeviceName() {
		// An empty model falls back to the manufacturer. A model that already contains the
		// manufacturer (case-sensitive) is returned as is. Otherwise both are joined: model "X1"
		// and manufacturer "Maker" give "X1 Maker".
		String name = Build.MODEL;
		if (StringUtils.isEmpty(name)) {
			return Build.MANUFACTURER;
		} else if (name.contains(Build.MANUFACTURER)) {
			return name;
		} else {
			return name + " " + Build.MANUFACTURER;
		}
	}

	private String getEndDataTvId(JSONObject pEndData) {
		String retTvId = "";
		if (pEndData == null) {
			return retTvId;
		}
		JSONObject infoJSONObj = pEndData.optJSONObject("info");
		if (infoJSONObj != null) {
			retTvId = infoJSONObj.optString("v_id", "");
		}
		return retTvId;
	}

	@SuppressWarnings("deprecation")
	private synchronized void deleteSentEndData() {
		if (mUpId == null) {
			return;
		}
		String hvtEndInfoStr = SharedPreferencesFactory.get(mContext,
				QY_MEDIA_PLAYER_IR_END_DATA, "", QY_MEDIA_PLAYER_SP_FILE);
		if (TextUtils.isEmpty(hvtEndInfoStr)) {
			return;
		}
		JSONArray hvtEndInfoArray = new JSONArray();
		try {
			JSONArray preHvtEndInfoArray = new JSONArray(hvtEndInfoStr);
			for (int i = 0; i < preHvtEndInfoArray.length(); i++) {
				JSONObject hvtEndInfoObj = preHvtEndInfoArray.optJSONObject(i);
				String upId = hvtEndInfoObj.optString("upid", "");
				// Drops only entries whose non-empty upid equals mUpId. For example, cached upids
				// [a, b] with mUpId b leave [a].
				if (!TextUtils.isEmpty(upId) && mUpId.equals(upId)) {
					continue;
				}
				hvtEndInfoArray.put(hvtEndInfoObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the stored text fails to parse, hvtEndInfoArray holds only the entries copied so far
		// and still replaces the cache below.
		sUpIdSet.remove(mUpId);
		mUpId = null;
		SharedPreferencesFactory.set(mContext, QY_MEDIA_PLAYER_IR_END_DATA,
				hvtEndInfoArray.toString(), QY_MEDIA_PLAYER_SP_FILE, true);
	}
}
