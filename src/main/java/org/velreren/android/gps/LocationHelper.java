/*
 * Static location helpers built around the shared "bi4sdk" preferences store, Android's
 * LocationManager and two singletons, GpsLocByBaiduSDK and SystemLocationManager. The getters only
 * read location fields already saved in preferences, with "" or 0 as the default when nothing is
 * stored. The status methods combine permission checks with provider checks. The jump methods open
 * settings screens. The request methods forward to GpsLocByBaiduSDK.getInstance(context), so every
 * caller works on the same instance. Each asynchronous request installs its callback wrapper on
 * that instance before calling requestMyLoc with its own tag.
 */
package org.velreren.android.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LocationHelper {
    private static final String TAG       = "LocationHelper";
    /**
     * A comma separator, the same one used in the "0.0,0.0" value that getGpsState treats as no
     * fix.
     */
    public static final String GPS_SEPERATE = ",";

    /**
     * Intervals in milliseconds: 10 * 60 * 1000 = 600000 (10 minutes), and the long one is 30 * 60
     * * 1000 = 1800000 (30 minutes).
     */
    public static final int BAIDU_GPS_INTERVAL_SHORT = 10 * 60 * 1000;
    public static final int BAIDU_GPS_INTERVAL_LONG = 30 * 60 * 1000;

    /**
     * Throwing here means even a reflective instantiation fails, so the class can only be used
     * through its static members.
     */
    private LocationHelper(){
        throw new IllegalStateException("Utility class");
    }

    /**
     * 销毁系统定位
     */
    public static void destroySystemLocation(){
        // Delegates to the SystemLocationManager singleton, which is the same instance that
        // initSystemLocation and getSystemLocation use.
        SystemLocationManager.getInstance().removeLocationListener();
    }

    /**
     * 获取保存的地址（区县）
     */
    public static String getAddress(Context context){
        // Reads the same LOCATION_DISTRICT key as getDistrict, so both methods always return the
        // same value.
        return SharedPreferencesFactory.get(context,"LOCATION_DISTRICT","","bi4sdk");
    }

    /**
     * Like the other getters, this returns the stored string from the "bi4sdk" file, or "" if the
     * key was never written.
     */
    public static String getAltitude(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_ALTITUDE","","bi4sdk");
    }

    public static String getCity(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_CITY","","bi4sdk");
    }

    public static String getCityCode(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_CITY_CODE","","bi4sdk");
    }

    public static String getCountry(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_COUNTRY","","bi4sdk");
    }

    public static String getCountryCode(Context context) {
        return SharedPreferencesFactory.get(context, "LOCATION_COUNTRY_CODE", "", "bi4sdk");
    }

    public static String getDistrict(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_DISTRICT","","bi4sdk");
    }

    /**
     * 获取上次的gps 定位缓存
     */
    public static String getGPSLocationCache(Context context, String default_val){
        // Both GPS-string getters pass default_val through to the shared Baidu helper instance.
        return  GpsLocByBaiduSDK.getInstance(context).getGPSLocationCache(default_val);
    }

    /**
     *  获取gps 定位信息字符串
     */
    public static String getGPSLocationStr(Context context, String default_val){
        return  GpsLocByBaiduSDK.getInstance(context).getGPSLocationStr(default_val);
    }

    /**
     * Return codes of getGpsState, ordered from worst to best outcome.
     */
    private static final int GPS_STATUS_CLOSE = 1;
    private static final int GPS_STATUS_OPEN_FAIL = 2;
    private static final int GPS_STATUS_OPEN_SUCCESS = 3;

    /**
     *  获取Gps定位的状态
     * @param defaultVal 定位结果字符串
     * @return 1: 定位服务未开启 2. 定位服务开启但未获取到经纬度 3. 定位服务开启且获取到经纬度
     */
    public static int getGpsState(Context context, String defaultVal){
        // isGpsOPen calls context.getSystemService without a null check, so context must be
        // non-null here.
        if(!isGpsOPen(context)){
            return GPS_STATUS_CLOSE;
        }

        // An empty string or exactly "0.0,0.0" counts as no fix. With providers on, "" gives 2 and
        // "31.2,121.5" gives 3.
        if(TextUtils.isEmpty(defaultVal) || "0.0,0.0".equals(defaultVal)){
            return GPS_STATUS_OPEN_FAIL;
        }

        return GPS_STATUS_OPEN_SUCCESS;

    }

    /**
     * Latitude, longitude, province and the timestamp are stored under BI_-prefixed keys, unlike
     * the other fields.
     */
    public static String getLatitude(Context context){
        return SharedPreferencesFactory.get(context,"BI_LOCATION_LATI","","bi4sdk");
    }

    public static String getLongtitude(Context context){
        return SharedPreferencesFactory.get(context,"BI_LOCATION_LONGTI","","bi4sdk");
    }

    public static String getProvince(Context context){
        return SharedPreferencesFactory.get(context,"BI_LOCATION_PROVINCE","","bi4sdk");
    }

    public static String getSpeed(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_SPEED","","bi4sdk");
    }

    public static String getStreet(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_STREET","","bi4sdk");
    }

    public static String getStreetNumber(Context context){
        return SharedPreferencesFactory.get(context,"LOCATION_STREET_NUMBER","","bi4sdk");
    }

    public static String[] getSystemLocation(Context context) {
        return SystemLocationManager.getInstance().getLocation(context);
    }

    /**
     * 获取最后更新时间,如果没有定位信息返回0
     */
    public static long getUpdateTime(Context context) {
        // Returns 0L when no timestamp has been stored.
        return SharedPreferencesFactory.get(context,"BI_LOCATION_TIMESTAMP",0L,"bi4sdk");
    }

    public static boolean hasLocationPermission(Context context) {
        // A null context, or one without an application context, yields false before any
        // permission lookup.
        if (context == null || context.getApplicationContext() == null) {
            return false;
        } else {
            boolean fineGranted = hasSelfPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
            boolean coarseGranted = hasSelfPermission(context.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
            // Either permission is enough, so a coarse-only grant still counts as having location
            // permission.
            return fineGranted || coarseGranted;
        }
    }

    protected static boolean hasSelfPermission(Context context, String permission) {
        boolean result = false;
        if (context != null && permission != null) {
            // Starting at -1 means a thrown RuntimeException leaves the permission treated as
            // denied. Only 0 (PackageManager.PERMISSION_GRANTED) grants it.
            int permissionState = -1;

            try {
                permissionState = context.checkPermission(permission, Process.myPid(), Process.myUid());
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }

            if (permissionState == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 初始化百度定位服务
     */
    public static void initBaiduLocation(Context context){
        // Called only for the side effect of getInstance, which creates or fetches the shared
        // helper; the returned instance is discarded.
        GpsLocByBaiduSDK.getInstance(context);
    }

    public static void initSystemLocation(Context context){
        SystemLocationManager.getInstance().getLocationFromSystem(context);
    }

    @SuppressLint("WrongConstant")
    public static boolean isAGPSOpen(Context context){
        if(context == null){
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(lm != null) {
            // This checks only the network provider, with no permission check.
            return lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean isGPSOpenOnly(Context context){
        if(context == null){
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(lm != null) {
            // This checks only the GPS provider.
            return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean isGpsOPen(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;

        boolean fineLocationPermission = hasSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseLocationPermission = hasSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(locationManager != null){
            try {
                // With fine permission, both providers are queried. With only coarse permission,
                // only the network provider is queried. With neither, both flags stay false, so
                // the result is false even if the providers are enabled.
                if (fineLocationPermission) {
                    gps = locationManager
                            .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
                    network = locationManager
                            .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
                } else if (coarseLocationPermission) {
                    network = locationManager
                            .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
                }
            }catch(NullPointerException e){
                ExceptionUtils.printStackTrace(e);
            }
        }

        return gps || network;
    }

    /**
     * 跳转到当前应用的定位设置
     */
    public static void jumpToAppGpsSetting(Context context){
        if (context == null) {
            return;
        }
        // Uses the calling app's own package name, so it opens this app's details page.
        jumpToCustomAppGpsSetting(context, context.getPackageName());
    }

    public static void jumpToAppGpsSettingForResult(Activity context, int resultCode){
        if (context == null) {
            return;
        }
        jumpToCustomAppGpsSettingForResult(context, context.getPackageName(), resultCode);
    }

    /**
     * 跳转到其它应用的定位设置
     */
    public static void jumpToCustomAppGpsSetting(Context context, String packageName){
        // A null context or an empty package name returns silently without starting anything.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // For a package name p, the URI is "package:" + p, which selects that app's details page.
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void jumpToCustomAppGpsSettingForResult(Activity context, String packageName, int resultCode){
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        try {
            // resultCode is passed as the request code, so it comes back in the activity's
            // onActivityResult.
            context.startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 跳转到系统定位页
     */
    public static void jumpToSystemGpsSetting(Context context){
        if (context == null) {
            return;
        }
        // Opens the device-wide location settings screen rather than a per-app page.
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void jumpToSystemGpsSettingForResult(Activity context, int resultCode){
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        try {
            context.startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 根据传入的参数（preferBI）分别执行不同的定位函数
     */
    public static void requestLocation(Context context, final ILocationCallBack callback, boolean preferBI) {
        if (preferBI) {
            // The preferBI path makes no permission check and answers synchronously with one
            // string. callback is dereferenced without a null check here, so it must be non-null.
            String gpsInfo = GpsLocByBaiduSDK.getInstance(context).getGPSLocationStrForPlugin();
            callback.onPostExecuteCallBack(gpsInfo);
            DebugLog.d(TAG, new Object[]{"requestLocation, preferBI: ", gpsInfo});

        } else {
            // Only fine permission is accepted; a coarse-only grant takes the early-return branch.
            boolean hasPermission = hasSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!hasPermission) {
                DebugLog.d(TAG, "requestLocation no location permission , return");
                // The callback is invoked with no arguments, which signals the denied case. It is
                // dereferenced directly, so it must be non-null.
                callback.onPostExecuteCallBack();
                return;
            }

            GpsLocByBaiduSDK baiduSDK = GpsLocByBaiduSDK.getInstance(context);
            // The wrapper is installed before requestMyLoc so the result can reach the caller. Its
            // null check only guards the later invocation.
            baiduSDK.setmAbsOnAnyTimeCallBack(new GpsLocByBaiduSDK.Callback() {
                @Override
                public void onPostExecuteCallBack(Object... input_params) {
                    if (callback != null) {
                        callback.onPostExecuteCallBack(input_params);
                    }
                }
            });
            baiduSDK.requestMyLoc("LocationHelper_preferBI");
        }
    }

    /**
     * 请求一次定位
     */
    public static void requestLocationForOnce(Context context, final ILocationCallBack callback) {
        GpsLocByBaiduSDK baiduSDK = GpsLocByBaiduSDK.getInstance(context);
        // Uses addBDLocationListener, whereas the two-argument requestLocation uses
        // setBDLocationListener. Each passes a distinct tag to requestMyLoc.
        baiduSDK.addBDLocationListener(new GpsLocByBaiduSDK.BDLocationCallback() {
            @Override
            public void onPostExecuteCallBack(Object... input_params) {
                if (callback != null) {
                    callback.onPostExecuteCallBack(input_params);
                }
            }
        });
        baiduSDK.requestMyLoc("LocationHelper_requestLocationForOnce");
    }

    public static void requestMyLoc(Context context, String tag){
        GpsLocByBaiduSDK.getInstance(context).requestMyLoc(tag);
    }

    public static void resetLocationClientOption(Context context, int interval){
        // interval is handed over unchanged; BAIDU_GPS_INTERVAL_SHORT and BAIDU_GPS_INTERVAL_LONG
        // are the millisecond values this class defines.
        GpsLocByBaiduSDK.getInstance(context).resetLocationClientOption(interval);
    }

    public static void requestLocation(Context context, final ILocationCallBack callback) {
        GpsLocByBaiduSDK baiduSDK = GpsLocByBaiduSDK.getInstance(context);
        baiduSDK.setBDLocationListener(new GpsLocByBaiduSDK.BDLocationCallback() {
            @Override
            public void onPostExecuteCallBack(Object... input_params) {
                // A null callback is tolerated here, and the result is then dropped.
                if (callback != null) {
                    callback.onPostExecuteCallBack(input_params);
                }
            }
        });
        baiduSDK.requestMyLoc("LocationHelper_requestLocation");
    }

    /**
     * Arguments vary by path: none when permission is missing, one string in the preferBI branch,
     * and whatever the Baidu callback delivers otherwise.
     */
    public interface ILocationCallBack {
        void onPostExecuteCallBack(Object... inputParams);
    }
}
