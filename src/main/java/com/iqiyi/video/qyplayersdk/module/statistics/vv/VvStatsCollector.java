/*
 * Collects playback statistics parameters in concurrent maps and turns them into payloads for
 * several reports. The integer-keyed params map is seeded with defaults at construction and filled
 * with device and account values by fillDeviceInfo. Callers then update it through
 * putParamIfNotEmpty, addLongParam, appendParam, mergeJsonParam and putSwitchParam. Report
 * builders copy chosen params entries under string names: into extraParams for buildVv2Params,
 * into playParams for getStartParams and the first stuck report, or into a fresh map for
 * buildErrorParams, while buildVvString joins params values with tabs. The builders share fillClt,
 * fillExtraInfo, fillSegmentParams and fillRe, and s2/s3 values recorded by fillExtraInfo change
 * what later fillSegmentParams calls write.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.util.TagModeUtil;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;
import com.iqiyi.dataloader.utils.DateFormatUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.pingback.utils.BuiltinParameters;

/**
 * VvStatsCollector.
 * <p>主要对VV、VV2和其他打点项中要使用的参数，实现初始化、累积、生成返回等功能</p>
 */

class VvStatsCollector {
	/**
	 * Main store, keyed by number. ConcurrentHashMap rejects null values with
	 * NullPointerException, which is why fillDeviceInfo turns every null result into an empty
	 * string. Keys 0..87 are all present once initDefaults and fillDeviceInfo have both run.
	 */
	private final ConcurrentHashMap<Integer, String> params = new ConcurrentHashMap<>(90);
	/**
	 * Holds stime, duby and dolbyh from construction, ve from generateVeToken and anything from
	 * putExtra. buildVv2Params fills and returns this same map, so values persist and accumulate
	 * across calls.
	 */
	private final ConcurrentHashMap<String, String> extraParams = new ConcurrentHashMap<>(100);
	//Extra Information for PlayerStuck
	private final ConcurrentHashMap<String, String> stuckParams = new ConcurrentHashMap<>(90);
	/**
	 * Filled and returned by buildStartParams and never cleared, so entries from earlier builds
	 * stay unless overwritten.
	 */
	private final ConcurrentHashMap<String, String> playParams = new ConcurrentHashMap<>(90);
	private String vvId;
	private String vv2Id;
	private long createTime = System.currentTimeMillis();
	/**
	 * Lets buildPlayerStuckParams copy the start parameters only on its first call.
	 */
	private boolean firstStuckCall = true;
	/**
	 * Set by fillExtraInfo when the key-61 JSON carries s2. While it is non-empty,
	 * fillSegmentParams does not write its own s2; s3Value works the same way for s3.
	 */
	private String s2Value = "";
	private String s3Value = "";
	/**
	 * Read only by computeFanFlag.
	 */
	private String playerId;
	/**
	 * Receives a snapshot of params in dispatchParams; stays null until setListener is called.
	 */
	private ExtraInfoListener listener;

	/**
	 * Defaults must be seeded before anything reads params. Both ids combine hashCode with the
	 * current time, and they are taken on either side of initStartTime, so their millisecond parts
	 * can differ. For example, hash 12345 at 1000 gives "12345_1000" and then "v2_12345_1000" or
	 * "v2_12345_1001".
	 */
	VvStatsCollector() {
		initDefaults();

		vvId = generateId();
		initStartTime();
		vv2Id = generateV2Id();
	}

	/**
	 * Default for key 61. fillExtraInfo reports its playerType as "plyert", so a new collector
	 * reports -1 until mergeJsonParam(61, ...) replaces it.
	 */
	private String playerTypeJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("playerType", "-1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Each copy checks presence, because some keys (13, 63, 31, 10) are not seeded by initDefaults
	 * and only exist after fillDeviceInfo. Before that, v, de, gps and ntwk are left out.
	 */
	private ConcurrentHashMap<String, String> buildStartParams() {
		if (params.containsKey(13)) {
			playParams.put("v", params.get(13));
		}

		if (params.containsKey(63)) {
			playParams.put("de", params.get(63));
		}

		if (params.containsKey(17)) {
			playParams.put("c1", params.get(17));
		}

		if (params.containsKey(14)) {
			playParams.put("r", params.get(14));
		}

		if (extraParams.containsKey("ve")) {
			playParams.put("ve", extraParams.get("ve"));
		}

		if (params.containsKey(42)) {
			playParams.put("ht", params.get(42));
		}

		// hu is read fresh on every build; an empty result is reported as "-1".
		String hu = PlayerPassportUtils.getAllVipTypes();
		if (TextUtils.isEmpty(hu)) {
			playParams.put("hu", "-1");
		} else {
			playParams.put("hu", hu);
		}
		if (params.containsKey(57)) {
			playParams.put("isdm", params.get(57));
		}

		if (params.containsKey(59)) {
			playParams.put("duby", params.get(59));
		}

		if (params.containsKey(26)) {
			playParams.put("ra", params.get(26));
		}

		if (params.containsKey(58)) {
			playParams.put("ispre", params.get(58));
		}

		if (params.containsKey(81)) {
			playParams.put("isdcdu", params.get(81));
		}

		if (params.containsKey(70)) {
			playParams.put("fan", params.get(70));
		}

		if (params.containsKey(62)) {
			playParams.put("grayv", params.get(62));
		}

		if (params.containsKey(3)) {
			playParams.put("play_t", params.get(3));
		}

		if (params.containsKey(85)) {
			playParams.put("adcrid", params.get(85));
		}

		if (params.containsKey(82)) {
			playParams.put("stauto", params.get(82));
		}

		// Key 59 feeds both duby and dolbyh here.
		if (params.containsKey(59)) {
			playParams.put("dolbyh", params.get(59));
		}
		// fillExtraInfo runs before fillSegmentParams so that s2/s3 found in the key-61 JSON
		// already block the segment-derived s2/s3 in this same call. The segment ps2/ps3 check
		// looks at extraParams, not at playParams.
		fillClt(playParams);
		fillExtraInfo(playParams);
		fillSegmentParams(playParams);
		// This fills "re"/"vre" into playParams, so the start params get
		// them from this call.
		fillRe(playParams);

		if (params.containsKey(31)) {
			playParams.put("gps", params.get(31));
		}

		if (params.containsKey(84)) {
			playParams.put("adplt", params.get(84));
		}

		if (params.containsKey(33)) {
			playParams.put("fatherid", params.get(33));
		}

		if (params.containsKey(78)) {
			playParams.put("isot", params.get(78));
		}

		if (params.containsKey(77)) {
			playParams.put("speed", params.get(77));
		}

		if (params.containsKey(71)) {
			playParams.put("upid", params.get(71));
		}

		if (params.containsKey(10)) {
			playParams.put("ntwk", params.get(10));
		}

		// Returns the field itself, not a copy, so callers see later builds change it.
		return playParams;
	}

	/**
	 * Initial JSON for key 83. putSwitchParam and mergeJsonParam add keys to it later, and
	 * fillSwitchParams reads it back under renamed keys. tagemode is "1" only in teens mode.
	 */
	private String buildSwitchJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("isswin", "0");
			jsonObject.put("iszoomai", "0");
			jsonObject.put("svit", "0");
			jsonObject.put("tagemode", TagModeUtil.isTeensMode() ? "1" : "0");
			String citime = String.valueOf(BuiltinParameters.citimeInMillis());
			jsonObject.put("citime", citime);
			jsonObject.put("r_switch", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private String generateV2Id() {
		return "v2_" + hashCode() + "_" + System.currentTimeMillis();
	}

	private String generateId() {
		return hashCode() + "_" + System.currentTimeMillis();
	}

	/**
	 * Returns "1" only when playerId is numeric with value 3 and key 70 is exactly "1". For
	 * example, playerId "3" with key 70 "1" gives "1", while playerId "2" gives "0" whatever key
	 * 70 holds.
	 */
	private String computeFanFlag() {
		String isFanItem = params.get(70);
		if (StringUtils.isNumber(playerId) && !StringUtils.isEmpty(playerId)
				&& StringUtils.toInt((Object) playerId, 0) == 3) {
			return "1".equals(isFanItem) ? "1" : "0";
		}
		return "0";
	}

	/**
	 * Seeds every key from 0 to 87 except the 26 that fillDeviceInfo writes (5-13, 31, 37, 38, 40,
	 * 41, 45, 46, 52, 62-67, 72, 86, 87). Together the two fill a contiguous 0..87 range, which
	 * buildVvString's size-bounded loop relies on.
	 */
	private void initDefaults() {
		// Timestamp of construction, stored at key 4 and not refreshed later.
		String time = DateFormatUtils.formatNow("yyyy-MM-dd HH:mm:ss");
		params.put(0, "");
		params.put(1, "");
		params.put(2, "");
		params.put(3, "0");
		params.put(4, time);
		params.put(14, "");
		params.put(15, "");
		params.put(16, "");
		params.put(17, "");
		params.put(18, "");
		params.put(19, "0");
		params.put(20, "0");
		params.put(21, "1");
		params.put(22, "0");
		params.put(23, "0");
		params.put(24, "0");
		params.put(25, "");
		params.put(26, "");
		params.put(27, "");
		params.put(28, "0");
		params.put(29, "");
		params.put(30, "");
		params.put(32, "");
		params.put(33, "");
		params.put(34, "");
		params.put(35, "");
		params.put(36, "");
		params.put(39, "");
		params.put(42, "");
		params.put(43, "0");
		params.put(44, "0");
		params.put(47, "");
		params.put(48, "");
		params.put(49, "0");
		params.put(50, "");
		params.put(51, "");
		params.put(53, "");
		params.put(54, "");
		params.put(55, "");
		params.put(56, "0");
		params.put(57, "0");
		params.put(58, "0");
		params.put(59, "0");
		params.put(60, "");
		params.put(61, playerTypeJson());
		params.put(68, "");
		params.put(69, "");
		params.put(70, "");
		params.put(71, "");
		params.put(73, "");
		params.put(74, "0");
		params.put(75, "");
		params.put(76, "0");
		params.put(77, "");
		params.put(78, "0");
		params.put(79, "0");
		params.put(80, "");
		params.put(81, "");
		params.put(82, "0");
		params.put(83, buildSwitchJson());
		params.put(84, "");
		params.put(85, "");
	}

	private void initStartTime() {
		long curTime = System.currentTimeMillis();
		extraParams.put("stime", String.valueOf(curTime));
		// buildVv2Params later overwrites dolbyh with key 59.
		extraParams.put("duby", String.valueOf("0"));
		extraParams.put("dolbyh", String.valueOf("0"));
	}

	/**
	 * Called only from buildVvString. Key 75 gets the fan flag, and when key 22 is "0", key 25 is
	 * forced to "0" whatever was accumulated there.
	 */
	private void updateLoadParams() {
		String fanInfo = computeFanFlag();
		params.put(75, fanInfo);
		if (TextUtils.equals("0", params.get(22))) {
			params.put(25, "0");
		}
	}

	/**
	 * Falls back to DeviceInfoHelper when no adapter is passed, despite the NonNull annotation. A
	 * null passport adapter yields uid "", utype "0" and vip "0".
	 */
	@WorkerThread
	void fillDeviceInfo(Context context, @NonNull DeviceIdAdapter deviceIdAdapter,
		@NonNull IPassportAdapter passportAdapter) {

		DeviceIdAdapter localIdAdapter;
		if (deviceIdAdapter == null) {
			localIdAdapter = DeviceInfoHelper.getDeviceInfo();
		} else {
			localIdAdapter = deviceIdAdapter;
		}
		String qyid = localIdAdapter.getDeviceId(context);
		String timeZon = localIdAdapter.getTimeZone(context);
		String osVer = DeviceUtil2.getAndroidVersion();
		String resoltuion = localIdAdapter.getScreenSize(context);
		String deviceModel = DeviceUtil2.getModel();
		String net = getNetType(context);
		String uid;
		if (passportAdapter == null) {
			uid = "";
		} else {
			uid = passportAdapter.getUserId();
		}
		String ua = localIdAdapter.getUserAgent();
		String lang = localIdAdapter.getLanguage(context);
		String cpuInfo = localIdAdapter.getCpuInfo(context);
		String qyidv2 = localIdAdapter.getQyIdV2(context);
		String carrierchn = localIdAdapter.getCarrier(context);
		String gps = localIdAdapter.getGpsInfo(context);
		String buildVer = localIdAdapter.getOsVersion();
		String manufacturer = localIdAdapter.getBrand(context);
		String resolution = localIdAdapter.getResolution(context);
		String geoCc = localIdAdapter.getCountryCode();
		String buildModel = localIdAdapter.getBuildModel();
		String deviceIdKey = localIdAdapter.getAndroidId(context);
		String deviceIdKey_v2 = localIdAdapter.getOpenUdid(context);
		String dfp = localIdAdapter.getSid();
		String utype = String.valueOf(passportAdapter == null ? 0 : passportAdapter.getLoginType());
		String vip = "0";
		if (passportAdapter != null) {
			vip = passportAdapter.isValidVip() ? "1" : "0";
		}
		// Platform id from AppInfoHelper, or "1" when it is empty.
		String fxy = String.valueOf(String.valueOf(getSdkFlag(context)));
		String wifimac = localIdAdapter.getMacAddress(context);
		String qimei = localIdAdapter.getQimei(context);
		String wv = localIdAdapter.getWebViewVersion(context);
		params.put(5, qyid == null ? "" : qyid);
		params.put(6, timeZon == null ? "" : timeZon);
		params.put(7, osVer == null ? "" : osVer);
		// Key 8 always gets two comma-separated parts for fillRe to split: a screen size S becomes
		// "S,null", and an empty one becomes "null,null".
		if (TextUtils.isEmpty(resoltuion)) {
			resoltuion = "null,null";
		} else {
			resoltuion = resoltuion + ",null";
		}
		params.put(8, resoltuion);
		params.put(9, deviceModel == null ? "" : deviceModel);
		params.put(10, net == null ? "" : net);
		params.put(11, uid == null ? "" : uid);
		params.put(12, ua == null ? "" : ua);
		params.put(13, lang == null ? "" : lang);
		params.put(31, gps == null ? "" : gps);
		params.put(37, deviceIdKey == null ? "" : deviceIdKey);
		params.put(38, deviceIdKey_v2 == null ? "" : deviceIdKey_v2);
		params.put(40, vip);
		params.put(41, utype == null ? "" : utype);
		params.put(45, fxy == null ? "" : fxy);
		params.put(46, resolution == null ? "" : resolution);
		params.put(52, manufacturer == null ? "" : manufacturer);
		params.put(62, buildVer == null ? "" : buildVer);
		params.put(63, dfp == null ? "" : dfp);
		params.put(64, geoCc == null ? "" : geoCc);
		params.put(65, buildModel == null ? "" : buildModel);
		params.put(66, cpuInfo == null ? "" : cpuInfo);
		params.put(67, qyidv2 == null ? "" : qyidv2);
		params.put(72, carrierchn == null ? "" : carrierchn);
		params.put(86, qimei == null ? "" : qimei);
		params.put(87, wv == null ? "" : wv);

		// wifimac goes into the key-83 switch JSON instead of a numbered key; fillSwitchParams
		// reports it from there.
		putSwitchParam("wifimac", wifimac);
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getVv2Id() {
		return vv2Id;
	}

	/**
	 * Precondition: fillDeviceInfo must have run, because keys such as 63, 11, 13, 31, 41, 62, 67
	 * and 10 exist only after it, and putting their null value into the ConcurrentHashMap would
	 * throw. Earlier extras such as ve, stime and putExtra values are sent too.
	 */
	ConcurrentHashMap<String, String> buildVv2Params(String from) {
		extraParams.put("c1", params.get(17));
		extraParams.put("gps", params.get(31));
		extraParams.put("r", params.get(14));
		extraParams.put("de", params.get(63));
		// sid is derived from the key-63 value by BuiltinParameters.
		String sid = BuiltinParameters.sid(params.get(63));
		extraParams.put("sid", sid);
		extraParams.put("pu", params.get(11));
		extraParams.put("v", params.get(13));
		extraParams.put("ht", params.get(42));
		// Key 25 defaults to "", which gives pt "0". Any other content must parse as a long, or
		// Long.parseLong throws NumberFormatException; "1500" gives pt "1500".
		String playTime = params.get(25);
		long pt = 0L;
		if (!TextUtils.isEmpty(playTime)) {
			pt = Long.parseLong(playTime);
		}
		extraParams.put("pt", String.valueOf(pt));
		String hu = PlayerPassportUtils.getAllVipTypes();
		if (TextUtils.isEmpty(hu)) {
			extraParams.put("hu", "-1");
		} else {
			extraParams.put("hu", hu);
		}

		extraParams.put("isdm", params.get(57));
		extraParams.put("ra", params.get(26));
		// Here ps is extraParams itself, so a ps2/ps3 written by fillExtraInfo makes
		// fillSegmentParams keep it instead of the segment value.
		fillClt(extraParams);
		fillExtraInfo(extraParams);
		fillSegmentParams(extraParams);
		extraParams.put("tm", params.get(43));
		extraParams.put("ispre", params.get(58));
		extraParams.put("utype", params.get(41));
		extraParams.put("fan", params.get(70));
		extraParams.put("grayv", params.get(62));
		extraParams.put("play_t", params.get(3));
		extraParams.put("dolbyh", params.get(59));
		fillRe(extraParams);
		extraParams.put("fatherid", params.get(33));
		extraParams.put("stauto", params.get(82));
		fillSwitchParams(extraParams);
		extraParams.put("adplt", params.get(84));
		extraParams.put("isot", params.get(78));
		extraParams.put("upid", params.get(71));
		extraParams.put("isdcdu", params.get(81));
		extraParams.put("isvideo2", params.get(22));
		extraParams.put("adcrid", params.get(85));
		extraParams.put("eptm", params.get(73));
		extraParams.put("vrtm", params.get(76));
		extraParams.put("speed", params.get(77));
		extraParams.put("qyidv2", params.get(67));
		extraParams.put("ntwk", params.get(10));

		if (DebugLog.isDebug()) {
			logParams("print VV2 param, source= ", from, extraParams);
		}
		return extraParams;
	}

	public String getVvId() {
		return vvId;
	}

	/**
	 * MD5 of key 5, key 14, the current time and a random int, joined without separators. Before
	 * fillDeviceInfo, key 5 is absent and Java string concatenation inserts "null".
	 * buildStartParams copies ve only if this ran first.
	 */
	public void generateVeToken() {
		String de = params.get(5);
		String ra = params.get(14);
		String ts = String.valueOf(System.currentTimeMillis());
		String rd = String.valueOf(new Random().nextInt());
		String veStr = de + ra + ts + rd;
		String ve = MD5Algorithm.md5(veStr);
		extraParams.put("ve", ve);
	}

	@Override
	public String toString() {
		return "VV{@" + Integer.toHexString(hashCode()) + "}";
	}

	/**
	 * Falls back to "0" when the network code is empty.
	 */
	private String getNetType(@NonNull Context context) {
		String defaultNetType = "0";

		String netType = NetworkUtils2.getNetworkCode(context);
		if (StringUtils.isEmpty(netType)) {
			netType = defaultNetType;
		}
		return netType;
	}

	/**
	 * Splits the key-8 pair made by fillDeviceInfo and skips parts that are the literal "null".
	 * For example, "720,null" sets re "720" and leaves vre unset. When key 8 is empty or absent,
	 * both are set to "".
	 */
	private void fillRe(ConcurrentHashMap<String, String> ps) {
		String rs = params.get(8);
		if (TextUtils.isEmpty(rs)) {
			ps.put("vre", "");
			ps.put("re", "");
			return;
		}
		String[] rp = rs.split(",");
		if (!rp[0].equals("null")) {
			ps.put("re", rp[0]);
		}
		if (rp.length > 1 && !rp[1].equals("null")) {
			ps.put("vre", rp[1]);
		}
	}

	/**
	 * The local params shadows the field; the result is the shared playParams map.
	 */
	ConcurrentHashMap<String, String> getStartParams(String from) {
		ConcurrentHashMap<String, String> params = buildStartParams();
		if (DebugLog.isDebug()) {
			logParams("print play start param, source= ", from, params);
		}
		return params;
	}

	/**
	 * Read, add, write back: an empty key 83 starts a new object. If the stored JSON is malformed,
	 * the exception is printed and key 83 stays unchanged.
	 */
	void putSwitchParam(String key, String value) {
		String switchParams = params.get(83);
		JSONObject switchJsonObject;
		try {
			if (TextUtils.isEmpty(switchParams)) {
				switchJsonObject = new JSONObject();
			} else {
				switchJsonObject = new JSONObject(switchParams);
			}

			switchJsonObject.put(key, value);
			params.put(83, switchJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * clt carries key 16 only when key 15 is exactly "27", otherwise "". Key 15 is seeded with ""
	 * so that equals is never called on null.
	 */
	private void fillClt(ConcurrentHashMap<String, String> ps) {
		if (params.get(15).equals("27")) {
			ps.put("clt", params.get(16));
		} else {
			ps.put("clt", "");
		}
	}

	private void logAllParams(String from) {
		StringBuilder sb = new StringBuilder();
		sb.append("print VV param, source= ").append(from).append(". ");
		for (Map.Entry<Integer, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("; ");
		}
		DebugLog.i("PLAY_SDK_VV", sb.toString());
	}

	void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	/**
	 * Builds a fresh map on every call; the local params shadows the field, hence this.params.
	 * Keys 35, 49, 23, 20, 54 and 55 are seeded by initDefaults, so their values are non-null.
	 * adtl is the switch JSON's adtm, or "" when it is missing.
	 */
	public ConcurrentHashMap<String, String> buildErrorParams(String from) {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
		params.put("ve", getExtra("ve"));
		params.put("de", getParam(63));
		params.put("player", this.params.get(35));
		params.put("ec", this.params.get(49));
		params.put("loadtm", this.params.get(23));
		params.put("adreqtm", this.params.get(20));
		params.put("skldtm", this.params.get(54));
		params.put("nldtms", this.params.get(55));
		String switchParams = this.params.get(83);
		if (!TextUtils.isEmpty(switchParams)) {
			try {
				JSONObject jsonObject = new JSONObject(switchParams);
				String adtl = jsonObject.optString("adtm", "");
				params.put("adtl", adtl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (DebugLog.isDebug()) {
			logParams("print play error param, source= ", from, params);
		}
		return params;
	}

	/**
	 * Null or empty values are ignored, so the previous value is kept; this cannot clear a key.
	 */
	void putParamIfNotEmpty(int key, @NonNull String value) {
		if (!TextUtils.isEmpty(value)) {
			params.put(key, value);
		}
	}

	/**
	 * Returns "" instead of null for a missing key.
	 */
	String getExtra(String key) {
		String value = extraParams.get(key);
		return value == null ? "" : value;
	}

	/**
	 * Key 53 has the form "s2,s3:spos", split at the last colon. For example, "A,B:C:7" gives
	 * s2/ps2 "A", s3/ps3 "B:C" and spos/pspos "7". String.split drops trailing empties, so "A,"
	 * yields only s2. A second part without a colon yields neither s3 nor spos.
	 */
	private void fillSegmentParams(ConcurrentHashMap<String, String> ps) {
		String segmentPs = params.get(53);
		if (TextUtils.isEmpty(segmentPs)) {
			return;
		}
		String[] sps = segmentPs.split(",");
		if (sps.length > 0 && !TextUtils.isEmpty(sps[0])) {
			if (TextUtils.isEmpty(s2Value)) {
				ps.put("s2", sps[0]);
			}

			if (TextUtils.isEmpty(extraParams.get("ps2"))) {
				ps.put("ps2", sps[0]);
			}
		}

		if (sps.length < 2 || TextUtils.isEmpty(sps[1])) {
			return;
		}
		int lastColon = sps[1].lastIndexOf(":");
		if (lastColon == -1) {
			return;
		}
		String s3 = sps[1].substring(0, lastColon);
		if (!TextUtils.isEmpty(s3)) {
			if (TextUtils.isEmpty(s3Value)) {
				ps.put("s3", s3);
			}

			if (TextUtils.isEmpty(extraParams.get("ps3"))) {
				ps.put("ps3", s3);
			}
		}

		String spos = sps[1].substring(lastColon + 1);
		if (!TextUtils.isEmpty(spos)) {
			ps.put("spos", spos);
			ps.put("pspos", spos);
		}
	}

	/**
	 * Merges the top-level keys of valueJson into the JSON stored at codeKey: matching keys are
	 * overwritten, others are kept, and every value is turned into a string. For example, old
	 * {"a":"1"} plus {"a":2,"b":true} gives {"a":"2","b":"true"}. If either JSON is malformed,
	 * nothing is stored.
	 */
	void mergeJsonParam(int codeKey, String valueJson) {
		try {
			if (TextUtils.isEmpty(valueJson)) {
				return;
			}
			String oldParam = params.get(codeKey);
			JSONObject jsonObject = new JSONObject(valueJson);
			Iterator<String> keys = jsonObject.keys();
			if (keys != null) {
				JSONObject mergeJson;
				if (TextUtils.isEmpty(oldParam)) {
					mergeJson = new JSONObject();
				} else {
					mergeJson = new JSONObject(oldParam);
				}
				while (keys.hasNext()) {
					String key = keys.next();
					String value = jsonObject.opt(key) + "";
					mergeJson.put(key, value);
				}
				String mergeJsonStr = mergeJson.toString();
				params.put(codeKey, mergeJsonStr);
			}
		} catch (JSONException e) {
			if (DebugLog.isDebug()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renames isswin to wint and iszoomai to zoomai. Missing fields become "", except svit, which
	 * defaults to "0"; plypaget is added only when non-empty.
	 */
	private void fillSwitchParams(ConcurrentHashMap<String, String> ps) {
		String switchStr = params.get(83);
		if (!TextUtils.isEmpty(switchStr)) {
			try {
				JSONObject jsonObject = new JSONObject(switchStr);
				String zoomai = jsonObject.optString("iszoomai");
				String wint = jsonObject.optString("isswin");
				String wifimac = jsonObject.optString("wifimac");

				String thmId = jsonObject.optString("thmid");
				String abtest = jsonObject.optString("abtest");
				String grpid = jsonObject.optString("grpid");
				String prtype = jsonObject.optString("prtype");
				String citime = jsonObject.optString("citime");
				String svit = jsonObject.optString("svit", "0");
				String r_switch = jsonObject.optString("r_switch");
				String plyPageT = jsonObject.optString("plypaget");

				ps.put("zoomai", zoomai);
				ps.put("wint", wint);
				ps.put("wifimac", wifimac);
				ps.put("thmid", thmId);
				ps.put("abtest", abtest);
				ps.put("grpid", grpid);
				ps.put("prtype", prtype);
				ps.put("citime", citime);
				ps.put("svit", svit);
				ps.put("r_switch", r_switch);
				if (!TextUtils.isEmpty(plyPageT)) {
					ps.put("plypaget", plyPageT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getSdkFlag(Context context) {
		if (!TextUtils.isEmpty(AppInfoHelper.getPlatformId())) {
			return AppInfoHelper.getPlatformId();
		}
		return "1";
	}

	/**
	 * Values are joined in key order from 3 up to params.size() - 1, and absent keys are skipped,
	 * so later values shift left. With keys 0..87 present, size is 88 and keys 3..87 are joined.
	 * The trailing tab is removed.
	 */
	@NonNull
	String buildVvString(String from) {
		updateLoadParams();
		StringBuilder sb = new StringBuilder();
		for (int i = 3; i < params.size(); i++) {
			if (params.get(i) == null) {
				continue;
			}
			sb.append(params.get(i)).append('\t');
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		if (DebugLog.isDebug()) {
			logAllParams(from);
		}
		return sb.toString();
	}

	/**
	 * Only the first call copies the start parameters; later calls change just stime and tm. Later
	 * changes to params are therefore not reflected here. The returned map is the live stuckParams
	 * field.
	 */
	ConcurrentHashMap<String, String> buildPlayerStuckParams(String from, long stuckStartTime, long stuckTime) {
		if (firstStuckCall) {
			ConcurrentHashMap<String, String> playParams = buildStartParams();
			if (playParams != null) {
				for (Map.Entry<String, String> entry : playParams.entrySet()) {
					stuckParams.put(entry.getKey(), entry.getValue());
				}
			}
			firstStuckCall = false;
		}
		stuckParams.put("stime", String.valueOf(stuckStartTime));
		stuckParams.put("tm", String.valueOf(stuckTime));
		if (DebugLog.isDebug()) {
			logParams("print playerstuck param, source= ", from, stuckParams);
		}
		return stuckParams;
	}

	/**
	 * Returns the live map; changes made through it reach every builder.
	 */
	ConcurrentHashMap<Integer, String> getParams() {
		return params;
	}

	/**
	 * Fields missing from the key-61 JSON are reported as "". Some output names differ from the
	 * JSON fields as they stand: iscache becomes "iscahe", rtype becomes "stype" and playerType
	 * becomes "plyert". s2Value/s3Value are only ever set here and never reset to empty. If
	 * parsing fails, nothing is written.
	 */
	private void fillExtraInfo(ConcurrentHashMap<String, String> ps) {
		String extraInfo = this.params.get(61);
		if (TextUtils.isEmpty(extraInfo)) return;

		try {
			JSONObject jobj = new JSONObject(extraInfo);
			String isShortV = jobj.optString("isshortv");
			String preview = jobj.optString("preview");
			String isCache = jobj.optString("iscache");
			String ps2 = jobj.optString("ps2");
			String ps3 = jobj.optString("ps3");
			String ps4 = jobj.optString("ps4");
			String s2 = jobj.optString("s2");
			String s3 = jobj.optString("s3");
			String s4 = jobj.optString("s4");
			String rtype = jobj.optString("rtype");
			String u2 = jobj.optString("u2");
			String pu2 = jobj.optString("pu2");
			String smu = jobj.optString("smu");
			String iqid2 = jobj.optString("iqid2");
			String biqid2 = jobj.optString("biqid2");
			String unionid2 = jobj.optString("unionid2");
			String replay = jobj.optString("replay");
			String endtp = jobj.optString("endtp");
			String reltyp = jobj.optString("reltyp");
			String playerType = jobj.optString("playerType");
			String vvauto = jobj.optString("vvauto", "");
			String e = jobj.optString("e");

			ps.put("isshortv", isShortV);
			ps.put("preview", preview);
			ps.put("iscahe", isCache);
			if (!TextUtils.isEmpty(ps2)) ps.put("ps2", ps2);
			if (!TextUtils.isEmpty(ps3)) ps.put("ps3", ps3);
			if (!TextUtils.isEmpty(ps4)) ps.put("ps4", ps4);
			if (!TextUtils.isEmpty(ps4)) ps.put("ps4", ps4);
			if (!TextUtils.isEmpty(s2)) {
				ps.put("s2", s2);
				s2Value = s2;
			}
			if (!TextUtils.isEmpty(s3)) {
				ps.put("s3", s3);
				s3Value = s3;
			}
			if (!TextUtils.isEmpty(s4)) ps.put("s4", s4);
			ps.put("stype", rtype);
			ps.put("u2", u2);
			ps.put("pu2", pu2);
			ps.put("smu", smu);
			ps.put("iqid2", iqid2);
			ps.put("biqid2", biqid2);
			ps.put("unionid2", unionid2);
			ps.put("replay", replay);
			ps.put("endtp", endtp);
			ps.put("reltyp", reltyp);
			ps.put("plyert", playerType);
			ps.put("vvauto", vvauto);
			ps.put("e", e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logParams(String prefix, String from, ConcurrentHashMap<String, String> playParams) {
		StringBuilder sb = new StringBuilder();
		sb.append(prefix).append(from).append(". ");
		for (Map.Entry<String, String> entry : playParams.entrySet()) {
			sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("; ");
		}
		DebugLog.i("PLAY_SDK_VV", sb.toString());
	}

	/**
	 * Synchronized with appendParam, so two such updates on one instance cannot interleave their
	 * read and write. An empty old value counts as 0; for example, "120" plus 30 stores "150".
	 */
	synchronized void addLongParam(int key, long value) {
		String oldValue = params.get(key);
		long existingValue = 0;
		if (!TextUtils.isEmpty(oldValue)) {
			existingValue = StringUtils.toLong((Object) oldValue, 0L);
		}

		long sum = existingValue + value;
		params.put(key, "" + sum);
	}

	/**
	 * Plain concatenation; if the key is absent, Java turns the null into the text "null" before
	 * value.
	 */
	synchronized void appendParam(int key, String value) {
		String oldValue = params.get(key);
		String newValue = oldValue + value;
		params.put(key, newValue);
	}

	/**
	 * Returns "" instead of null for a missing key.
	 */
	String getParam(int reTime) {
		String rs = params.get(reTime);
		return rs == null ? "" : rs;
	}

	/**
	 * Empty names or values are ignored, so an extra cannot be cleared through this.
	 */
	public void putExtra(String parm, String val) {
		if (TextUtils.isEmpty(parm) || TextUtils.isEmpty(val)) {
			return;
		}
		extraParams.put(parm, val);
	}

	public void setListener(ExtraInfoListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies params into a new map, so the listener gets a snapshot that later updates do not
	 * change. Nothing is sent until setListener has been called.
	 */
	public void dispatchParams() {
		if (params == null) {
			return;
		}
		if (listener == null) {
			return;
		}
		ConcurrentHashMap<Integer, String> params = new ConcurrentHashMap<>();
		params.putAll(this.params);
		listener.onKeyMapUpdated(params);
	}

}
