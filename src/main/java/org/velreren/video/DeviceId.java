/*
 * Produces and persists a per-install device identifier built from hardware and platform IDs. The
 * first request for an ID builds one cached record under a class lock. It looks in a private
 * encrypted file, then in system settings, then in a shared file on external storage, and gathers
 * fresh values if all three are empty. The record is then written back, off the main thread, to
 * each store that came up empty. Later calls read the cached record, and getRID also refreshes its
 * hardware fields. Encrypted JSON is the storage format throughout, and init should run before the
 * first ID call so its providers and fetch flag take effect.
 */
package org.velreren.video;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.legacy.QyIdGetter;
import org.velreren.video.security.AESUtil;
import org.velreren.video.security.MD5Util;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.ExecutorUtil;
import org.velreren.video.util.FileUtil;
import org.velreren.video.util.StorageUtil;
import org.velreren.video.util.gaid.GaidUtil;
import org.velreren.video.util.oaid.OaidUtil;
import org.velreren.video.v2.ILicenseProvider;
import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.NetworkProcessor;
import org.velreren.video.v2.sp.ISharedPreference;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

/**
 * The public static getters share one cached DeviceIdInfo and one instance, both created lazily by
 * getOrCreateDeviceId.
 */
public class DeviceId {

	private static final String TAG = "DeviceId";
	private static final String SDK_RELEASE_V = "2.5.6";
	private static final String ALG_VERSION = "1";
	private static final String RESERVED_BIT = "0";
	private static final String DEFAULT_VALUE = "0";
	/**
	 * Raw IDs longer than this are treated as missing by isIllegal.
	 */
	private static final int MAX_VALIDATE_LEN = 32;

	private static final String QIYI_PKG = "com.velreren.video";
	private static final String IDS_FILE_NAME = ".config/ids.cfg";
	private static final String COMMON_SETTING_KEY = QIYI_PKG + ".device.idv3";
	private static final String SYSTEM_SETTING_KEY = "device.idv3";

	/**
	 * These three bits form a 0..7 mask recording which inputs were real when a deviceId was
	 * built; it is stored as one hex digit in the ID's suffix.
	 */
	private static final int FLAG_HAS_ANDROID_ID = 1;
	private static final int FLAG_HAS_MAC = 2;
	private static final int FLAG_HAS_IMEI = 4;

	/**
	 * Bits for storeDeviceInfo's saveFlag, one per persistence target; collectDeviceInfo sets a
	 * bit for each store that failed to supply a record.
	 */
	private static final int FLAG_SAVE_APP_CACHE = 1;
	private static final int FLAG_SAVE_SYSTEM_SETTING = 2;
	private static final int FLAG_SAVE_EXTERNAL_STORAGE = 4;

	/**
	 * Volatile so the double-checked read in getOrCreateDeviceId sees a fully built record;
	 * sDeviceIdInstance is written before it inside the lock, so readers that see the record also
	 * see the instance.
	 */
	private static volatile DeviceIdInfo sCachedDeviceInfo;
	private static DeviceId sDeviceIdInstance;

	/**
	 * Null until init sets it or shouldAutoFetchIqid fills it from the main-process check; it is
	 * only consulted during the first collection.
	 */
	private static Boolean autoFetchCloudId;

	private final Context mContext;
	private final ExecutorService mExecutor;
	/**
	 * Accumulates FLAG_SAVE bits during collectDeviceInfo; zero means every source was present and
	 * nothing is rewritten.
	 */
	private int saveMask;

	private static boolean preLoadOaid = true;
	private static final boolean MUST_WITH_IMEI = true;

	private DeviceId(@NonNull Context context) {
		this.saveMask = 0;
		Context app = context.getApplicationContext();
		// The application context is kept so the long-lived singleton does not hold an Activity;
		// the passed context is the fallback when that is null.
		mContext = app != null ? app : context;
		mExecutor = ExecutorUtil.getFixedExecutors();
	}

	private void fetchIqidDelay(long delay) {
		// Each call creates a new Timer with its own thread, which runs the fetch once after the
		// delay.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				fetchIqid(mContext);
			}
		}, delay);
	}

	public static void fetchIqid(Context context) {
		NetworkProcessor.getInstance().fetchIqid(context);
	}

	private boolean shouldAutoFetchIqid() {
		if (autoFetchCloudId == null) {
			// Computed once and cached, so only the first caller's process decides.
			autoFetchCloudId = FileUtil.isMainProcess(mContext);
		}
		return autoFetchCloudId;
	}

	private DeviceIdInfo collectDeviceInfo() {
		DeviceIdInfo deviceInfo = null;

		// 1. get infos from local private files
		File privateFile = new File(mContext.getFilesDir(), IDS_FILE_NAME);
		if (privateFile.exists()) {
			deviceInfo = DeviceIdInfo.createFromJson(AESUtil.decryptData(FileUtil.getFileContent(mContext, privateFile)));
		}

		// 2. get infos from system settings
		if (deviceInfo == null) {
			saveMask |= FLAG_SAVE_APP_CACHE;
			// The settings key is scoped per package; when that is empty and this app is not
			// QIYI_PKG, the shared COMMON_SETTING_KEY entry is borrowed.
			String settingInfos = getSystemSettingValue(mContext.getPackageName() + "." + SYSTEM_SETTING_KEY);
			if (TextUtils.isEmpty(settingInfos) && !TextUtils.equals(QIYI_PKG, mContext.getPackageName())) {
				// try to get common infos from qiyi
				settingInfos = getSystemSettingValue(COMMON_SETTING_KEY);
			}
			deviceInfo = DeviceIdInfo.createFromJson(AESUtil.decryptData(settingInfos));
		}

		// 3. get infos from files on external storage
		if (deviceInfo == null) {
			saveMask |= FLAG_SAVE_SYSTEM_SETTING;
			// read from sdcard
			deviceInfo = getInfoFromStorage();
		}

		// 4. gather infos
		if (deviceInfo == null) {
			saveMask |= FLAG_SAVE_EXTERNAL_STORAGE;
			deviceInfo = gatherDeviceInfo();
		} else {
			// A record from any store keeps its deviceId but has empty raw fields and a
			// non-positive timestamp refilled; cloudId is always replaced with the value from
			// preferences.
			deviceInfo = fixCorruptData(deviceInfo);
			deviceInfo.cloudId = PrefUtil.getCloudIQID(mContext);
		}
		// Always overwritten, so a record borrowed from another package's entry is stored from now
		// on under this package.
		deviceInfo.pkgName = mContext.getPackageName();

		// Example: private file missing, settings hit: saveMask is FLAG_SAVE_APP_CACHE (1), so
		// only the private file is rewritten. If every source misses, the mask is 1|2|4 = 7 and
		// all three stores are written.
		storeDeviceInfoAsync(mContext, deviceInfo, saveMask);
		if (shouldAutoFetchIqid()) {
			// 120 * 1000 ms is a two-minute delay before the cloud ID fetch.
			fetchIqidDelay(120 * 1000);
		}

		if (preLoadOaid) {
			preLoadOaid(mContext);
		}

		return deviceInfo;
	}

	private void preLoadOaid(final Context context) {
		ExecutorUtil.getFixedExecutors().submit(new Runnable() {
			@Override
			public void run() {
				OaidUtil.getOaid(context);
				GaidUtil.getGaid(context);
			}
		});
	}

	private DeviceIdInfo fixCorruptData(DeviceIdInfo deviceInfo) {
		if (TextUtils.isEmpty(deviceInfo.imei)) {
			// IMEI and MAC are read only when ParamUtil reports a license; otherwise they stay
			// empty strings, which generateDeviceId later turns into "0".
			deviceInfo.imei = ParamUtil.hasLicensed() ? DeviceUtil.getImei(mContext) : "";
		}
		if (TextUtils.isEmpty(deviceInfo.mac_addr)) {
			deviceInfo.mac_addr = ParamUtil.hasLicensed() ? DeviceUtil.getMacAddress(mContext) : "";
		}
		if (TextUtils.isEmpty(deviceInfo.androidId)) {
			deviceInfo.androidId = DeviceUtil.getAndroidId(mContext);
		}
		if (TextUtils.isEmpty(deviceInfo.serial)) {
			deviceInfo.serial = DeviceUtil.getBuildSerial(mContext);
		}
		if (TextUtils.isEmpty(deviceInfo.cuid)) {
			deviceInfo.cuid = DeviceUtil.getBaiduCuid(mContext);
		}
		if (deviceInfo.timeStamp <= 0) {
			deviceInfo.timeStamp = System.currentTimeMillis();
		}
		return deviceInfo;
	}

	private DeviceIdInfo gatherDeviceInfo() {
		DeviceIdInfo info = new DeviceIdInfo();
		// IMEI and MAC are fixed to empty here, so a fresh deviceId never reflects them; with a
		// legal Android ID the mask is FLAG_HAS_ANDROID_ID alone, i.e. 1.
		String imei = "";
		String mac_addr = "";
		String android_id = DeviceUtil.getAndroidId(mContext);
		String serial = DeviceUtil.getBuildSerial(mContext);
		String cuid = DeviceUtil.getBaiduCuid(mContext);
		info.imei = imei;
		info.mac_addr = mac_addr;
		info.androidId = android_id;
		info.serial = serial;
		info.cuid = cuid;
		// deviceId is an MD5 digest plus a suffix; deviceId_base is the encrypted raw triple. Both
		// use the same "0" substitution for illegal inputs.
		info.deviceId = generateDeviceId(imei, mac_addr, android_id);
		info.deviceId_base = generateDeviceIdBase(imei, mac_addr, android_id);
		info.cloudId = PrefUtil.getCloudIQID(mContext);
		info.timeStamp = System.currentTimeMillis();
		return info;
	}

	private String getSystemSettingValue(String key) {
		try {
			// Any exception, such as a security or provider failure, becomes null, which callers
			// treat the same as a missing value.
			return Settings.System.getString(mContext.getContentResolver(), key);
		} catch (Exception e) {
			return null;
		}
	}

	private void storeDeviceInfo(Context context, DeviceIdInfo deviceInfo, int saveFlag) {
		// Encrypted once and shared by every target; an empty result from encryption suppresses
		// all writes.
		String content = AESUtil.encryptData(deviceInfo.toJson());
		if ((saveFlag & FLAG_SAVE_APP_CACHE) != 0) {
			File privateFile = new File(context.getFilesDir(), IDS_FILE_NAME);
			if (!TextUtils.isEmpty(content)) {
				FileUtil.writeToFile(context, privateFile, content);
			}
		}

		if ((saveFlag & FLAG_SAVE_SYSTEM_SETTING) != 0) {
			// WRITE_SETTINGS is checked as a normal runtime permission here; when it is not
			// granted, this target is skipped without error.
			boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED;
			if (hasPermission && !TextUtils.isEmpty(content)) {
				try {
					ContentResolver resolver = context.getContentResolver();
					String key = context.getPackageName() + "." + SYSTEM_SETTING_KEY;
					Settings.System.putString(resolver, key, content);
					// Exceptions from the settings provider are caught and printed, so a failed
					// settings write does not stop the external-storage step below.
					if (TextUtils.isEmpty(getSystemSettingValue(COMMON_SETTING_KEY))) {
						Settings.System.putString(resolver, key, content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if ((saveFlag & FLAG_SAVE_EXTERNAL_STORAGE) != 0) {
			boolean hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			if (hasPermission && !TextUtils.isEmpty(content)) {
				storeInfoToStorage(deviceInfo);
			}
		}
	}

	private void storeDeviceInfoAsync(final Context context, final DeviceIdInfo deviceInfo, final int saveFlag) {
		// Disk and provider I/O is moved off the main thread; on any other thread it runs
		// synchronously, so callers there return only after the writes finish.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					storeDeviceInfo(context, deviceInfo, saveFlag);
				}
			});
		} else {
			storeDeviceInfo(context, deviceInfo, saveFlag);
		}
	}

	private void storeInfoToStorage(DeviceIdInfo deviceInfo) {
		boolean hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		// Environment.DIRECTORY_DOWNLOADS is "Download", so this matches the
		// "Download/.config/ids.cfg" path that getInfoFromStorage reads.
		String filePath = Environment.DIRECTORY_DOWNLOADS + "/" + IDS_FILE_NAME;
		if (!hasPermission) {
			return;
		}
		// Non-removable storage is preferred; the primary external directory is used only when
		// none is found and the media is mounted.
		StorageUtil.StorageItem storageItem = StorageUtil.getUnRemovableStorage(mContext);
		if (storageItem != null) {
			File sdCard = new File(storageItem.mPath, filePath);
			storeInfoToSD(sdCard, deviceInfo);
		} else {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null && sdCard.isDirectory()) {
					storeInfoToSD(new File(sdCard, filePath), deviceInfo);
				}
			}
		}
	}

	private void storeInfoToSD(File file, DeviceIdInfo deviceInfo) {
		// The shared file holds one entry per package; this package's entry is merged in place and
		// all others are rewritten unchanged.
		List<DeviceIdInfo> inSDObjs = parseFromFile(file);
		if (inSDObjs == null) {
			inSDObjs = new ArrayList<>();
		}
		boolean updated = false;
		for (DeviceIdInfo idsInSD : inSDObjs) {
			if (TextUtils.equals(idsInSD.pkgName, deviceInfo.pkgName)) {
				updated = true;
				// update keeps the stored IMEI, MAC, Android ID and serial when the new values are
				// empty, and overwrites the IDs, cuid, cloudId and timestamp.
				idsInSD.update(deviceInfo);
			}
		}
		if (!updated) {
			inSDObjs.add(deviceInfo);
		}
		JSONArray deviceArray = new JSONArray();
		for (DeviceIdInfo storedInfo : inSDObjs) {
			JSONObject infoObj = new JSONObject();
			try {
				infoObj.put("pkgName", storedInfo.pkgName);
				// Each array element stores pkgName twice, outside and inside the nested JSON;
				// parseFromFile drops entries where the two differ.
				infoObj.put("deviceInfo", storedInfo.toJson());
				deviceArray.put(infoObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String content = AESUtil.encryptData(deviceArray.toString());
		if (!TextUtils.isEmpty(content)) {
			FileUtil.writeToFile(mContext, file, content);
		}
	}

	private DeviceIdInfo getInfoFromStorage() {
		DeviceIdInfo deviceInfo = null;
		// READ_EXTERNAL_STORAGE exists only from API 16, so older devices check the write
		// permission, which implies read access there.
		String storagePermission = Build.VERSION.SDK_INT >= 16 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
		boolean hasPermission = ContextCompat.checkSelfPermission(mContext, storagePermission) == PackageManager.PERMISSION_GRANTED;
		StorageUtil.StorageItem storageItem;
		if (hasPermission) {
			storageItem = StorageUtil.getUnRemovableStorage(mContext);
			if (storageItem != null) {
				File sdCard = new File(storageItem.mPath, "Download/" + IDS_FILE_NAME);
				if (sdCard.exists()) {
					// A hit on non-removable storage skips the primary external storage check
					// below.
					deviceInfo = getInfoFromSD(sdCard);
				}
			}
		}
		if (deviceInfo == null) {
			String state = Environment.getExternalStorageState();
			boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
			if (hasPermission && mounted) {
				File sdCard = Environment.getExternalStorageDirectory();
				if (sdCard != null && sdCard.isDirectory()) {
					File uasFile = new File(sdCard, "Download/" + IDS_FILE_NAME);
					if (uasFile.exists()) {
						deviceInfo = getInfoFromSD(uasFile);
					}
				}
			}
		}

		return deviceInfo;
	}

	private DeviceIdInfo getInfoFromSD(File uas) {
		List<DeviceIdInfo> idsList;
		DeviceIdInfo deviceInfo = null;
		idsList = parseFromFile(uas);
		if (idsList != null && !idsList.isEmpty()) {
			String pkgName = mContext.getPackageName();
			for (DeviceIdInfo info : idsList) {
				if (TextUtils.equals(pkgName, info.pkgName)) {
					deviceInfo = info;
					break;
				}
			}
			if (deviceInfo == null) {
				// With no entry for this package, another package's record is borrowed; the list
				// is sorted by ascending timestamp, so this is the oldest one.
				deviceInfo = idsList.get(0);
			}
		}
		return deviceInfo;
	}

	private List<DeviceIdInfo> parseFromFile(File file) {
		// Decryption or read failures yield empty content, which returns an empty list rather than
		// null.
		String content = AESUtil.decryptData(FileUtil.getFileContent(mContext, file));

		List<DeviceIdInfo> infos = new ArrayList<>();

		if (TextUtils.isEmpty(content)) {
			return infos;
		}

		JSONArray infoArray;
		try {
			infoArray = new JSONArray(content);
			for (int i = 0; i < infoArray.length(); i++) {
				JSONObject infoObj = infoArray.optJSONObject(i);
				String pkgName = infoObj.optString("pkgName");
				DeviceIdInfo info = DeviceIdInfo.createFromJson(infoObj.optString("deviceInfo"));
				// Entries are kept only if they parse, carry pkgName, deviceId and deviceId_base,
				// and their outer and inner package names match.
				if (info != null && TextUtils.equals(pkgName, info.pkgName) && info.isValidated()) {
					infos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (infos.size() > 0) {
			Collections.sort(infos);
		}
		return infos;
	}

	/**
	 * Returns the locally generated deviceId and never the cloud ID; getLocalIQID returns the same
	 * value.
	 */
	public static String getBaseIQID(Context context) {
		DeviceIdInfo info = getOrCreateDeviceId(context);
		return info.deviceId;
	}

	public static String getDeviceId(Context context) {
		return getIQID(context);
	}

	public static String getIQID(Context context) {
		DeviceIdInfo idInfo = getOrCreateDeviceId(context);
		// The cloud ID may arrive after the first collection, so an empty value is retried from
		// preferences on each call and cached into the shared record.
		if (TextUtils.isEmpty(idInfo.cloudId)) {
			idInfo.cloudId = PrefUtil.getCloudIQID(context);
		}
		return idInfo.cloudId;
	}

	public static String getLocalIQID(Context context) {
		DeviceIdInfo info = getOrCreateDeviceId(context);
		return info.deviceId;
	}

	public static String getOAID(Context context) {
		return OaidUtil.getOaid(context);
	}

	public static String getQiyiId(Context context) {
		return QyIdGetter.getQiyiId(context);
	}

	public static String getRID(Context context) {
		DeviceIdInfo idInfo = getOrCreateDeviceId(context);
		// getOrCreateDeviceId has just run, so sDeviceIdInstance is set by the time it is used.
		return sDeviceIdInstance.getRuntimeId(idInfo);
	}

	public static String getSdkVersion() {
		return SDK_RELEASE_V;
	}

	/**
	 * Each provider is installed only when non-null, so a partial Config leaves earlier settings
	 * in place.
	 */
	public static void init(@NonNull Config config) {

		if (config.networkFetcher != null) {
			NetworkProcessor.getInstance().setNetworkFetcher(config.networkFetcher);
		}

		ISharedPreference preference = config.preference;
		if (preference != null) {
			PrefUtil.setPreferenceHelper(preference);
		}

		IParamProvider paramProvider = config.paramProvider;
		if (paramProvider != null) {
			ParamUtil.setParamProvider(paramProvider);
		}

		ILicenseProvider licenseProvider = config.licenseProvider;
		if (licenseProvider != null) {
			ParamUtil.setLicenseProvider(licenseProvider);
		}

		// Always assigned, replacing the main-process check; it is read only during the first
		// collection, so calling init later has no effect on the fetch.
		autoFetchCloudId = config.fetchIqidAuto;
	}

	/**
	 * Double-checked locking: only the first caller's context and thread perform the collection,
	 * which may read files and settings synchronously.
	 */
	private static DeviceIdInfo getOrCreateDeviceId(Context context) {
		if (sCachedDeviceInfo == null) {
			synchronized (DeviceId.class) {
				if (sCachedDeviceInfo == null) {
					sDeviceIdInstance = new DeviceId(context);
					sCachedDeviceInfo = sDeviceIdInstance.collectDeviceInfo();
				}
			}
		}
		return sCachedDeviceInfo;
	}

	private String getRuntimeId(DeviceIdInfo deviceInfo) {
		// For each of the four fields, a non-empty live value wins and replaces a differing stored
		// one; an empty live value falls back to the stored field, then to "".
		boolean changed = false;
		String imei = DeviceUtil.getImei(mContext);
		if (TextUtils.isEmpty(imei)) {
			imei = !TextUtils.isEmpty(deviceInfo.imei) ? deviceInfo.imei : "";
		} else {
			if (!TextUtils.equals(imei, deviceInfo.imei)) {
				deviceInfo.imei = imei;
				changed = true;
			}
		}

		String mac = DeviceUtil.getMacAddress(mContext);
		if (TextUtils.isEmpty(mac)) {
			mac = !TextUtils.isEmpty(deviceInfo.mac_addr) ? deviceInfo.mac_addr : "";
		} else {
			if (!TextUtils.equals(mac, deviceInfo.mac_addr)) {
				deviceInfo.mac_addr = mac;
				changed = true;
			}
		}

		String androidId = DeviceUtil.getAndroidId(mContext);
		if (TextUtils.isEmpty(androidId)) {
			androidId = !TextUtils.isEmpty(deviceInfo.androidId) ? deviceInfo.androidId : "";
		} else {
			if (!TextUtils.equals(androidId, deviceInfo.androidId)) {
				deviceInfo.androidId = androidId;
				changed = true;
			}
		}


		String cuid = DeviceUtil.getBaiduCuid(mContext);
		if (TextUtils.isEmpty(cuid)) {
			cuid = !TextUtils.isEmpty(deviceInfo.cuid) ? deviceInfo.cuid : "";
		} else {
			if (!TextUtils.equals(cuid, deviceInfo.cuid)) {
				deviceInfo.cuid = cuid;
				changed = true;
			}
		}

		String runtimeId = generateRuntimeId(imei, mac, androidId, cuid);

		if (changed) {
			// Any replaced field triggers a rewrite to all three stores; the deviceId itself is
			// not recomputed.
			storeDeviceInfoAsync(mContext, deviceInfo, FLAG_SAVE_APP_CACHE | FLAG_SAVE_SYSTEM_SETTING | FLAG_SAVE_EXTERNAL_STORAGE);
		}

		return runtimeId;
	}

	private static boolean isIllegal(String str) {
		// Examples: "" and "0" are illegal, and so is a 33-character string; "abc" is legal.
		return TextUtils.isEmpty(str) || TextUtils.equals(str, DEFAULT_VALUE) || str.length() > MAX_VALIDATE_LEN;
	}

	private static String generateCrc(String input) {

		// Weights cycle 2, 7, 1 over the characters. Example "ab": 97*2 + 98*7 = 880, 880 % 16 =
		// 0, so idx = 15. Character codes are non-negative, so idx always lands in 0..15, and
		// empty input gives 15.
		int[] fragments = new int[] {2, 7, 1};
		int index = 0;
		long result = 0L;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			int n = fragments[index++];
			if (index >= fragments.length) {
				index = 0;
			}
			result += (n * c);
		}

		// check digit: 15 minus the weighted sum modulo 16
		int idx = (int)(15L - result % 16);

		return MD5Util.toHexString(idx);
	}

	private static String generateDeviceId(String imei, String macAddress, String androidId) {

		boolean hasImei = true;
		boolean hasAndroidId = true;
		boolean hasMac = true;

		if (isIllegal(imei)) {
			imei = DEFAULT_VALUE;
			hasImei = false;
		}
		if (isIllegal(macAddress)) {
			hasMac = false;
			macAddress = DEFAULT_VALUE;
		}
		if (isIllegal(androidId)) {
			hasAndroidId = false;
			androidId = DEFAULT_VALUE;
		}
		// Example: only the Android ID is legal, so first_extra = 1; all three legal gives 4|2|1 =
		// 7. The % 8 keeps the value a single hex digit.
		int first_extra = (hasImei ? FLAG_HAS_IMEI : 0) | (hasMac ? FLAG_HAS_MAC : 0) | (hasAndroidId ? FLAG_HAS_ANDROID_ID : 0);

		// Illegal inputs become "0" before hashing, e.g. "0_0_<androidId>" for a freshly gathered
		// record.
		String infos = MD5Util.toMd5(imei + "_" + macAddress + "_" + androidId);

		String crc = generateCrc(infos) ;

		// The suffix is the flag digit, ALG_VERSION "1", RESERVED_BIT "0", then the check digit
		// computed over the digest.
		String padding = MD5Util.toHexString(first_extra % 8) + ALG_VERSION + RESERVED_BIT + crc;

		return infos + padding;
	}

	private static String generateDeviceIdBase(String imei, String macAddress, String androidId) {
		if (isIllegal(imei)) {
			imei = DEFAULT_VALUE;
		}
		if (isIllegal(macAddress)) {
			macAddress = DEFAULT_VALUE;
		}
		if (isIllegal(androidId)) {
			androidId = DEFAULT_VALUE;
		}
		String infos = imei + "_" + macAddress + "_" + androidId;
		return AESUtil.encryptData(infos);
	}

	private static String generateRuntimeId(String imei, String macAddress, String androidId, String cuid) {
		// Unlike generateDeviceId, only empty values become "0" here; long values are kept as they
		// are.
		String[] ids = new String[] {imei, macAddress, androidId, cuid};
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i];
			if (TextUtils.isEmpty(id)) {
				ids[i] = DEFAULT_VALUE;
			}
		}
		return AESUtil.encryptData(ids[0] + "_" + ids[1] + "_" + ids[2] + "_" + ids[3]);
	}

	@Deprecated
	public static String generateSpecialId(Context context) {
		String androidId = DeviceUtil.getAndroidId(context);
		// The current time is mixed in, so each call returns a different ID even on the same
		// device.
		String infos = MD5Util.toMd5(androidId + System.currentTimeMillis());
		String crc = generateCrc(infos) ;
		String padding = "1zr" + crc;
		return infos + padding;
	}

	/**
	 * Stored record for one package; instances are ordered by timeStamp so parsed lists run from
	 * oldest to newest.
	 */
	private static class DeviceIdInfo implements Comparable<DeviceIdInfo> {
		private String deviceId;
		private String deviceId_base;
		private String cloudId;
		private String imei;
		private String mac_addr;
		private String androidId;
		private String serial;
		private String cuid;
		/**
		 * Defaults to 3 for new records; records read back take the stored "ver", and optInt gives
		 * 0 when the key is missing.
		 */
		private int version = 3;
		private String pkgName;
		private long timeStamp;

		static DeviceIdInfo createFromJson(String infos) {
			if (TextUtils.isEmpty(infos)) {
				return null;
			}
			try {
				JSONObject json = new JSONObject(infos);
				String deviceId = json.optString("deviceId");
				String deviceId_base = json.optString("deviceId_base");
				String cloudId = json.optString("cloudId");
				String imei = json.optString("imei");
				String mac = json.optString("mac_addr");
				String androidId = json.optString("androidId");
				String serial = json.optString("serial");
				String cuid = json.optString("cuid");
				int version = json.optInt("ver");
				String pkgName = json.optString("pkgName");
				long timeStamp = json.optLong("timestamp");

				// These three fields define a usable record, matching isValidated; a missing
				// timestamp is allowed and reads as 0.
				if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId_base)) {
					return null;
				}

				DeviceIdInfo idInfo = new DeviceIdInfo();
				idInfo.deviceId = deviceId;
				idInfo.deviceId_base = deviceId_base;
				idInfo.cloudId = cloudId;
				idInfo.imei = imei;
				idInfo.mac_addr = mac;
				idInfo.androidId = androidId;
				idInfo.serial = serial;
				idInfo.cuid = cuid;
				idInfo.version = version;
				idInfo.pkgName = pkgName;
				idInfo.timeStamp = timeStamp;
				return idInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		private DeviceIdInfo update(DeviceIdInfo info) {
			if (!TextUtils.isEmpty(info.imei)) {
				this.imei = info.imei;
			}
			if (!TextUtils.isEmpty(info.mac_addr)) {
				this.mac_addr = info.mac_addr;
			}
			if (!TextUtils.isEmpty(info.androidId)) {
				this.androidId = info.androidId;
			}
			if (!TextUtils.isEmpty(info.serial)) {
				this.serial = info.serial;
			}
			// These fields are copied even when empty, unlike the four hardware fields above.
			this.cuid = info.cuid;
			this.deviceId = info.deviceId;
			this.deviceId_base = info.deviceId_base;
			this.cloudId = info.cloudId;
			this.version = info.version;
			this.pkgName = info.pkgName;
			this.timeStamp = info.timeStamp;
			return this;
		}

		public boolean isValidated() {
			return !(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId_base));
		}

		public String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("deviceId", deviceId);
				json.put("deviceId_base", deviceId_base);
				json.put("cloudId", cloudId);
				json.put("imei", imei);
				json.put("mac_addr", mac_addr);
				json.put("androidId", androidId);
				json.put("serial", serial);
				json.put("cuid", cuid);
				json.put("ver", version);
				json.put("pkgName", pkgName);
				// The keys "ver" and "timestamp" differ from the field names; createFromJson reads
				// the same keys back.
				json.put("timestamp", timeStamp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

		@Override
		public String toString() {
			return "[imei: " + imei + ", mac_addr: " + mac_addr + ", androidId: " + androidId + ", serial: " + serial +
					", cuid: " + cuid + ", deviceId: " + deviceId + ", base64 deviceId: " + deviceId_base +
					", cloudId: " + cloudId + ", version: " + version + ", pkgName: " + pkgName + ", timestamp: " + timeStamp + "]";
		}

		@Override
		public int compareTo(@NonNull DeviceIdInfo o) {
			// Explicit comparisons are used instead of subtracting the two longs and casting,
			// which could overflow and flip the sign.
			return this.timeStamp < o.timeStamp ? -1 : (this.timeStamp == o.timeStamp ? 0 : 1);
		}
	}
}
