/*
 * Exposes device, app and contact data to React Native JavaScript under the module name
 * QYRNDeviceModule. getConstants builds a map of identifiers and settings when the bridge asks for
 * module constants. The @ReactMethod getters recompute a single value on each call and hand it
 * back through a Promise. getDeviceInfo assembles a larger map than the constants by adding
 * hardware, network and region fields, and getAllContacts reads phone rows from the contacts
 * provider after a permission check. Most values come from DeviceInfoService and other helpers and
 * are passed through unchanged.
 */
package com.velreren.qyreact.modules;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.app.PermissionUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.qyreact.baseline.services.DeviceInfoService;
import com.velreren.qyreact.utils.ReactJsonUtil;
import com.velreren.qyreact.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.video.DeviceId;

@SuppressWarnings("unused")
@ReactModule(name = DeviceModule.CLASS_NAME)
public class DeviceModule extends ReactContextBaseJavaModule {

    public static final String CLASS_NAME = "QYRNDeviceModule";

    public DeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    /**
     * This map is built when the bridge requests module constants, so JavaScript sees these values
     * as fixed, while the getters below recompute them on demand.
     */
    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();

        ReactApplicationContext reactApplicationContext = getReactApplicationContext();

        WritableMap deviceInfo = new WritableNativeMap();
        deviceInfo.putString("appType", DeviceInfoService.getAppType(reactApplicationContext));
        deviceInfo.putString("appVersion", DeviceInfoService.getAppVersion(reactApplicationContext));
        deviceInfo.putString("channel", DeviceInfoService.getChannel());
        deviceInfo.putString("deviceId", DeviceInfoService.getDeviceId(reactApplicationContext));
        deviceInfo.putString("deviceType", DeviceInfoService.getDeviceType());
        deviceInfo.putString("encryptedDeviceId", DeviceInfoService.getEncryptedDeviceId(reactApplicationContext));
        deviceInfo.putString("dfp", DeviceInfoService.getDFP());
        deviceInfo.putString("networkType", DeviceInfoService.getNetWorkType(reactApplicationContext));
        deviceInfo.putString("provider", DeviceInfoService.getProvider(reactApplicationContext));
        deviceInfo.putString("qiyiId", DeviceInfoService.getQiyiId(reactApplicationContext));
        deviceInfo.putBoolean("isTestServer", DeviceInfoService.isTestServer());
        deviceInfo.putString("packageName", getPackageName());
        deviceInfo.putString("mkey", DeviceInfoService.getMkey());
        deviceInfo.putString("de", DeviceInfoService.getDe());
        deviceInfo.putString("iqid", DeviceId.getIQID(reactApplicationContext));
        deviceInfo.putString("biqid", DeviceId.getBaseIQID(reactApplicationContext));
        deviceInfo.putString("ua", DeviceUtil2.getOsDescription());
        // Debug state is sent as the string 1 or 0 rather than as a boolean.
        deviceInfo.putString("isDebug", isApkInDebug(reactApplicationContext) ? "1" : "0");
        deviceInfo.putString("oaid", QyContext.getOAID(reactApplicationContext));
        // Reads the stored ad switch preference, defaulting to 1 when it is unset, and sends it as
        // a string, so 1 becomes "1".
        int adSwitchType = SharedPreferencesFactory.get(reactApplicationContext, "SP_KEY_ADX_AD_SWITCH", 1);
        deviceInfo.putString("xas", adSwitchType + "");

        // react-native 0.20.1 writes constants as JSON from plain maps only
        constants.put("deviceInfo", ReactJsonUtil.toHashMap(deviceInfo));

        // The returned map has one key, deviceInfo, whose value is the plain nested map.
        return constants;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's manifest flags; any exception while reading them
     * yields false.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @ReactMethod
    public void getAllContacts(Promise promie) {
        // Without READ_CONTACTS, the promise is rejected with the code NO PERMISSION and no query
        // runs.
        if (!PermissionUtils.hasPermission(getCurrentActivity(), Manifest.permission.READ_CONTACTS)) {
            promie.reject("NO PERMISSION");
            return;
        }

        // The content resolver comes from the current activity, the same one the permission check
        // used.
        ContentResolver cr = getCurrentActivity().getContentResolver();
        // Column order matters: getString(0), (1) and (2) below read the contact id, the number
        // and the display name by position.
        String[] PROJECTION = new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        WritableArray list = Arguments.createArray();

        // This queries the phone-number table, so each row is one number, and a contact with two
        // numbers yields two list entries that share one recordID.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, null, null, null);
        if (null != cur) {
            try {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    WritableMap contactsMap = Arguments.createMap();
                    String contact_id = cur.getString(0);
                    String phoneNum = cur.getString(1);
                    // Rows without a number are skipped rather than sent with an empty numbers
                    // array.
                    if (phoneNum == null) {
                        continue;
                    }
                    String name = cur.getString(2);
                    // Strips a leading +86 or 86 country prefix, then dashes and spaces, e.g. "+86
                    // 138-0000-0000" becomes "13800000000".
                    String regularPhone = phoneNum.replaceAll("^(\\+86)", "")
                            .replaceAll("^(86)", "").replaceAll("-", "").replaceAll(" ", "").trim();
                    // Each entry has recordID, name and a numbers array with a single element.
                    contactsMap.putString("recordID", contact_id);
                    contactsMap.putString("name", name);
                    WritableArray numbers = Arguments.createArray();
                    numbers.pushString(regularPhone);
                    contactsMap.putArray("numbers", numbers);
                    list.pushMap(contactsMap);
                }
            }
            } finally {
                cur.close();
            }
        }
        // A null cursor or an empty table resolves with an empty array rather than rejecting.
        promie.resolve(list);
    }

    @ReactMethod
    public void getAppType(Promise promise) {
        // Like the other single-value getters, this does nothing when the promise is null instead
        // of throwing.
        if (promise != null) {
            promise.resolve(DeviceInfoService.getAppType(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getAppVersion(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getAppVersion(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getChannel(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getChannel());
        }
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getDeviceId(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        if (promise != null) {

            ReactApplicationContext reactApplicationContext = getReactApplicationContext();
            // The qypid product id starts from a default and is replaced by a Taiwan-mode variant;
            // for the tv.pps.mobile package it is replaced by that package's own pair of values,
            // chosen the same way.
            String qypid = "02022001010000000000";
            if (ModeContext.isTaiwanMode()) {
                qypid = "02022001010010000000";
            }
            // PPS 版本
            String packageName = QyContext.getAppContext().getPackageName();
            if (packageName.equals("tv.pps.mobile")) {
                qypid = "02022001020000000000";
                if (ModeContext.isTaiwanMode()) {
                    qypid = "02022001020010000000";
                }
            }
            WritableMap deviceInfo = new WritableNativeMap();
            deviceInfo.putString("appType", DeviceInfoService.getAppType(reactApplicationContext));
            deviceInfo.putString("appVersion", DeviceInfoService.getAppVersion(reactApplicationContext));
            deviceInfo.putString("channel", DeviceInfoService.getChannel());
            deviceInfo.putString("deviceId", DeviceInfoService.getDeviceId(reactApplicationContext));
            deviceInfo.putString("deviceType", DeviceInfoService.getDeviceType());
            deviceInfo.putString("encryptedDeviceId", DeviceInfoService.getEncryptedDeviceId(reactApplicationContext));
            deviceInfo.putString("dfp", DeviceInfoService.getDFP());

            deviceInfo.putString("networkType", DeviceInfoService.getNetWorkType(reactApplicationContext));
            deviceInfo.putString("provider", DeviceInfoService.getProvider(reactApplicationContext));
            deviceInfo.putString("qiyiId", DeviceInfoService.getQiyiId(reactApplicationContext));
            deviceInfo.putBoolean("isTestServer", DeviceInfoService.isTestServer());
            deviceInfo.putString("packageName", getPackageName());
            deviceInfo.putString("mkey", DeviceInfoService.getMkey());
            deviceInfo.putString("de", DeviceInfoService.getDe());

            // The fields from model through platformId appear only in this method's map, not in
            // the constants built by getConstants.
            deviceInfo.putString("model", DeviceUtil2.getModel());
            deviceInfo.putString("android_id", QyContext.getAndroidId(reactApplicationContext));
            deviceInfo.putString("mac_address", QyContext.getMacAddress(reactApplicationContext));
            deviceInfo.putString("imei", QyContext.getIMEI(reactApplicationContext));
            deviceInfo.putString("qypid", qypid);
            deviceInfo.putString("systemVersion", DeviceUtil2.getAndroidVersion());
            // isTaiwanArea repeats the Taiwan-mode check as the string "1" or "0".
            deviceInfo.putString("isTaiwanArea", ModeContext.isTaiwanMode() ? "1" : "0");
            deviceInfo.putString("mod", ModeContext.getPingbackMode());
            deviceInfo.putString("hardwareInfo", DevHdHelper.getDevHdInfo());
            String platformId = ApkInfoUtil.isQiyiPackage(reactApplicationContext) ? "10" : "5";
            deviceInfo.putString("platformId", platformId);

            deviceInfo.putString("mkey", DeviceInfoService.getChannel());
            deviceInfo.putString("ce", Utils.getCe());
            deviceInfo.putString("dev_hw", DevHdHelper.getDevHdInfo());
            // net_sts is computed from the global app context, while networkType above uses the
            // React context.
            deviceInfo.putString("net_sts", NetworkUtils2.getNetworkCode(QyContext.getAppContext()));
            deviceInfo.putString("ssid", QyContext.getSid());
            deviceInfo.putString("wifimac", NetworkUtils2.getWifiBssid(reactApplicationContext));


            // The WritableNativeMap is resolved directly, without the toHashMap conversion that
            // getConstants applies.
            promise.resolve(deviceInfo);
        }
    }

    @ReactMethod
    public void getDeviceType(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getDeviceType());
        }
    }

    @ReactMethod
    public void getDimensions(Promise promise) {
        // Reports raw pixel sizes plus the density scale so that JavaScript can derive dp values,
        // e.g. a width of 1080 at density 3.0 is 360 dp.
        if (promise != null) {
            Context reactApplicationContext = getReactApplicationContext();
            Resources resources = reactApplicationContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            WritableMap deviceInfo = new WritableNativeMap();
            deviceInfo.putInt("width", dm.widthPixels);
            deviceInfo.putInt("height", dm.heightPixels);
            deviceInfo.putDouble("density", dm.density);
            promise.resolve(deviceInfo);
        }
    }

    @ReactMethod
    public void getEncryptedDeviceId(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getEncryptedDeviceId(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getIqid(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceId.getIQID(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getNetWorkType(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getNetWorkType(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getPackageName(Promise promise) {
        if (promise != null) {
            promise.resolve(getPackageName());
        }
    }

    @ReactMethod
    public void getProvider(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getProvider(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getQiyiId(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getQiyiId(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void getDFP(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.getDFP());
        }
    }

    @ReactMethod
    public void isTestServer(Promise promise) {
        if (promise != null) {
            promise.resolve(DeviceInfoService.isTestServer());
        }
    }

    /**
     * The no-argument overload is private and unannotated, so it is not exposed to JavaScript;
     * getPackageName(Promise) and both device-info maps use it.
     */
    private String getPackageName() {
        return getReactApplicationContext().getPackageName();
    }

}
