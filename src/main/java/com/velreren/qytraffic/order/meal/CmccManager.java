/*
 * Tracks this SIM's China Mobile free-flow order in one shared instance. requestOrder and
 * queryOrderStatus send GETs, and on success saveOrder takes the "data" object of an A00000
 * answer, caches its cpid and the whole object in files, and rebuilds paramsModel.
 * requestTrafficPercent fetches the left traffic, which saveLeft writes to prefs and leftPercent.
 * The checks read the in-memory state and fall back to the old status file. After a start,
 * paramsModel stays null and leftPercent -1 until loadCachedState and refreshState reload them.
 * clearFlowCache resets all of it.
 */
package com.velreren.qytraffic.order.meal;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.carrier.CmccStore;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.leftdata.TrafficLeftData;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.RequestLimiter;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.order.ParamsModel;
import com.velreren.qytraffic.order.RequestStatisticHelper;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * China Mobile's order relation for the free-flow meal. The pseudo code (cpid) that the operator
 * gives for the SIM is kept in the cache file "cmcc_flow"; the order status the traffic server
 * answers for it in "cmcc_flow_new_order_status" (an older app kept it in "cmcc_flow_status",
 * which is still read); the left traffic of the meal in the traffic prefs.
 * An order answer is {"code":"A00000","data":{"cpid":..,"status":1|2,"product":..,"productId":..,
 * "paytype":..,"isdcdu":..,"qpdis_spe":..,"balance":..}}; a left-traffic answer is
 * {"code":"A00000","data":{"percent":..,"productId":..,"product":..,"cloudLeft":..,"tip":..,"sp":..}}.
 */
public final class CmccManager extends TrafficBase {
    private static final String TAG = "SettingFlow_cmcc";
    /**
     * The same prefs file name is used by CsOrderStatusHelper and CuccCardManager, so all three
     * share one prefs store.
     */
    private static final String SP = "qy_traffic_plugin_sp";
    private static final String FILE_USER_ID = "cmcc_flow";
    private static final String FILE_ORDER_STATUS = "cmcc_flow_new_order_status";
    private static final String FILE_OLD_ORDER_STATUS = "cmcc_flow_status";
    private static final String KEY_LEFT_PERCENT = "LeftInPercentage";
    private static final String KEY_LEFT_PRODUCT_ID = "LeftInPercentageProductId";
    private static final String KEY_LEFT_PRODUCT = "LeftInPercentageProduct";
    private static final String KEY_LEFT_TIP = "LeftInPercentageTip";
    private static final String KEY_LEFT_SP = "LeftInPercentageSP";
    private static final String KEY_LEFT_CLOUD = "LeftInPercentageCloudLeft";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CmccManager instance;

    /**
     * Percent of the meal's traffic left, -1 while not known.
     */
    private static volatile int leftPercent = -1;
    /**
     * Least time between two left-traffic requests; the switch sets it (minutes there).
     */
    private static volatile long leftquotaInterval = 3 * 60 * 1000;
    /**
     * Not volatile. Only requestTrafficPercent and clearFlowCache touch it; 0 means no request
     * yet, so the first call is not throttled.
     */
    private long lastPercentRequestTime;

    /**
     * Written from request callbacks and read by the checks. Readers copy it to a local first, so
     * a concurrent saveOrder or clearFlowCache cannot swap it between a null check and its use.
     */
    private volatile ParamsModel paramsModel;

    private CmccManager() {
    }

    public static CmccManager getInstance() {
        if (instance == null) {
            synchronized (CmccManager.class) {
                if (instance == null) {
                    instance = new CmccManager();
                }
            }
        }
        return instance;
    }

    public static int getLeftPercent() {
        return leftPercent;
    }

    public static void setLeftquotaInterval(long interval) {
        // Zero or negative values are ignored and the previous interval stays, 180000 ms (3 * 60 *
        // 1000) by default.
        if (interval > 0) {
            leftquotaInterval = interval;
        }
    }

    public ParamsModel getParamsModel() {
        return paramsModel;
    }

    public String getCachedUserId(Context context) {
        return FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_USER_ID), null);
    }

    /**
     * Reads the cached order answer back into the order model.
     */
    public void loadCachedState(Context context) {
        if (context == null) {
            return;
        }
        // parseOrderData turns an empty or unparsable file into null, so a missing cache clears
        // paramsModel instead of keeping an earlier one.
        String cached = FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_ORDER_STATUS), null);
        paramsModel = parseOrderData(cached);
        TrafficLog.logInfo(TAG, "loadCachedState# " + paramsModel);
    }

    /**
     * Takes the left traffic last answered from the prefs.
     */
    public void refreshState(Context context) {
        if (context == null) {
            return;
        }
        // The -1 fallback is the same "not known" value, so a key that was never saved reads as
        // unknown rather than as nothing left.
        leftPercent = SharedPrefs.getInt(context, KEY_LEFT_PERCENT, -1, SP);
        TrafficLog.logInfo(TAG, "refreshState# leftPercent=" + leftPercent);
    }

    public boolean hasOrder(Context context) {
        // The new order model is checked first; the old file's status only matters when that model
        // is not valid.
        return ParamsModel.isValid(paramsModel) || hasOrderStatusFromOldCache(context);
    }

    /**
     * 是否有订购关系：新的订购状态有效，或兼容老的缓存
     */
    public boolean isMealValid(Context context) {
        // A null context returns false before hasOrder would read the old cache file with it.
        boolean valid = context != null && hasOrder(context);
        TrafficLog.logInfo(TAG, "isMealValid# " + valid);
        return valid;
    }

    /**
     * The meal is ordered and the order does not forbid free flow.
     */
    public boolean isFreeFlowValid(Context context) {
        return isMealValid(context) && !isParamsForbidden();
    }

    /**
     * The order answer marks the meal as not free for this app (qpdis_spe "1").
     */
    public boolean isParamsForbidden() {
        ParamsModel model = paramsModel;
        // The field is read once into a local, so the null check and getQpdisSpe see the same
        // object.
        return model != null && "1".equals(model.getQpdisSpe());
    }

    /**
     * For the player also a meal with nothing left is no free flow.
     */
    public boolean isParamsForbiddenForPlayer(Context context) {
        return isParamsForbidden() || isLeftPercentZero(context);
    }

    public boolean isLeftPercentZero(Context context) {
        // The meal must be valid and the answered percent exactly 0; -1 (unknown) does not count
        // as empty.
        return isMealValid(context) && leftPercent == 0;
    }

    /**
     * A VIP member of the app (the traffic config's member level).
     */
    public boolean isVip() {
        String vip = TrafficManager.getConfig().getPspVip();
        // An empty value or "0" means not a member; any other text, e.g. "1", counts as VIP.
        return !TextUtils.isEmpty(vip) && !"0".equals(vip);
    }

    public boolean hasOrderStatusFromOldCache(Context context) {
        JSONObject old = readOldOrderData(context);
        if (old == null) {
            return false;
        }
        // The value is -1 when the field is missing, which falls outside the accepted 1 and 2.
        int status = old.optInt("status", -1);
        return status == 1 || status == 2;
    }

    public int getOldIsdcdu(Context context) {
        JSONObject old = readOldOrderData(context);
        // A missing file, a missing field or non-numeric text all give 0. For example, isdcdu ""
        // makes parseInt throw, which yields 0.
        return old == null ? 0 : parseInt(old.optString("isdcdu", ""));
    }

    public int getOldPayType(Context context) {
        JSONObject old = readOldOrderData(context);
        return old == null ? 0 : parseInt(old.optString("paytype", ""));
    }

    public String getProductId(Context context) {
        String left = getLeftProductId(context);
        // The left-traffic answer's productId wins; the cached order file's productId is used only
        // when the prefs hold an empty one.
        return !TextUtils.isEmpty(left) ? left : readOrderField(context, "productId");
    }

    public String getProduct(Context context) {
        String left = getLeftProduct(context);
        ParamsModel model = paramsModel;
        // A non-empty left name is returned. Otherwise, with no model the empty left value is
        // returned, and with a model the order's product name is returned.
        return !TextUtils.isEmpty(left) || model == null ? left : model.getProduct();
    }

    public String getCloudLeft(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_LEFT_CLOUD, "", SP);
    }

    public String getLeftProductId(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_LEFT_PRODUCT_ID, "", SP);
    }

    public String getLeftProduct(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_LEFT_PRODUCT, "", SP);
    }

    public String getLeftTip(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_LEFT_TIP, "", SP);
    }

    public String getLeftSp(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_LEFT_SP, "", SP);
    }

    /**
     * 移动免流业务: the ordered product's name and id.
     */
    public String getFreeFlowBusiness(Context context) {
        ParamsModel model = paramsModel;
        if (model == null) {
            return "";
        }
        // The name comes from memory and the id from the cache file, e.g. product "X" and
        // productId "100" give "X(100)".
        return model.getProduct() + "(" + readOrderField(context, "productId") + ")";
    }

    public String getOrderInfo(Context context) {
        return "\t移动伪码:" + getCachedUserId(context)
                + "\t移动订购关系:" + paramsModel
                + "\t移动剩余流量:" + leftPercent + "%";
    }

    /**
     * The meal name and its order status for the order page's js module.
     */
    public HashMap<String, String> getMealMap(Context context) {
        ParamsModel model = paramsModel;
        if (model == null) {
            // Returns null, not an empty map, when no order model is loaded, so callers must check
            // for null.
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("KEY_CMCC_MEAL_NAME", model.getProduct());
        map.put("KEY_CMCC_MEAL_STATUS", isMealValid(context) ? "1" : "0");
        return map;
    }

    /**
     * Asks the operator side for the SIM's pseudo code and its order; only on a mobile network,
     * at most the switch's daily number of times.
     */
    public void requestOrder(final Context context, final int from) {
        // Off a mobile network, or with a null context, nothing is sent and nothing is reported.
        if (context == null || !NetworkTypeHelper.isMobileNetwork(context)) {
            return;
        }
        // When RequestLimiter reports the limit passed for this source, only the over-limit report
        // goes out and no request is made.
        if (RequestLimiter.isOverMaxReq(context, 3, from)) {
            TrafficReporter.reportOverMaxRequest();
            return;
        }
        TrafficReporter.reportCmccRequest(from);
        RequestStatisticHelper.saveOperRequestTime(1);
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cmcc/order");
        AppInfoUtils.appendCommonParams(url);
        url.append("&from=").append(from);
        request(context, url.toString());
    }

    /**
     * Asks the traffic server for the order status of a pseudo code already known.
     */
    public void queryOrderStatus(String cpid, final Context context) {
        // Without a pseudo code there is nothing to ask for, so the call only logs.
        if (context == null || TextUtils.isEmpty(cpid)) {
            TrafficLog.logInfo(TAG, "queryOrderStatus# no cpid");
            return;
        }
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cmcc/order_status");
        AppInfoUtils.appendCommonParams(url);
        url.append("&cpid=").append(cpid);
        request(context, url.toString());
    }

    public void requestOrderStatus(Context context, int from) {
        TrafficLog.logInfo(TAG, "requestOrderStatus# from=" + from);
        // Uses the pseudo code held in TrafficState; from is only logged here.
        queryOrderStatus(TrafficState.getCpid(), context);
    }

    public void requestOrderStatus(String userId, Context context) {
        // Same as queryOrderStatus, with its arguments in the other order.
        queryOrderStatus(userId, context);
    }

    /**
     * Asks how much of the meal is left; not again within the left-quota interval.
     */
    public void requestTrafficPercent(final Context context) {
        // Only a valid meal is asked about, so leftPercent stays unchanged without an order.
        if (context == null || !isMealValid(context)) {
            return;
        }
        long now = System.currentTimeMillis();
        // With the default 180000 ms, a call 100000 ms after the last request returns at once, and
        // a call 200000 ms after it goes on.
        if (lastPercentRequestTime > 0 && now - lastPercentRequestTime < leftquotaInterval) {
            TrafficLog.logInfo(TAG, "requestTrafficPercent# within interval");
            return;
        }
        // The time is set before the answer arrives, so a failed request also starts the interval
        // and a retry within it sends nothing.
        lastPercentRequestTime = now;
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cmcc/left");
        AppInfoUtils.appendCommonParams(url);
        url.append("&cpid=").append(TrafficState.getCpid());
        final String requestUrl = url.toString();
        HttpClient.getInstance().request(requestUrl, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // "" + result makes a null body log as the text "null" instead of failing.
                RecLog.writeLog(requestUrl, "" + result);
                saveLeft(context, result);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorString) {
                RecLog.writeLog(requestUrl, statusCode + ";" + errorString);
            }
        });
    }

    public void clearFlowCache(Context context, String reason) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo(TAG, "clearFlowCache# " + reason);
        RecLog.writeLog("cmcc clearFlowCache:" + reason);
        paramsModel = null;
        leftPercent = -1;
        lastPercentRequestTime = 0;
        // Empties the pseudo code kept in TrafficState, which requestOrderStatus reads.
        TrafficState.setCpid("");
        // All three cache files go, including the old status file, so hasOrderStatusFromOldCache
        // stops reporting an order.
        deleteCache(context, FILE_USER_ID);
        deleteCache(context, FILE_ORDER_STATUS);
        deleteCache(context, FILE_OLD_ORDER_STATUS);
        // Writes -1 rather than removing the key, so a later refreshState reads "unknown".
        SharedPrefs.saveInt(context, KEY_LEFT_PERCENT, -1, SP);
    }

    private void request(final Context context, final String url) {
        HttpClient.getInstance().request(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(url, "" + result);
                // The raw answer goes to CmccStore before saveOrder parses it.
                CmccStore.getInstance().saveResponse(context, result);
                saveOrder(context, result);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorString) {
                RecLog.writeLog(url, statusCode + ";" + errorString);
                TrafficLog.logErrorWithCaller(TAG, "order request failed: " + statusCode + ";" + errorString);
            }
        });
    }

    /**
     * Keeps an order answer: its pseudo code and the order; an answer without data changes
     * nothing.
     */
    void saveOrder(Context context, String result) {
        JSONObject data = dataOf(result);
        if (data == null) {
            return;
        }
        String cpid = data.optString("cpid", "");
        // An empty cpid keeps the pseudo code cached before, while the order data below is still
        // replaced.
        if (!TextUtils.isEmpty(cpid)) {
            TrafficState.setCpid(cpid);
            writeCache(context, FILE_USER_ID, cpid);
        }
        writeCache(context, FILE_ORDER_STATUS, data.toString());
        // The model is parsed from the same text that was just written to the file, so memory and
        // cache agree.
        paramsModel = parseOrderData(data.toString());
        TrafficLog.logInfo(TAG, "saveOrder# " + paramsModel);
    }

    void saveLeft(Context context, String result) {
        JSONObject data = dataOf(result);
        if (data == null || context == null) {
            return;
        }
        // A missing percent is stored as -1.
        int percent = data.optInt("percent", -1);
        leftPercent = percent;
        SharedPrefs.saveInt(context, KEY_LEFT_PERCENT, percent, SP);
        SharedPrefs.saveString(context, KEY_LEFT_PRODUCT_ID, data.optString("productId", ""), SP);
        SharedPrefs.saveString(context, KEY_LEFT_PRODUCT, data.optString("product", ""), SP);
        SharedPrefs.saveString(context, KEY_LEFT_CLOUD, data.optString("cloudLeft", ""), SP);
        SharedPrefs.saveString(context, KEY_LEFT_TIP, data.optString("tip", ""), SP);
        SharedPrefs.saveString(context, KEY_LEFT_SP, data.optString("sp", ""), SP);
        TrafficLeftData leftData = new TrafficLeftData();
        leftData.setOperator("cmcc");
        // Only exactly 0 marks the traffic as used up; -1 from a missing field counts as traffic
        // left.
        leftData.setLeft(percent != 0);
        leftData.setFrom("cmcc_left");
        TrafficState.setTrafficLeftData(leftData);
        if (percent == 0) {
            TrafficReporter.reportTrafficNoLeft(0);
        }
    }

    private static JSONObject dataOf(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Any code other than "A00000" gives null and callers keep their old state; a body
            // that is not JSON is logged and also gives null.
            if (!"A00000".equals(json.optString("code"))) {
                return null;
            }
            return json.optJSONObject("data");
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
            return null;
        }
    }

    private static ParamsModel parseOrderData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            ParamsModel model = ParamsModel.fromJson(json);
            // The status is -1 when the field is missing, which the old-cache check would not
            // accept either.
            model.setStatus(json.optInt("status", -1));
            return model;
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
            return null;
        }
    }

    private String readOrderField(Context context, String name) {
        // Reads the file on each call; a missing file, empty text or bad JSON give "".
        String cached = FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_ORDER_STATUS), null);
        if (TextUtils.isEmpty(cached)) {
            return "";
        }
        try {
            return new JSONObject(cached).optString(name, "");
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject readOldOrderData(Context context) {
        String old = FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_OLD_ORDER_STATUS), null);
        if (TextUtils.isEmpty(old)) {
            return null;
        }
        try {
            return new JSONObject(old);
        } catch (JSONException e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void writeCache(Context context, String name, String value) {
        File file = FileUtils2.getCacheFile(context, "content_cache", name);
        // When no cache file can be had, the write is skipped without notice.
        if (file != null) {
            FileUtils2.writeString(value, file.getAbsolutePath());
        }
    }

    private static void deleteCache(Context context, String name) {
        File file = FileUtils2.getCacheFile(context, "content_cache", name);
        // A file that is already gone is fine; only a failed delete of an existing file is logged.
        if (file != null && file.exists() && !file.delete()) {
            TrafficLog.logInfo(TAG, "clearFlowCache# can't delete " + name);
        }
    }
}
