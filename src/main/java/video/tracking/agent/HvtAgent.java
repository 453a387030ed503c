/*
 * Builds video-playback reports and queues them for upload. The host calls static initialize once
 * to store ignore fields and storage level, queue an online config refresh and maybe start the
 * upload thread. Per video it calls initVideo to reset state, copy base options and make a session
 * id, then calls send with type 1, 2 or 3. send merges per-call options over the stored copy on
 * the caller's thread. A single static worker thread then builds the flat JSON payload and hands
 * it to DataSender.
 */
package video.tracking.agent;

import video.tracking.agent.util.JsonParams;
import video.tracking.agent.util.PrefsStore;
import video.tracking.agent.callback.ProgressProvider;
import video.tracking.agent.callback.SendCallback;
import video.tracking.agent.util.HttpResponse2;

import app.security.des.DataSender;
import app.security.des.HttpRequests;
import app.security.des.HvtConfig;
import app.security.des.HvtLogger;

import com.hmt.analytics.dao.UploadThread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HvtAgent {

	/**
	 * Loaded on first use by addCommonParams on the worker thread, then shared by every instance
	 * and never reloaded.
	 */
	private static JSONObject commonParams = null;

	private static boolean sendEnabled = true;
	/*
	 * Lets the upload thread be started only once.
	 */
	private static AtomicBoolean sendStarted = new AtomicBoolean(true);

	/**
	 * Made during class initialisation while the field is still null, so one HandlerThread starts;
	 * config refreshes and report tasks from all instances run on it one at a time.
	 */
	private static Handler workerHandler = createWorkerHandler();

	private static final String logTag = HvtAgent.class.getSimpleName();

	private Context appContext;

	private JSONObject options = new JSONObject();

	/**
	 * send refuses reports unless this is empty; resetInfo empties it and initVideo sets "auto"
	 * only when asked, so a new agent rejects send until initVideo has run.
	 */
	private String trackType = "manual";
	private String uploadId;
	private String userAgent;
	private boolean destroyed = false;
	private boolean active = true;
	private int spendSeconds = 0;
	private Timer heartBeatTimer = null;
	private ProgressProvider progressProvider;
	private SendCallback callback;

	public HvtAgent(Context context, String userAgent) {
		this(context, userAgent, null);
	}

	/**
	 * Copies each cached common param into data, replacing any same-named key; buildData calls it
	 * before writing sv, _ua, type, upid, sr and ts, so those keys win. A key that fails to read
	 * is skipped and the rest are still copied.
	 */
	private void addCommonParams(JSONObject data) {
		if (commonParams == null) {
			commonParams = HvtLogger.loadCommonParams(appContext);
		}

		Iterator<String> keys = commonParams.keys();
		while (keys.hasNext()) {
			try {
				String key = keys.next();
				data.put(key, commonParams.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The null check makes later calls return the existing handler rather than start another
	 * thread.
	 */
	private static Handler createWorkerHandler() {
		if (workerHandler == null) {
			HandlerThread sendingThread = new HandlerThread("HVTAgent");
			sendingThread.start();
			workerHandler = new Handler(sendingThread.getLooper());
		}
		return workerHandler;
	}

	private void resetInfo() {
		HvtLogger.log(logTag, "resetInfo");
		trackType = "";
		progressProvider = null;
		active = true;
		uploadId = null;
		options = null;
		spendSeconds = 0;
		if(heartBeatTimer != null){
			heartBeatTimer.cancel();
			heartBeatTimer = null;
		}
	}

	public HvtAgent(Context context, String userAgent, JSONObject params) {
		HvtLogger.log(logTag, "HVTAgent 3");
		active = true;
		this.userAgent = userAgent;
		appContext = context;
	}

	/**
	 * Auto mode takes progress from the provider (0 without one) and spend from spendSeconds;
	 * manual mode copies each from options only if present. Both go from seconds to milliseconds,
	 * so progress 12 is sent as 12000. api_version replaces the v that buildData wrote first.
	 */
	private void addVideoInfo(JSONObject data, JSONObject options) {
		try {
			if (trackType.equals("auto")) {
				int currentProgress = progressProvider != null ? progressProvider.getProgress() * 1000 : 0;
				data.put("progress", currentProgress);
				data.put("spend", spendSeconds * 1000);
			} else {
				if (!options.isNull("progress")) {
					int currentProgress = options.getInt("progress");
					data.put("progress", currentProgress * 1000);
				}
				if (!options.isNull("spend")) {
					int spend = options.getInt("spend");
					data.put("spend", spend * 1000);
				}
			}
			if (!options.isNull("api_version")) {
				data.put("v", options.get("api_version"));
			}
			if (!options.isNull("url")) {
				data.put("url", options.get("url"));
			}
			if (!options.isNull("title")) {
				data.put("title", options.get("title"));
			}
			if (!options.isNull("act_name")) {
				data.put("act_name", options.get("act_name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * initialize posts this to the worker thread, so the HTTP request runs there and not on the
	 * caller's thread.
	 */
	static void refreshOnlineConfigs(Context context) {
		updateOnlineConfigs(context);
	}


	/**
	 * Rewrites params in place: a JsonParams becomes its toJson() result and any other non-null
	 * value becomes an empty JSONObject. Null options or absent params are left alone.
	 */
	private void normalizeParams(JSONObject options) {
		if (options == null) {
			return;
		}

		if (!options.isNull("params")) {
			try {
				Object params = options.get("params");
				if (params instanceof JsonParams) {
					options.put("params", ((JsonParams) params).toJson());
				} else {
					JSONObject param = new JSONObject();
					options.put("params", param);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Neither argument may be null, as both are dereferenced. The options are copied by
	 * collectOptions and a fresh upid is made, so reports already queued, which hold their own
	 * merged copies and ids, are unaffected. A type other than "auto" leaves trackType empty.
	 */
	public void initVideo(JSONObject playerOptions, JSONObject options) {
		HvtLogger.log(logTag, "initVideo 2");

		if (destroyed) {
			return;
		}

		resetInfo();

		normalizeParams(options);

		try {
			if(!playerOptions.isNull("type") && playerOptions.getString("type").equals("auto")){
				trackType = "auto";
			} else if(!playerOptions.isNull("type") && playerOptions.getString("type").equals("")){
				trackType = "";
			}

			if (!playerOptions.isNull("getProgress")) {
				progressProvider = (ProgressProvider) playerOptions.get("getProgress");
			}

			if (!playerOptions.isNull("heartBeatInterval")) {
				int heartBeatInterval = playerOptions.getInt("heartBeatInterval");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.options = collectOptions(options);
		this.uploadId = createUploadId();
	}

	/**
	 * Every value ends up in a JSONArray under a p_ key: {"a":1,"b":[2,3]} gives p_a [1] and p_b
	 * [2,3].
	 */
	private void addParams(JSONObject data, JSONObject p) {
		try {
			Iterator<String> keys = p.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = p.get(key);
				if (value instanceof JSONArray) {
					data.put("p_" + key, value);
					continue;
				}
				JSONArray array = new JSONArray();
				array.put(value);
				data.put("p_" + key, array);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A random UUID with its hyphens removed, giving 32 hex characters.
	 */
	private String createUploadId() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * Nothing happens without network, so a later initialize can try again. The flag only ever
	 * goes from true to false, so at most one UploadThread starts while the class is loaded.
	 */
	private static void startSendHvtData(Context context) {
		HvtLogger.log(logTag, "startSendHvtData");
		if (HvtLogger.isNetworkAvailable(context)) {
			boolean canStartSending = sendStarted.compareAndSet(true, false);
			if (canStartSending) {
				UploadThread dataSender = new UploadThread(context, HvtConfig.serverHost, HvtConfig.serverPath);
				dataSender.start();
				sendStarted.set(false);
			}
		}
	}

	/**
	 * Copies the top-level entries, and for params and info copies their entries into new objects,
	 * so mergeOptions can add keys to those two without touching the stored options. Deeper values
	 * are shared. An entry that fails to read is skipped.
	 */
	private JSONObject collectOptions(JSONObject options) {
		JSONObject resultOpts = new JSONObject();
		Iterator<String> keys = options.keys();
		while (keys.hasNext()) {
			try {
				String key = keys.next();
				if (key.equals("params") || key.equals("info")) {
					JSONObject p = new JSONObject();

					JSONObject params = options.getJSONObject(key);
					Iterator<String> paramKeys = params.keys();
					while (paramKeys.hasNext()) {
						String paramKey = paramKeys.next();
						p.put(paramKey, params.get(paramKey));
					}

					resultOpts.put(key, p);
				} else {
					resultOpts.put(key, options.get(key));
				}
			} catch (JSONException e) {
				HvtLogger.log(logTag, "collectionOptions");
			}
		}
		return resultOpts;
	}

	/**
	 * Types 1, 2 and 3 send start, heart_beat and end; other numbers send nothing and give no
	 * callback. pluginOptions is normalised in place, so the caller's params entry may be
	 * replaced.
	 */
	public void send(int reportType, JSONObject pluginOptions, SendCallback callback) {

		HvtLogger.log(logTag, "send 3");

		HvtLogger.log(logTag, "trackType = " + trackType);
		HvtLogger.log(logTag, "HVTAgent.TRACK_TYPE_MANUAL = " );
		HvtLogger.log(logTag, "isDestroy = " + destroyed);
		HvtLogger.log(logTag, "type = " + reportType);

		if (!trackType.equals("") || destroyed) {
			if (callback != null) {
				callback.callback(-1);
			}
			return;
		}
		normalizeParams(pluginOptions);
		this.callback = callback;
		switch (reportType) {
		case 1:
			sendData("start", pluginOptions);
			break;
		case 2:
			sendData("heart_beat", pluginOptions);
			break;
		case 3:
			sendData("end", pluginOptions);
			break;
		}
	}

	/**
	 * A callback of 0 means the report was queued on the worker thread, not that it was delivered.
	 */
	private void sendData(String type, JSONObject pluginOptions) {
		HvtLogger.log(logTag, "sendData 2");
		if (!active || destroyed || !sendEnabled) {
			if (callback != null) {
				callback.callback(-1);
			}
			return;
		}
		sendDataExecute(appContext, pluginOptions, type);
		if (callback != null) {
			callback.callback(0);
		}
	}

	/**
	 * Stores two settings for later runs. sendSwitch is kept as "0" or else saved as "1", which
	 * also covers an unreadable value. sendUrl is saved as given, except that "null", "Null" or an
	 * unreadable value become empty. No package name, no network, a failed response or a body that
	 * isn't a JSON object leaves the stored settings unchanged.
	 */
	private static void updateOnlineConfigs(final Context context) {
		HvtLogger.log(logTag, "updateOnlineConfigs");

		String package_name = context.getPackageName();
		if (TextUtils.isEmpty(package_name)) {
			return;
		}

		if (!HvtLogger.isNetworkAvailable(context)) {
			HvtLogger.log(logTag, " updateOnlineConfigs : " + "network error");
			return;
		}
		String params = DataSender.buildQuery();
		String url = HvtConfig.configUrlPrefix + package_name + ".config" + params;
		HttpResponse2 post = HttpRequests.get(url);

		try {
			if (post.isSuccessful()) {
				JSONObject postData = new JSONObject(post.getBody());
				Iterator<String> keys = postData.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("sendSwitch")) {
						String sendSwitch;

						try {
							sendSwitch = postData.getString(key);
							if (!sendSwitch.equals("0")) {
								sendSwitch = "1";
							}
						} catch (JSONException e) {
							HvtLogger.log(logTag, e.getMessage());
							sendSwitch = "1";
						}
						PrefsStore.put(context, "hvt_send_switch", sendSwitch);
					}

					if (key.equals("sendUrl")) {
						String sendUrl;

						try {
							sendUrl = postData.getString(key);
							if (sendUrl == null || sendUrl.equals("null") || sendUrl.equals("Null")) {
								sendUrl = "";
							}
						} catch (JSONException e) {
							HvtLogger.log(logTag, e.getMessage());
							sendUrl = "";
						}
						PrefsStore.put(context, "hvt_send_url", sendUrl);
					}
				}
			} else {
				HvtLogger.log(logTag, "updateOnlineConfigs : " + post.getBody());
			}
		} catch (JSONException e) {
			HvtLogger.log(logTag, e.getMessage());
		}
	}

	private void sendDataExecute(final Context context, final JSONObject options, final String type) {
		HvtLogger.log(logTag, "sendDataExecute");
		// Options and the session id are taken on the caller's thread, so a later initVideo does
		// not change a report that is already queued.
		final JSONObject mergedOptions = mergeOptions(options);
		// Covers a send made while no id is set; the id kept here serves later reports too.
		if (uploadId == null) uploadId = createUploadId();
		final String sessionId = uploadId;
		Runnable sendTask = new Runnable() {
			@Override
			public void run() {
				JSONObject data = buildData(mergedOptions, type);
				try {
					// Replaces the upid that buildData read from the live field, so the report
					// keeps the id captured when it was queued.
					data.put("upid", sessionId);
				} catch (JSONException e) {
					HvtLogger.log(logTag, e.getMessage());
				}
				HvtLogger.log(logTag, data.toString());
				DataSender.send(workerHandler, context, data, type, userAgent);
			}
		};
		// Payload building and sending run on the shared worker thread, so report order follows
		// call order and buildData and addCommonParams run off the caller's thread.
		workerHandler.post(sendTask);
	}

	/**
	 * info entries become top-level keys, and len goes from seconds to milliseconds (90 becomes
	 * 90000) before params, video info and common params are added. A JSONException stops the
	 * build, and the partly filled object is still returned and sent.
	 */
	private JSONObject buildData(JSONObject options, String type) {
		HvtLogger.log(logTag, "getData 2");
		JSONObject data = new JSONObject();
		try {
			data.put("v", HvtConfig.apiVersion);

			if (!options.isNull("info")) {
				JSONObject info = options.getJSONObject("info");
				Iterator<String> keys = info.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					data.put(key, info.get(key));
				}
			}

			if (!data.isNull("len")) {
				int len = data.getInt("len");
				data.put("len", len * 1000);
			}

			if (!options.isNull("params")) {
				JSONObject params = options.getJSONObject("params");
				addParams(data, params);
			}

			addVideoInfo(data, options);

			addCommonParams(data);

			data.put("sv", HvtConfig.sdkVersion);
			data.put("_ua", userAgent);
			data.put("type", type);
			String upid = uploadId == null ? createUploadId() : uploadId;
			data.put("upid", upid);

			WindowManager windowManager = (WindowManager) appContext.getSystemService(appContext.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
			// no display (the app going away): the report goes without its screen size
			if (display != null) {
				display.getMetrics(metrics);
				int screenHeight = metrics.heightPixels;
				int screenWidth = metrics.widthPixels;
				data.put("sr", screenWidth + "x" + screenHeight);
			}

			data.put("ts", HvtLogger.timestamp());
		} catch (JSONException e) {
			HvtLogger.log(logTag, e.getMessage());
		}
		HvtLogger.log(logTag, "getData 2 last");
		return data;
	}

	/**
	 * Per-call keys win, while params and info are merged one level deep, so stored params
	 * {a:1,b:2} and call params {b:3} give {a:1,b:3}. Without call options a copy of the stored
	 * ones is returned; without stored ones the call object itself is returned.
	 */
	private JSONObject mergeOptions(JSONObject options) {
		if (options == null) {
			return collectOptions(this.options);
		}
		if (this.options == null) {
			return options;
		}

		JSONObject resultOpts = collectOptions(this.options);
		Iterator<String> keys = options.keys();
		while (keys.hasNext()) {
			try {
				String key = keys.next();
				if (key.equals("params") || key.equals("info")) {
					if (resultOpts.isNull(key)) {
						resultOpts.put(key, options.get(key));
					} else {
						JSONObject p1 = resultOpts.getJSONObject(key);
						JSONObject p2 = options.getJSONObject(key);
						Iterator<String> p2Keys = p2.keys();
						while (p2Keys.hasNext()) {
							String p2Key = p2Keys.next();
							p1.put(p2Key, p2.get(p2Key));
						}
						resultOpts.put(key, p1);
					}
				} else {
					resultOpts.put(key, options.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultOpts;
	}

	public static void initialize(Context context, int storageLevel) {
		HvtLogger.log(logTag, "Initialize 2");
		initialize(context, storageLevel, null);
	}

	/**
	 * The send switch defaults to "1" when none is stored. It is read just after the refresh is
	 * posted, so it normally holds what an earlier refresh saved rather than what the queued one
	 * will save.
	 */
	public static void initialize(final Context context, int storageLevel, String[] ignoreFields) {
		HvtLogger.log(logTag, "Initialize 3");

		HvtLogger.setIgnoreFields(context, ignoreFields, "client");
		HvtLogger.setStorageLevel(context, storageLevel, "client");

		workerHandler.post(new Runnable() {

			@Override
			public void run() {
				HvtAgent.refreshOnlineConfigs(context);
			}
		});
		String sendSwitch = (String) PrefsStore.get(context, "hvt_send_switch", "1");
		HvtLogger.log(logTag, "sendSwitch = " + sendSwitch);
		if ( sendSwitch.equals("1")) {
			startSendHvtData(context);
		}
	}

}
