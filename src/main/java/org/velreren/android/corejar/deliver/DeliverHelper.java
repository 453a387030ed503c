/*
 * Builds GET URLs for delivering statistics messages. A message bean's own String fields are read
 * by reflection into a parameter map, then a set of shared device, user, version and network
 * parameters chosen by the bean's MessageAnnotation name is added, and the map is appended to the
 * annotation's request URL. constructGetUrlNew is the callback-based entry and moves main-thread
 * calls onto MessageDelivery's singlePool. constructGetUrl is the synchronous, deprecated form.
 * Public helpers also read login state, VIP level and area mode from the passport module and
 * shared preferences.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.baselib.utils.device.LocaleUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.corejar.deliver.miui.MIUIUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class DeliverHelper {

    /**
     * Receives the finished URL on the thread that built it. Through constructGetUrlNew this is
     * the caller's thread when that is not the main thread, otherwise a singlePool thread.
     */
    public interface ConstructUrlCallback {
        void onConstruct(String url);
    }

    private static final String TAG = "MessageDelivery";
    public static String sHuiduVersion = AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU;

    /**
     * Chooses the public parameter set by message name. "dragon_qos" and "share_qos" share one
     * set, and any other name falls to the qos set. That includes the empty name used when the
     * bean has no MessageAnnotation. It writes into the map already holding bean fields, so any
     * key it puts replaces a bean field of the same name.
     */
    private static void addBizParamsAsync(String name, Context context, HashMap<String, String> hashMap) {
        // 将发送每种消息需要的不同参数加进去
        if (name.equals("dragon_qos")) {
            addDragonPublicParams(context, hashMap);
        } else if (name.equals("dragon_crash_qos")) {
            addDragonCrashPublicParams(context, hashMap);
        } else if (name.equals("download_qos")) {//消息类型为下载服务质量监控，需要添加的 额外参数
            addDownloadPublicParams(context, hashMap);
        } else if (name.equals("traffic")) {//消息类型为流量相关，需要添加的 额外参数
            addTrafficPublicParams(context, hashMap);
        } else if (name.equals("file_download")) {
            addUniversalDownloaderPublicParams(context, hashMap);
        } else if (name.equals("pingback_qos")) {//消息类型为Pingback统计，需要添加的 额外参数
            addClickPublicParams(context, hashMap);
        } else if (name.equals("mdb_qos")) {
            addQosPublicParams(context, hashMap);
        } else if (name.equals("share_qos")) {
            addDragonPublicParams(context, hashMap);
        } else if (name.equals("yb_qos")) {
            addYBPublicParams(context, hashMap);
        } else if (name.equals("ybpush_qos") || name.equals("ybcontroller_qos")) {
            // The flag tells the two names apart: "ybpush_qos" gives action "3" and
            // "ybcontroller_qos" gives action "4".
            addYBMorePublicParams(context, hashMap, name.equals("ybpush_qos"));
        } else if ("push_app_store_activity".equals(name)) {
            addPushAppstoreParams(context, hashMap);
        } else if ("plugin_reader".equals(name)) {
            addReaderPublicParams(context, hashMap);
        } else {
            addQosPublicParams(context, hashMap);
        }
    }

    /**
     *    用户点击类的公共参数
     */
    public static void addClickPublicParams(Context context, HashMap<String, String> hashMap) {
        // A null map or context leaves the map untouched and adds nothing.
        if (hashMap == null || context == null) {
            return;
        }
        hashMap.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("hu", getVIPLevel());
        hashMap.put("v", QyContext.getClientVersion(context));
        // Only here is the gray version sent as its own key, "grayv". The "v" key always keeps the
        // client version.
        if (!TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            hashMap.put("grayv", Deliver.context().getHuiduVersion());
        }
        hashMap.put("mkey", QyContext.getAppChannelKey());
        // "stime" and later "rn" both carry the current epoch milliseconds as a decimal string.
        hashMap.put("stime", "" + System.currentTimeMillis());
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        hashMap.put("mod",getAreaMode(context));
        hashMap.put("rn", String.valueOf(new Date().getTime()));
        // "de" ties the message to MessageDelivery's current session id.
        hashMap.put("de", MessageDelivery.getInstance().getSessionId());
        hashMap.put("net_work", NetworkUtils2.getCachedNetworkCode(context));
    }

    /**
     * Smaller set than the dragon one, with no gray version, brand or area mode.
     */
    public static void addDownloadPublicParams(Context context, HashMap<String, String> hashMap) {
        if(hashMap == null || context == null){
           return;
        }
    	hashMap.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("os", DeviceUtil2.getAndroidVersion());
        // The model is URL-encoded here because hashmapToUrl copies values into the query string
        // without encoding them.
        hashMap.put("ua", StringUtils.encodeParam(DeviceUtil2.getModel()));
        hashMap.put("mkey", QyContext.getAppChannelKey());
        hashMap.put("net", NetworkUtils2.getCachedNetworkCode(context));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
    }

    /**
     * Same keys as addDragonPublicParams except "v", "brand" and "mod", which are not added here.
     */
    public static void addDragonCrashPublicParams(Context context, HashMap<String, String> hashMap){
        if(hashMap == null || context == null){
            return;
        }
        DebugLog.log(TAG, "addDragonPublicParams");
        // getPingbackP1s must return at least three entries; indexes 0, 1 and 2 become "pf", "p"
        // and "p1".
        String[] mP1P2Value = PlatformUtil.getPingbackP1s(context);
        hashMap.put("pf", mP1P2Value[0]);
        hashMap.put("p",mP1P2Value[1]);
        hashMap.put("p1", mP1P2Value[2]);
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("mkey", QyContext.getAppChannelKey());
        if(MIUIUtils.isMIUI()){
            // The os value joins both versions with an underscore, e.g. Android version "9" and
            // key version "V10" give "9_V10".
            hashMap.put("os", DeviceUtil2.getAndroidVersion()+"_"+MIUIUtils.getKeyMiuiVersion());
        }else{
            hashMap.put("os", DeviceUtil2.getAndroidVersion());
        }

        hashMap.put("ua", StringUtils.encodeParam(DeviceUtil2.getModel()));
        hashMap.put("net", NetworkUtils2.getCachedNetworkCode(context));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
    }

    public static void addDragonPublicParams(Context context, HashMap<String, String> hashMap) {
        if(hashMap == null || context == null){
            return;
        }
        DebugLog.log(TAG, "addDragonPublicParams");
        String[] mP1P2Value = PlatformUtil.getPingbackP1s(context);
        hashMap.put("pf", mP1P2Value[0]);
        hashMap.put("p",mP1P2Value[1]);
        hashMap.put("p1", mP1P2Value[2]);
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("mkey", QyContext.getAppChannelKey());
        // "v" takes the gray version when one is set, otherwise the client version.
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            hashMap.put("v", QyContext.getClientVersion(context));
            DebugLog.log(TAG, "灰度版本号为 = null");
        } else {
            hashMap.put("v", Deliver.context().getHuiduVersion());
            DebugLog.log(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
        }
        //添加MIUI版本号,MIUI版本号是一个字符串，而不是一个整数.
        if(MIUIUtils.isMIUI()){
            hashMap.put("os", DeviceUtil2.getAndroidVersion()+"_"+MIUIUtils.getKeyMiuiVersion());
        }else{
            hashMap.put("os", DeviceUtil2.getAndroidVersion());
        }

        hashMap.put("ua", StringUtils.encodeParam(DeviceUtil2.getModel()));
        hashMap.put("net", NetworkUtils2.getCachedNetworkCode(context));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        hashMap.put("brand", StringUtils.encodeParam(Build.BRAND));
        hashMap.put("mod", getAreaMode(context));
    }

    // 通过反射获取当前实例的变量值，用@HideAnnotation 标记不需要添加的变量
    private static void addFieldParamsAsync(Object msgBean, boolean needUrlEncode, HashMap<String, String> hashMap) throws IllegalAccessException {
        // Only fields declared by the bean's own class are read, not inherited ones; static fields
        // are included too.
        Field[] declaredFields = msgBean.getClass().getDeclaredFields();
        // The log buffer exists only in debug builds, so the string building below costs nothing
        // otherwise.
        StringBuilder logBuf = DebugLog.isDebug() ? new StringBuilder("[") : null;
        for (int i = 0; i < declaredFields.length; i++) {
            // 设置accessible true 则可编辑private ，protected 类型变量
            declaredFields[i].setAccessible(true);
            if (declaredFields[i].isAnnotationPresent(HideAnnotation.class)) {
                //被@HideAnnotation标记的变量不添加
                continue;
            }
            Object object = declaredFields[i].get(msgBean);
            // Any non-String field value, such as an int, is sent as an empty string, so bean
            // fields must already hold their values as String.
            String value = object instanceof String ? (String) object : null;
            if (value == null) {
                value = "";
            } else if (logBuf != null) {
                logBuf.append(" , " + declaredFields[i].getName() + " = " + value);
            }
            if (needUrlEncode) {
                // A field named exactly "d" is encoded with encodeParamSecure; every other field
                // uses encodeParam.
                if ("d".equals(declaredFields[i].getName())) {
                    value = StringUtils.encodeParamSecure(value);
                } else {
                    value = StringUtils.encodeParam(value);
                }
            }
            // The field name is used verbatim as the query key, so renaming a bean field changes
            // the parameter sent.
            hashMap.put(declaredFields[i].getName(), value);
        }
        if (logBuf != null) {
            logBuf.append("]");
            DebugLog.log(TAG, logBuf.toString());
        }
    }

    /**
     * Uses the "qyid", "k", "ov" and "ppid" key names like the qos set, with "p" fixed to "22"
     * instead of the platform type.
     */
    public static void addPushAppstoreParams(Context context, HashMap<String, String> hashMap) {
        if(hashMap == null || context == null){
            return;
        }
        DebugLog.log(TAG, "addPushAppstoreParams");
        hashMap.put("qyid",QyContext.getQiyiId(context));
        hashMap.put("p", "22");
        hashMap.put("k", QyContext.getAppChannelKey());
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            hashMap.put("v", QyContext.getClientVersion(context));
            DebugLog.log(TAG, "灰度版本号为 = null");
        } else {
            hashMap.put("v", Deliver.context().getHuiduVersion());
            DebugLog.log(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
        }
        //MIUI版本号是一个字符串，而不是一个整数
        if(MIUIUtils.isMIUI()){
            hashMap.put("ov", DeviceUtil2.getAndroidVersion()+"_"+MIUIUtils.getKeyMiuiVersion());
        }else{
            hashMap.put("ov", DeviceUtil2.getAndroidVersion());
        }

        hashMap.put("ua", StringUtils.encodeParam(DeviceUtil2.getModel()));
        hashMap.put("net", NetworkUtils2.getCachedNetworkCode(context));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        hashMap.put("ppid", getUserId());
    }

    /**
     * Set used for "mdb_qos" and for every unmatched message name.
     */
    public static void addQosPublicParams(Context context,HashMap<String, String> hashMap) {
        if(hashMap == null || context == null){
            return;
        }
        DebugLog.log(TAG, "addQosPublicParams");
        hashMap.put("p", PlatformUtil.getPlatFormType(context));
        hashMap.put("qyid", QyContext.getQiyiId(context));
        hashMap.put("ppid", getUserId());
        hashMap.put("k", QyContext.getAppChannelKey());
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            hashMap.put("v", QyContext.getClientVersion(context));
        } else {
            hashMap.put("v", Deliver.context().getHuiduVersion());
            DebugLog.log(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
        }
        //MIUI版本号是一个字符串，而不是一个整数
        if(MIUIUtils.isMIUI()){
            hashMap.put("ov", DeviceUtil2.getAndroidVersion()+"_"+MIUIUtils.getKeyMiuiVersion());
        }else{
            hashMap.put("ov", DeviceUtil2.getAndroidVersion());
        }

        hashMap.put("ua", StringUtils.encodeParam(DeviceUtil2.getModel()));
        hashMap.put("net", NetworkUtils2.getCachedNetworkCode(context));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
    }

    /**
     * Adds five keys; "p1" is read through the application context, not the passed one.
     */
    public static void addReaderPublicParams(Context context, HashMap<String, String> hashMap) {
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("mkey", QyContext.getAppChannelKey());
    }

    /**
     * "tickcnt" carries the current epoch milliseconds, and the network code goes under "net_type"
     * here.
     */
    public static void addTrafficPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap == null || context == null) {
            return;
        }
        hashMap.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("net_type", NetworkUtils2.getCachedNetworkCode(context));
        hashMap.put("tickcnt", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Sends the model under "ua_model" and the network code under "net_work", unlike the "ua" and
     * "net" keys of the download set.
     */
    public static void addUniversalDownloaderPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap == null || context == null) {
            return;
        }
        hashMap.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("os", DeviceUtil2.getAndroidVersion());
        hashMap.put("ua_model", StringUtils.encodeParam(DeviceUtil2.getModel()));
        hashMap.put("net_work", NetworkUtils2.getCachedNetworkCode(context));
    }

    /**
     * "u" carries the MAC address here, not the id the other sets use.
     */
    public static void addYBMorePublicParams(Context context, HashMap<String, String> hashMap,boolean isPushError) {
        hashMap.put("p1", PlatformUtil.getPingbackP1(QyContext.getAppContext()));
        hashMap.put("t", "2ndscreen_050909");
        hashMap.put("action",isPushError?"3":"4");
        hashMap.put("u", QyContext.getMacAddress(context));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("imei",QyContext.getIMEI(context));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
        hashMap.put("ua_model",StringUtils.encodeParam(DeviceUtil2.getOsDescription()));
    }

    /**
     * "ybid" and "v" are put as empty strings, which hashmapToUrl writes as "ybid=" and "v=".
     */
    public static void addYBPublicParams(Context context, HashMap<String, String> hashMap) {
        if(hashMap == null || context == null){
            return;
        }
        hashMap.put("t", "11");
        String[] mP1P2Value = PlatformUtil.getPingbackP1s(context);
        hashMap.put("pf", mP1P2Value[0]);
        hashMap.put("p",mP1P2Value[1]);
        hashMap.put("p1", mP1P2Value[2]);
        // "p2" is a fixed value, not read from any field.
        hashMap.put("p2", "3900");//固定值，非字段
        hashMap.put("ybid","");
        hashMap.put("deviceid",QyContext.getIMEI(context));
        hashMap.put("pu", getUserId());
        hashMap.put("v", "");
        hashMap.put("ua_model",StringUtils.encodeParam(DeviceUtil2.getOsDescription()));
        hashMap.put("qyidv2", QyContext.getQiyiIdV2(context));
    }


    /**
     * Runs entirely on the calling thread. It returns null for a null bean, an empty string if
     * reflection throws IllegalAccessException, and otherwise the built URL.
     */
    @Deprecated
    public static String constructGetUrl(Context context, Object msgInterface) {
        String url = "";
        if (msgInterface == null) {
            return null;
        }
        try {
            String baseUrl = null;
            //没有MessageAnnotation时默认需要编码
            boolean needEncode = true;
            String msgName = "";
            // Without the annotation needEncode stays true and the name stays empty, so the
            // default qos parameters are added.
            if (msgInterface.getClass().isAnnotationPresent(MessageAnnotation.class)) {
                MessageAnnotation annotation = msgInterface.getClass().getAnnotation(MessageAnnotation.class);
                if (annotation != null) {
                    needEncode = annotation.isEncode();
                    baseUrl = annotation.requestUrl();
                    msgName = annotation.name();
                    DebugLog.log(TAG, "requestUrl =", baseUrl);
                    DebugLog.log(TAG, "name =", msgName);
                }
            }
            HashMap<String, String> hashMap = new HashMap<>();
            // Bean fields go in first so the public parameters added next win on any shared key.
            addFieldParamsAsync(msgInterface, needEncode, hashMap);//扫描出bean里字段的参数，放在这里

            addBizParamsAsync(msgName, context, hashMap);//每一种消息独有的参数，放在这里

            url = hashmapToUrl(baseUrl, hashMap);
            DebugLog.log(TAG, "object构建投递地址:", url);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return url;
    }


    /**
     * Same steps as constructGetUrl, but it passes the URL to the callback and lets
     * IllegalAccessException reach the caller, in which case the callback is not invoked.
     */
    private static void constructGetUrlAsync(Context context, Object msgInterface,
                                             ConstructUrlCallback callback) throws IllegalAccessException {
        String baseUrl = null;
        //没有MessageAnnotation时默认需要编码
        boolean needEncode = true;
        String msgName = "";
        if (msgInterface.getClass().isAnnotationPresent(MessageAnnotation.class)) {
            MessageAnnotation annotation = msgInterface.getClass().getAnnotation(MessageAnnotation.class);
            if (annotation != null) {
                needEncode = annotation.isEncode();
                baseUrl = annotation.requestUrl();
                msgName = annotation.name();
                DebugLog.log(TAG, "requestUrl =", baseUrl);
                DebugLog.log(TAG, "name =", msgName);
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        addFieldParamsAsync(msgInterface, needEncode, hashMap);
        addBizParamsAsync(msgName, context, hashMap);
        String url = hashmapToUrl(baseUrl, hashMap);
        DebugLog.log(TAG, "object构建投递地址:", url);
        if (callback != null) callback.onConstruct(url);
    }

    /**
     * A null bean returns at once without calling the callback.
     */
    public static void constructGetUrlNew(Context context, Object msgInterface, ConstructUrlCallback callback) {
        if (msgInterface == null) {
            return;
        }
        try {
            // Off the main thread the URL is built inline before returning. On the main thread the
            // reflection and passport queries are posted to singlePool, and this method returns
            // before the callback runs.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                constructGetUrlAsync(context, msgInterface, callback);
            } else {
                MessageDelivery.getInstance().singlePool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Posted work needs its own catch, since exceptions thrown on the pool
                        // thread never reach the outer try.
                        try {
                            constructGetUrlAsync(context, msgInterface, callback);
                        } catch (IllegalAccessException e) {
                            ExceptionUtils.printStackTrace(e);
                        } catch (ClassCastException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                });
            }
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static String getAreaMode(Context context){
        // An unset preference yields -1, which is handled like every value other than 1.
        int area_mode = SharedPreferencesFactory.get(context,"AREA_MODE_TAIWAN", -1);
        // Pref 1 gives the "tw" prefix, and any other value the "cn" prefix. The suffix is "_s"
        // unless the locale is traditional Chinese, so pref 1 with a traditional locale gives
        // "tw_t".
        if(area_mode == 1){
            return isSimple(context)? "tw_s":"tw_t";
        }else{
            return isSimple(context)? "cn_s":"cn_t";
        }
    }

    /**
     * Returns "" when no fingerprint module is registered, otherwise whatever the module returns
     * for request 102, cast to String.
     */
    public static String getDfp(Context context) {
        String dfpInfo = "";
        FingerPrintExBean bean = new FingerPrintExBean(102);
        bean.context = context;
        ICommunication fingerPrintModule = ModuleManager.getInstance().getFingerPrintModule();
        if (fingerPrintModule != null) {
            dfpInfo = (String) fingerPrintModule.getDataFromModule(bean);
        }
        return dfpInfo;
    }

    public static int getPingbackOrderStatus() {
        // Defaults to 0 when the preference has never been written.
        int status = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SP_TRAFFIC_PINGBACK_ORDER_STATUS",
                0);
        DebugLog.log("SettingFlow", "getPingbackOrderStatus:", String.valueOf(status));
        return status;
    }

    /**
     * The id is read from MessageDelivery's cached data, not queried from the passport module on
     * each call.
     */
    public static String getUserId(){
       return MessageDelivery.getInstance().cacheData.getCurUserId();
    }

    /**
     * Returns null when the module has no user info or the info has no login response.
     */
    public static UserInfo.LoginResponse getUserInfo() {
        ICommunication moduleManager = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) moduleManager.getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            return userInfo.getLoginResponse();
        }
        return null;
    }

    /**
     * Missing user info is reported as LOGOUT.
     */
    public static UserInfo.USER_STATUS getUserStatus() {
        ICommunication moduleManager = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) moduleManager.getDataFromModule(PassportExBean.obtain
                (101));
        if (userInfo != null) {
            return userInfo.getUserStatus();
        }
        return UserInfo.USER_STATUS.LOGOUT;
    }

    public static String getVIPLevel() {
        ICommunication moduleManager = ModuleManager.getInstance().getPassportModule();
        // All four flags are queried before the logout check and must come back as Boolean for the
        // unboxing casts to succeed.
        boolean isBossVip = (boolean) moduleManager.getDataFromModule(PassportExBean.obtain(111));
        boolean isVip = (boolean) moduleManager.getDataFromModule(PassportExBean.obtain(112));
        boolean isDiamond = (boolean) moduleManager.getDataFromModule(PassportExBean.obtain(108));
        boolean isBronze = (boolean) moduleManager.getDataFromModule(PassportExBean.obtain(113));

        int hu;
        // Checks run in priority order, so a logged-in user with both isBossVip and isVip true
        // gets "2", not "4". A logged-out user always gets "-1" whatever the flags say.
        if (getUserStatus() == UserInfo.USER_STATUS.LOGOUT) {
            hu = -1;
        } else if (isDiamond) {
            hu = 3;
        } else if (isBossVip) {
            hu = 2;
        } else if (isBronze) {
            hu = 0;
        } else if (isVip) {
            hu = 4;
        } else {//非VIP
            hu = 1;
        }
        return hu + "";
    }



    /**
     * Values are copied as they are, with no encoding; null or empty values become "key=". Entry
     * order follows HashMap iteration, not insertion. A null map returns baseUrl unchanged.
     */
    public static String hashmapToUrl(String baseUrl, HashMap<String, String> hashMap) {
        String url = baseUrl;
        if (hashMap != null) {
            StringBuilder sb = new StringBuilder(baseUrl);
            // Base "b?a=1" with map {x=1} becomes "b?a=1&x=1", while base "b" becomes "b?x=1".
            if (baseUrl.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey().toString();
                String value = TextUtils.isEmpty(next.getValue()) ? "" : next.getValue().toString();
                sb.append(key);
                sb.append('=');
                sb.append(value);
                sb.append('&');
            }
            // Removes the trailing '&'. With an empty map it removes the separator just added
            // instead, so base "b" stays "b".
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }
        return url;
    }

  public static boolean isLogin() {
        ICommunication moduleManager = ModuleManager.getInstance().getPassportModule();
        // Request 100 must return a Boolean; the cast unboxes it directly.
        return (Boolean) moduleManager.getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isSimple(Context mContext) {
        // Any locale that LocaleUtils does not report as traditional Chinese counts as simple.
        return !LocaleUtils.isTraditionalChinese(mContext);
    }

    public static boolean isVipValid() {
        ICommunication moduleManager = ModuleManager.getInstance().getPassportModule();
        // Request 107 must return a Boolean for the unboxing cast.
        return (Boolean) moduleManager.getDataFromModule(PassportExBean.obtain(107));
    }


}
