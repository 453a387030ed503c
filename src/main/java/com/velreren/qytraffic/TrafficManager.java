/*
 * Static entry point of the traffic module. init stores the context and order number in the shared
 * TrafficState and switches logging on or off. When the SDK is enabled it also requests the domain
 * list and baseline config, then queues data setup and a delayed report on a background handler. A
 * TrafficConfig holds app and device parameters that request-building code reads through
 * getConfig, and a callback slot is held for other code. All state is static, so every caller
 * shares one config, one callback and one initialized flag.
 */
package com.velreren.qytraffic;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.config.BaselineConfig;
import com.velreren.qytraffic.config.ImageFlowDomains;
import com.velreren.qytraffic.flow.TrafficInitializer;
import com.velreren.qytraffic.network.BackgroundHandler;
import com.velreren.qytraffic.network.MockData;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.state.TrafficState;

import java.util.Map;

public class TrafficManager {
    /**
     * Shared by all callers. setCallback replaces it and getCallback returns it as-is, so it is
     * null until set.
     */
    private static TrafficCallback callback;
    /**
     * Set to true once init has run with a non-null context.
     */
    private static boolean initialized = false;


    /**
     * Mutable parameter holder whose setters return this so calls chain, e.g. new
     * TrafficConfig().setAppId("a").setOsVersion("10"). Every string starts as "" except region,
     * which starts as "cn", and extraParams starts as null. Several getters and setters share one
     * field under different names, so the last write wins.
     */
    public static class TrafficConfig {
        /**
         * No setter writes region, so getRegion and getAppLm both always return "cn".
         */
        private String region = "cn";
        private String appId = "";
        private String partnerId = "";
        private String deviceId = "";
        private String ipAddress = "";
        /**
         * Read by getOsVersion, getDevOs and getOs, which therefore always return the same value.
         */
        private String osVersion = "";
        /**
         * Written by both setAppVersion and setClientVersion; whichever runs last is what
         * getAppVersion returns.
         */
        private String appVersion = "";
        /**
         * No setter writes this, so getNetworkType returns "" whatever the live connection is;
         * getNetworkTypeName queries the device instead.
         */
        private String networkType = "";
        private String channel = "";
        /**
         * Shared by setUserType and setNewUserFlag, so a later setNewUserFlag call replaces an
         * earlier setUserType value.
         */
        private String userType = "";
        private String sessionId = "";
        private String platform = "";
        /**
         * Written by setModel and setDeviceModel and read by getModel, getDevUa and getUaModel, so
         * all three getters always agree.
         */
        private String model = "";
        private String imsi = "";
        private String uuid = "";
        private String productId = "";
        private String language = "";
        private String timezone = "";
        private String cityCode = "";
        /**
         * This field has no setter in the class, and neither do imsi, token, oaid, romVersion,
         * userAgent, bizId, sdkSource, vipLevel or extraInfo. Their getters therefore return "".
         */
        private String carrierName = "";
        private String screenSize = "";
        private String operator = "";
        private String simType = "";
        /**
         * Starts null and has no setter, so getExtraParams returns null and callers must check
         * before iterating.
         */
        private Map<String, String> extraParams = null;
        private String sdkVersion = "";
        private String token = "";
        private String imei = "";
        private String oaid = "";
        private String androidId = "";
        private String romVersion = "";
        private String userAgent = "";
        private String bizId = "";
        private String sdkSource = "";
        private String vipLevel = "";
        private String extraInfo = "";

        public String getCarrierName() {
            return carrierName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public Map<String, String> getExtraParams() {
            return extraParams;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getLanguage() {
            return language;
        }

        public String getPlatform() {
            return platform;
        }

        public String getBizId() {
            return bizId;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public String getUserType() {
            return userType;
        }

        /**
         * Chained setter: stores the value as given, null included, and returns this.
         */
        public TrafficConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TrafficConfig setOperator(String operator) {
            this.operator = operator;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public String getRegion() {
            return region;
        }

        public TrafficConfig setModel(String model) {
            this.model = model;
            return this;
        }

        public TrafficConfig setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public TrafficConfig setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public TrafficConfig setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public TrafficConfig setSimType(String simType) {
            this.simType = simType;
            return this;
        }

        public TrafficConfig setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public TrafficConfig setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public TrafficConfig setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public TrafficConfig setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public TrafficConfig setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public String getSessionId() {
            return sessionId;
        }

        public TrafficConfig setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getVipLevel() {
            return vipLevel;
        }

        public String getChannel() {
            return channel;
        }

        public String getScreenSize() {
            return screenSize;
        }

        public String getNetworkType() {
            return networkType;
        }

        public TrafficConfig setUserType(String userType) {
            this.userType = userType;
            return this;
        }

        public String getImsi() {
            return imsi;
        }

        public String getToken() {
            return token;
        }

        public TrafficConfig setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public TrafficConfig setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public String getOperator() {
            return operator;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public String getImei() {
            return imei;
        }

        public String getModel() {
            return model;
        }

        public String getOaid() {
            return oaid;
        }

        public String getAndroidId() {
            return androidId;
        }

        public String getSdkSourceName() {
            return sdkSource;
        }

        public TrafficConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public TrafficConfig setScreenSize(String screenSize) {
            this.screenSize = screenSize;
            return this;
        }

        /**
         * Returns the value from setSimType; the getter's name differs but the field is the same.
         */
        public String getSimTypeName() {
            return simType;
        }

        public TrafficConfig setCityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public String getRomVersion() {
            return romVersion;
        }

        public TrafficConfig setLanguage(String language) {
            this.language = language;
            return this;
        }

        public String getProductId() {
            return productId;
        }

        // Setters the app's free-flow parameters call (FreeFlowUtil). Values the fields above
        // already hold go there; the rest are kept as given.
        private String exportKey = "";
        private String productType = "";
        private String hardwareInfo = "";
        private String areaCode = "";
        private String networkPlatform = "";
        private String resolution = "";
        private String densityDpi = "";
        private String hardwarePlatform = "";
        private String channelCode = "";
        private String qiyiId = "";
        private String amr = "";
        private String macAddress = "";

        public TrafficConfig setExportKey(String exportKey) {
            this.exportKey = exportKey;
            return this;
        }

        public TrafficConfig setChannelName(String channelName) {
            this.channel = channelName;
            return this;
        }

        public TrafficConfig setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public TrafficConfig setDeviceModel(String deviceModel) {
            this.model = deviceModel;
            return this;
        }

        public TrafficConfig setHardwareInfo(String hardwareInfo) {
            this.hardwareInfo = hardwareInfo;
            return this;
        }

        public TrafficConfig setAreaCode(String areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public TrafficConfig setNetworkPlatform(String networkPlatform) {
            this.networkPlatform = networkPlatform;
            return this;
        }

        public TrafficConfig setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public TrafficConfig setDensityDpi(String densityDpi) {
            this.densityDpi = densityDpi;
            return this;
        }

        public TrafficConfig setNewUserFlag(String newUserFlag) {
            this.userType = newUserFlag;
            return this;
        }

        public TrafficConfig setHardwarePlatform(String hardwarePlatform) {
            this.hardwarePlatform = hardwarePlatform;
            return this;
        }

        public TrafficConfig setChannelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public TrafficConfig setQiyiId(String qiyiId) {
            this.qiyiId = qiyiId;
            return this;
        }

        public TrafficConfig setClientVersion(String clientVersion) {
            this.appVersion = clientVersion;
            return this;
        }

        public TrafficConfig setAmr(String amr) {
            this.amr = amr;
            return this;
        }

        public TrafficConfig setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public TrafficConfig setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        // Getters the common request parameters read (AppInfoUtils, TrafficDeliverHelper,
        // TrafficReporter) under their parameter names; each reads the field above that holds that
        // value. The fields below have no setter here and stay "".
        private String userId = "";
        private String core = "";
        private String screenStatus = "";
        private String loginStatus = "";
        private String gps = "";
        private String appGv = "";
        private String cupidUid = "";
        private String cupidVersion = "";
        private String country = "";
        private String oem = "";
        private String profile = "";
        private String unlogSub = "";
        private String serviceFilter = "";

        /**
         * Returns the value given to setExportKey, under the name the request parameters use.
         */
        public String getAppKey() {
            return exportKey;
        }

        /**
         * Same field as getPlatform, filled by setPlatform.
         */
        public String getPlatformId() {
            return platform;
        }

        public String getDevOs() {
            return osVersion;
        }

        public String getOs() {
            return osVersion;
        }

        public String getDevUa() {
            return model;
        }

        public String getUaModel() {
            return model;
        }

        public String getQyid() {
            return qiyiId;
        }

        /**
         * Shares userId with getUid, so both always return the same value.
         */
        public String getPspUid() {
            return userId;
        }

        public String getUid() {
            return userId;
        }

        /**
         * Reads token, the same field as getToken.
         */
        public String getPspCki() {
            return token;
        }

        public String getAid() {
            return androidId;
        }

        public String getMac() {
            return macAddress;
        }

        /**
         * Returns what setHardwarePlatform stored, not the setPlatform value.
         */
        public String getSecureP() {
            return hardwarePlatform;
        }

        public String getApiVersion() {
            return sdkVersion;
        }

        public String getDevHw() {
            return hardwareInfo;
        }

        public String getNetIp() {
            return ipAddress;
        }

        public String getScreenResolution() {
            return resolution;
        }

        public String getScreenDpi() {
            return densityDpi;
        }

        /**
         * Same field as getVipLevel.
         */
        public String getPspVip() {
            return vipLevel;
        }

        public String getAppT() {
            return productType;
        }

        /**
         * Returns the value from setDeviceId, the same as getDeviceId.
         */
        public String getAqyid() {
            return deviceId;
        }

        public String getLang() {
            return language;
        }

        /**
         * Returns what setAreaCode stored.
         */
        public String getAreaMode() {
            return areaCode;
        }

        public String getAppLm() {
            return region;
        }

        public String getCore() {
            return core;
        }

        public String getScreenStatus() {
            return screenStatus;
        }

        public String getPspStatus() {
            return loginStatus;
        }

        public String getGps() {
            return gps;
        }

        public String getAppGv() {
            return appGv;
        }

        public String getCupidUid() {
            return cupidUid;
        }

        public String getCupidVersion() {
            return cupidVersion;
        }

        public String getCustCount() {
            return country;
        }

        public String getOem() {
            return oem;
        }

        public String getProfile() {
            return profile;
        }

        public String getUnlogSub() {
            return unlogSub;
        }

        public String getServiceFilter() {
            return serviceFilter;
        }
    }

    /**
     * Null until setConfig runs; getConfig handles the null case.
     */
    private static TrafficConfig config;


    public static void setConfig(TrafficConfig config) {
        // Stores the reference itself, so later setter calls on the caller's object are seen by
        // every getConfig reader. Passing null brings back the per-call default.
        TrafficManager.config = config;
    }

    public static TrafficCallback getCallback() {
        return callback;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static TrafficConfig getConfig() {
        // When nothing is set, each call builds a new default object that is not stored. So
        // getConfig().setAppId("x") followed by getConfig().getAppId() still yields ""; call
        // setConfig first to keep values.
        return config != null ? config : new TrafficConfig();
    }

    /**
     * Maps the status from NetworkTypeHelper to a short label: wifi, 2G to 5G, or none when the
     * network is off.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkStatus status = NetworkTypeHelper.getNetworkStatus(context);
        String ret = "unknown";
        // Any status other than these six cases keeps the initial "unknown".
        switch (status) {
            case WIFI:
                ret = "wifi";
                break;
            case MOBILE_2G:
                ret = "2G";
                break;
            case MOBILE_3G:
                ret = "3G";
                break;
            case MOBILE_4G:
                ret = "4G";
                break;
            case MOBILE_5G:
                ret = "5G";
                break;
            case OFF:
                ret = "none";
                break;
        }
        return ret;
    }

    /**
     * Single-method hook held in the static callback slot.
     */
    public interface TrafficCallback {
        void onReady();
    }

    public static void setCallback(TrafficCallback callback) {
        TrafficManager.callback = callback;
    }

    /**
     * No guard on initialized, so calling init a second time repeats the logging, the config
     * requests and the background posts.
     */
    public static void init(Context context, boolean enabled, String orderNumber) {
        // With a null context nothing happens and initialized stays false.
        if (context == null) {
            return;
        }
        // The order number is appended to the start marker written to both logs.
        String content = "====TrafficApplication onCreate start====" + orderNumber;
        RecLog.writeLog(content);
        TrafficLog.logInfo("SettingFlow", content);
        long start = System.currentTimeMillis();
        // Context and order number go into TrafficState before the tasks are posted, because the
        // first task reads the context back from there.
        TrafficState.setContext(context);
        TrafficState.setOrderNumber(orderNumber);
        TrafficLog.setEnabled(enabled);
        TrafficLog.checkDebugEnabled();
        // Domain list and baseline config are requested only when NetworkUtils3 reports the SDK as
        // enabled for this context; the background tasks below run either way.
        if (NetworkUtils3.isTrafficSdkEnabled(context)) {
            ImageFlowDomains.getInstance().requestDomainList(context);
            BaselineConfig.requestBaselineConfig(context);
        }
        // On the background handler, test data is loaded before traffic data is initialized, and
        // the initialization is tagged with the source "application".
        BackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                MockData.loadTestData();
                // Uses the context held in TrafficState when the task runs, not the init argument
                // directly.
                TrafficInitializer.initTrafficData(TrafficState.getContext(), "application");
            }
        });
        // Delayed by 10 * 1000 = 10,000 ms, so the report runs about 10 seconds after init posts
        // it.
        BackgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrafficReporter.reportUserIdStatusByOperator();
            }
        }, 10 * 1000);
        long end = System.currentTimeMillis();
        // Measures only the synchronous part. Posted tasks are not included, so a cost of a few ms
        // says nothing about the background work.
        long cost = end - start;
        TrafficLog.logInfo("SettingFlow", "TrafficApplication init cost time:", cost, " ms>>>>>>>>>>");
        content = "====TrafficApplication onCreate end====" + cost;
        RecLog.writeLog(content);
        // Set after the tasks are posted, not after they finish, so isInitialized can return true
        // while traffic data is still loading.
        initialized = true;
    }

    public static Map<String, String> getTrafficParams(Context context) {
        // Null for a null context; otherwise the domain map from the shared ImageFlowDomains
        // instance.
        return context != null ? ImageFlowDomains.getInstance().getDomainMap(context) : null;
    }
}
