/*
 * Tracks the China Telecom order: the user id, the server's order answer as a ParamsModel, and
 * package statuses left in the prefs by an older app. init loads the cached answer and the first
 * valid old status, and isOrdered and isMealValid count either source. requestOrder limits how
 * often the operator is asked, by calendar month for users with an order and through
 * RequestLimiter for those without, then sends the request. Each successful answer goes to
 * CtccStore and to saveOrder, which stores the userId and the data object and rebuilds the model;
 * clearFlowCache removes the cached files, the model and the old statuses.
 */
package com.velreren.qytraffic.order.telecom;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.carrier.CtccStore;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.TrafficSettings;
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * China Telecom's order relation. The user id the operator gives (kept in the cache file
 * "ctcc_flow") and the order status the traffic server answers ("ctcc_flow_new_order_status", an
 * answer {"code":"A00000","data":{"userId":..,"status":1|2,"product":..,"paytype":..,"isdcdu":..,
 * "qpdis_spe":..,"balance":..}}). An older app kept per-package statuses in the traffic prefs
 * (aixiangka, bdpackage, cdw, with isdcdu and paytype); they still count.
 * A user without an order is asked again at most the switch's number of times a day; one with an
 * order once a month.
 */
public final class CtccManager extends TrafficBase {
    private static final String TAG = "SettingFlow_ctcc";
    private static final String SP = "qy_traffic_plugin_sp";
    private static final String FILE_USER_ID = "ctcc_flow";
    private static final String FILE_ORDER_STATUS = "ctcc_flow_new_order_status";
    private static final String KEY_NO_FLOW_REQ_TS = "key_ctcc_no_flow_user_req_ts";
    private static final String KEY_NO_FLOW_REQ_TIMES = "key_ctcc_no_flow_user_req_times";
    private static final String KEY_FLOW_REQ_MONTH = "key_ctcc_flow_user_req_month";

    private static volatile CtccManager instance;

    /**
     * Null when no cached or answered order exists; hasOrder and getMealMap copy it into a local
     * first so one call sees one value.
     */
    private volatile ParamsModel paramsModel;
    /**
     * 1 or 2 when one of the older statuses is valid, else -1.
     */
    private int oldStatus = -1;
    private int oldIsdcdu;
    private int oldPayType;

    private CtccManager() {
    }

    public static CtccManager getInstance() {
        if (instance == null) {
            synchronized (CtccManager.class) {
                if (instance == null) {
                    instance = new CtccManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the cached order and the older app's package statuses.
     */
    public void init(Context context) {
        // A null context leaves every field unchanged.
        if (context == null) {
            return;
        }
        paramsModel = parseOrderData(getOrderStatus(context));
        // Read in a fixed order: aixiangka, bdpackage, cdw.
        int[] keys = {
                SharedPrefs.getInt(context, "key_ctcc_aixiangka_status", -1, SP),
                SharedPrefs.getInt(context, "key_ctcc_bdpackage_status", -1, SP),
                SharedPrefs.getInt(context, "key_ctcc_cdw_status", -1, SP)};
        oldStatus = -1;
        // The first 1 or 2 wins: values {-1, 2, 1} give 2, while {0, -1, -1} give -1 because 0 is
        // not counted.
        for (int status : keys) {
            if (status == 1 || status == 2) {
                oldStatus = status;
                break;
            }
        }
        // Default 0 when the older app never saved these.
        oldIsdcdu = SharedPrefs.getInt(context, "key_ctcc_old_isdcdu", 0, SP);
        oldPayType = SharedPrefs.getInt(context, "key_ctcc_old_paytype", 0, SP);
        TrafficLog.logInfo(TAG, "init# " + paramsModel + " ; oldStatus=" + oldStatus);
    }

    public String getCachedUserId(Context context) {
        return FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_USER_ID), null);
    }

    public String getUserId(Context context) {
        // The user id is held in TrafficState's province field; saveOrder sets it there and
        // clearFlowCache empties it, and the cache file is the fallback.
        String userId = TrafficState.getProvince();
        return TextUtils.isEmpty(userId) ? getCachedUserId(context) : userId;
    }

    public ParamsModel getParamsModel() {
        return paramsModel;
    }

    public ParamsModel getParams() {
        return paramsModel;
    }

    public String getOrderStatus(Context context) {
        return FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_ORDER_STATUS), null);
    }

    public boolean hasOrder() {
        ParamsModel model = paramsModel;
        // A parsed model counts as an order only if ParamsModel.isValid accepts it.
        return model != null && ParamsModel.isValid(model);
    }

    public boolean isOldStatusValid() {
        return oldStatus == 1 || oldStatus == 2;
    }

    public int getOldIsdcdu() {
        return oldIsdcdu;
    }

    public int getOldPayType() {
        return oldPayType;
    }

    public boolean isOrdered(Context context) {
        // A null context gives false even when a cached order exists.
        return context != null && (hasOrder() || isOldStatusValid());
    }

    /**
     * 电信订购关系是否有效
     */
    public boolean isMealValid(Context context) {
        boolean valid = isOrdered(context);
        TrafficLog.logInfo(TAG, "isMealValid# " + valid);
        return valid;
    }

    public HashMap<String, String> getMealMap(Context context) {
        // Null when no model is loaded; the status entry is then not computed.
        ParamsModel model = paramsModel;
        if (model == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("KEY_CTCC_MEAL_NAME", model.getProduct());
        // "1" or "0" from isMealValid, which also logs the result.
        map.put("KEY_CTCC_MEAL_STATUS", isMealValid(context) ? "1" : "0");
        return map;
    }

    public String getOrderInfo(Context context) {
        return "\t电信用户:" + getUserId(context) + "\t电信订购关系:" + paramsModel
                + "\t电信老的订购状态:" + oldStatus;
    }

    public long getNoFlowUserReqTs(Context context) {
        // 0 for a null context; requestOrder writes it, and clearFlowCache does not reset it.
        return context == null ? 0L : SharedPrefs.getLong(context, KEY_NO_FLOW_REQ_TS, 0L, SP);
    }

    public int getNoFlowUserReqTimes(Context context) {
        return context == null ? 0 : SharedPrefs.getInt(context, KEY_NO_FLOW_REQ_TIMES, 0, SP);
    }

    public int getFlowUserReqMonth(Context context) {
        // -1 means no month stored yet; stored values come from Calendar.MONTH.
        return context == null ? -1 : SharedPrefs.getInt(context, KEY_FLOW_REQ_MONTH, -1, SP);
    }

    /**
     * Asks the operator side for the user id and order (1 launch, 2 SIM check); only on a mobile
     * network.
     */
    public void requestOrder(Context context, int from) {
        // Off a mobile network nothing is counted or sent.
        if (context == null || !NetworkTypeHelper.isMobileNetwork(context)) {
            return;
        }
        // Calendar.MONTH is zero-based: January is 0, December 11.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (hasOrder()) {
            // A user with an order is asked at most once per month value: if April (3) was stored,
            // every further call in April returns, and the first call in May stores 4 and goes on.
            // The month is saved before the request, so a failed request still uses it up.
            if (getFlowUserReqMonth(context) == month) {
                TrafficReporter.reportCtccNotSameMonth();
                return;
            }
            SharedPrefs.saveInt(context, KEY_FLOW_REQ_MONTH, month, SP);
        } else {
            // Without an order RequestLimiter decides with carrier 1 and the caller's from; a
            // refusal is reported and nothing is stored.
            if (RequestLimiter.isOverMaxReq(context, 1, from)) {
                TrafficReporter.reportCtccNotEnoughTimes();
                return;
            }
            // Timestamp and count are written only after the limiter allows the ask; the count
            // grows by one each time, so 2 becomes 3.
            SharedPrefs.saveLong(context, KEY_NO_FLOW_REQ_TS, System.currentTimeMillis(), SP);
            SharedPrefs.saveInt(context, KEY_NO_FLOW_REQ_TIMES, getNoFlowUserReqTimes(context) + 1, SP);
        }
        TrafficReporter.reportCtccRequest(from);
        // Recorded on both branches, before the request is sent.
        RequestStatisticHelper.saveOperRequestTime(3);
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/ctcc/order");
        AppInfoUtils.appendCommonParams(url);
        url.append("&from=").append(from);
        request(context, url.toString(), from);
    }

    /**
     * Asks the traffic server for the order status of the known user (3 from the order page).
     */
    public void requestOrderStatus(Context context, int from) {
        String userId = getUserId(context);
        // Needs a context and a known user id; otherwise nothing is sent.
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/ctcc/order_status");
        AppInfoUtils.appendCommonParams(url);
        // Unlike requestOrder, this path has no limiter, no month check and no request time
        // record.
        url.append("&userId=").append(userId).append("&from=").append(from);
        request(context, url.toString(), from);
    }

    public void clearFlowCache(Context context, String reason) {
        if (context == null) {
            return;
        }
        // Only these caches go; the request counters, the stored month, oldIsdcdu and oldPayType
        // stay as they are.
        TrafficLog.logInfo(TAG, "clearFlowCache# " + reason);
        RecLog.writeLog("ctcc clearFlowCache:" + reason);
        paramsModel = null;
        oldStatus = -1;
        TrafficState.setProvince("");
        deleteCache(context, FILE_USER_ID);
        deleteCache(context, FILE_ORDER_STATUS);
        // Writing -1 to the three old keys keeps the next init from finding an old status again.
        SharedPrefs.saveInt(context, "key_ctcc_aixiangka_status", -1, SP);
        SharedPrefs.saveInt(context, "key_ctcc_bdpackage_status", -1, SP);
        SharedPrefs.saveInt(context, "key_ctcc_cdw_status", -1, SP);
    }

    private void request(final Context context, final String url, final int from) {
        HttpClient.getInstance().request(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(url, "" + result);
                // Each successful answer goes to CtccStore with the current time in milliseconds
                // as a string and the caller's from before saveOrder checks it, so CtccStore also
                // receives answers saveOrder rejects.
                CtccStore.getInstance().saveResponse(context, result, "" + System.currentTimeMillis(), from);
                saveOrder(context, result);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorString) {
                RecLog.writeLog(url, statusCode + ";" + errorString);
            }
        });
    }

    /**
     * Ignores empty results and any answer whose code is not "A00000" or that lacks a data object.
     * A userId in data replaces the in-memory id and the "ctcc_flow" file; the data object is
     * cached and parsed into the new model. JSON errors are logged and keep the old state.
     */
    void saveOrder(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (!"A00000".equals(json.optString("code")) || data == null) {
                return;
            }
            String userId = data.optString("userId", "");
            if (!TextUtils.isEmpty(userId)) {
                TrafficState.setProvince(userId);
                writeCache(context, FILE_USER_ID, userId);
            }
            writeCache(context, FILE_ORDER_STATUS, data.toString());
            paramsModel = parseOrderData(data.toString());
            TrafficLog.logInfo(TAG, "saveOrder# " + paramsModel);
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Null for empty or invalid text; otherwise the model from ParamsModel.fromJson with the
     * "status" value, -1 when missing.
     */
    private static ParamsModel parseOrderData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            ParamsModel model = ParamsModel.fromJson(json);
            model.setStatus(json.optInt("status", -1));
            return model;
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
            return null;
        }
    }

    /**
     * A null cache file skips the write.
     */
    private static void writeCache(Context context, String name, String value) {
        File file = FileUtils2.getCacheFile(context, "content_cache", name);
        if (file != null) {
            FileUtils2.writeString(value, file.getAbsolutePath());
        }
    }

    /**
     * A missing file is not an error; only a failed delete of an existing file is logged.
     */
    private static void deleteCache(Context context, String name) {
        File file = FileUtils2.getCacheFile(context, "content_cache", name);
        if (file != null && file.exists() && !file.delete()) {
            TrafficLog.logInfo(TAG, "clearFlowCache# can't delete " + name);
        }
    }
}
