/*
 * Tracks the China Unicom Wo package: the user id (pseudo code), the package status answered by
 * the traffic server, and the status and meal name reported by the order page. The user id lives
 * in TrafficState and in a cache file, and getUserId prefers the in-memory one. requestOrder and
 * queryStatus build server URLs and share one callback path that hands a successful answer to
 * saveStatus, which stores the userId, writes the data object to the status cache file and parses
 * it into a WoFlowStatusBean. The bean is read from its file lazily, and clearRelation and
 * clearOrderData drop it along with the order page values.
 */
package com.velreren.qytraffic.order.status;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.FileUtils2;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * China Unicom's Wo flow package. The pseudo code (user id) the operator gives is kept in the
 * cache file "file_key_wo_flow_user_id"; the package status the traffic server answers for it in
 * "wo_flow_status" ({"code":"A00000","data":{"userId":..,"usermob":..,"cpid":..,"spid":..,
 * "status":1|2,"expire":..,"show_entry":..,"product":..,"paytype":..,"isdcdu":..,"qpdis_spe":..,
 * "balance":..}}). The order page (H5) also tells a package status and meal name; they count
 * until the relation is cleared.
 */
public final class CuccWoManager extends TrafficBase {
    private static final String TAG = "SettingFlow_unicom";
    private static final String FILE_USER_ID = "file_key_wo_flow_user_id";
    private static final String FILE_STATUS = "wo_flow_status";

    private static volatile CuccWoManager instance;

    /**
     * Null until loaded or when no usable status exists; statusLoaded tells the two apart so the
     * file is not read again until the state is cleared or reset.
     */
    private volatile WoFlowStatusBean statusBean;
    private volatile boolean statusLoaded;
    /**
     * -1 means the order page reported no status.
     */
    private volatile int statusFromH5 = -1;
    private volatile String mealName = "";

    private CuccWoManager() {
    }

    /**
     * Double-checked locking on the class; the volatile field publishes the built instance.
     */
    public static CuccWoManager getInstance() {
        if (instance == null) {
            synchronized (CuccWoManager.class) {
                if (instance == null) {
                    instance = new CuccWoManager();
                }
            }
        }
        return instance;
    }

    public String getCachedUserId(Context context) {
        // Reads the same file that saveUserId writes; clearOrderData with clearUserId deletes it.
        return FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_USER_ID), null);
    }

    public String getUserId(Context context) {
        String userId = TrafficState.getUserId();
        // The cache file is used only when TrafficState holds an empty or null id.
        return TextUtils.isEmpty(userId) ? getCachedUserId(context) : userId;
    }

    /**
     * The pseudo code the order page hands over becomes the current user id.
     */
    public void savePseudocode(Context context, String pseudocode) {
        if (TextUtils.isEmpty(pseudocode)) {
            return;
        }
        // Only the in-memory id changes; the cache file is written by saveUserId, which saveStatus
        // calls when an answer carries a userId.
        TrafficState.setUserId(pseudocode);
        TrafficLog.logInfo(TAG, "savePseudocode# " + pseudocode);
    }

    public void saveUserId(String userId, Context context) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        writeCache(context, FILE_USER_ID, userId);
    }

    public void setStatus(int status) {
        statusFromH5 = status;
    }

    public int getPackageStatusFromH5() {
        return statusFromH5;
    }

    public void setMealName(String name) {
        mealName = name == null ? "" : name;
    }

    public String getMealName() {
        return mealName;
    }

    /**
     * The package status last answered, read from its cache file the first time.
     */
    public WoFlowStatusBean getWoFlowStatusBean(Context context) {
        // Reads the file only the first time a non-null context is given; a null context returns
        // the current field without marking it loaded, so a later call with a context still reads
        // the file.
        if (!statusLoaded && context != null) {
            statusBean = parseStatus(FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", FILE_STATUS), null));
            statusLoaded = true;
        }
        return statusBean;
    }

    public WoFlowStatusBean getWoFlowStatus(Context context) {
        return getWoFlowStatusBean(context);
    }

    public int getStatus(Context context) {
        WoFlowStatusBean bean = getWoFlowStatusBean(context);
        // -1 both when no bean exists and when the answer had no status.
        return bean == null ? -1 : bean.getStatus();
    }

    /**
     * Whether the operator may be asked again now: not within the switch's Unicom interval
     * (minutes) since the last ask.
     */
    public boolean isAvailable(Context context, int from) {
        if (context == null) {
            return false;
        }
        // 0 or less means no earlier ask was recorded, which makes the operator available.
        long last = RequestStatisticHelper.getLastOperRequestTime(2);
        // Minutes to milliseconds: a switch value of 30 gives 30 * 60 * 1000 = 1,800,000 ms.
        long interval = TrafficSettings.getUnicomInterval(context) * 60L * 1000L;
        // Available when nothing was recorded, when the interval is off (0 or less), or when more
        // than the interval has passed. Math.abs counts a recorded time in the future as elapsed
        // too. Example: a last ask 20 minutes ago with a 30 minute interval gives false; 31
        // minutes ago gives true.
        boolean available = last <= 0 || interval <= 0 || Math.abs(System.currentTimeMillis() - last) > interval;
        TrafficLog.logInfo(TAG, "isAvailable# from=" + from + " ; " + available);
        return available;
    }

    /**
     * Asks the operator side for the SIM's pseudo code and its package (mobile network only).
     */
    public void requestOrder(Context context, int from) {
        // Off a mobile network the call returns without asking or counting anything.
        if (context == null || !NetworkTypeHelper.isMobileNetwork(context)) {
            return;
        }
        // The limiter is checked before the time is saved, so a refused call records nothing.
        if (RequestLimiter.isOverMaxReq(context, 2, from)) {
            TrafficReporter.reportOverMaxRequest();
            return;
        }
        // The time is recorded before the request is sent, so isAvailable waits the full interval
        // even if the request fails.
        RequestStatisticHelper.saveOperRequestTime(2);
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cucc/order");
        AppInfoUtils.appendCommonParams(url);
        url.append("&from=").append(from);
        request(context, url.toString());
    }

    /**
     * Asks the traffic server for the package status of a known pseudo code.
     */
    public void queryStatus(String userId, Context context) {
        // Reports and stops when no user id is known, so the server is asked only with a non-empty
        // id.
        if (context == null || TextUtils.isEmpty(userId)) {
            TrafficReporter.reportCuccParamUserIdEmpty();
            return;
        }
        StringBuffer url = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cucc/order_status");
        AppInfoUtils.appendCommonParams(url);
        url.append("&userId=").append(userId);
        request(context, url.toString());
    }

    public void requestOrderStatus(Context context, int from) {
        TrafficLog.logInfo(TAG, "requestOrderStatus# from=" + from);
        // getUserId supplies TrafficState's id first and the cached file's second.
        queryStatus(getUserId(context), context);
    }

    public void requestOrderStatus(String userId, Context context) {
        queryStatus(userId, context);
    }

    /**
     * Drops what the order page told (another Unicom meal was ordered there).
     */
    public void clearRelation(Context context, String reason) {
        TrafficLog.logInfo(TAG, "wo clearRelation# " + reason);
        // The bean is cleared and marked loaded so getWoFlowStatusBean does not read the status
        // file again, even if deleting it fails.
        statusFromH5 = -1;
        mealName = "";
        statusBean = null;
        statusLoaded = true;
        // The user id stays; clearOrderData removes it when asked.
        deleteCache(context, FILE_STATUS);
    }

    /**
     * Drops the package status; with clearUserId also the pseudo code.
     */
    public void clearOrderData(Context context, boolean clearUserId, String reason) {
        // A null context does nothing at all, not even the in-memory reset clearRelation would do.
        if (context == null) {
            return;
        }
        RecLog.writeLog("cucc wo clearOrderData:" + reason);
        clearRelation(context, reason);
        if (clearUserId) {
            // Both copies of the id go, so getUserId finds neither the in-memory id nor the file.
            TrafficState.setUserId("");
            deleteCache(context, FILE_USER_ID);
        }
    }

    public void clearFlowCache(Context context, boolean clearUserId, String reason) {
        clearOrderData(context, clearUserId, reason);
    }

    /**
     * Shared by requestOrder and queryStatus: both answers go through saveStatus, and a failure is
     * only logged and leaves the cached status.
     */
    private void request(final Context context, final String url) {
        HttpClient.getInstance().request(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(url, "" + result);
                saveStatus(context, result);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorString) {
                RecLog.writeLog(url, statusCode + ";" + errorString);
            }
        });
    }

    /**
     * Rejects empty results, and reports and drops an answer whose code is not "A00000" or that
     * has no data object. A userId in data replaces the current one in memory and in the cache
     * file; an answer without one keeps the old id. The data object, not the whole answer, is
     * cached and parsed, so the file holds the text the bean was built from. JSON errors are
     * logged and leave the state as it was.
     */
    void saveStatus(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (!"A00000".equals(json.optString("code")) || data == null) {
                TrafficReporter.reportCuccOrderDataInvalid();
                return;
            }
            String userId = data.optString("userId", "");
            if (!TextUtils.isEmpty(userId)) {
                TrafficState.setUserId(userId);
                saveUserId(userId, context);
            }
            writeCache(context, FILE_STATUS, data.toString());
            statusBean = parseStatus(data.toString());
            statusLoaded = true;
            TrafficLog.logInfo(TAG, "saveStatus# " + statusBean);
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Missing string fields become "", missing numbers -1, and ordertype "-1". A ParamsModel is
     * attached only when the data has a "product" key and then gets the same status as the bean;
     * otherwise no model is set. Empty or invalid JSON gives null.
     */
    private static WoFlowStatusBean parseStatus(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            WoFlowStatusBean bean = new WoFlowStatusBean();
            bean.setUsermob(json.optString("usermob", ""));
            bean.setCpid(json.optString("cpid", ""));
            bean.setSpid(json.optString("spid", ""));
            bean.setType(json.optString("type", ""));
            bean.setOrderTime(json.optString("ordertime", ""));
            bean.setCancelTime(json.optString("canceltime", ""));
            bean.setEndTime(json.optString("endtime", ""));
            bean.setChannelCode(json.optString("channelcode", ""));
            bean.setProvince(json.optString("province", ""));
            bean.setArea(json.optString("area", ""));
            bean.setOrder(json.optString("order", ""));
            bean.setOrderType(json.optString("ordertype", "-1"));
            bean.setVideoId(json.optString("videoid", ""));
            bean.setExpire(json.optInt("expire", -1));
            bean.setShowEntry(json.optInt("show_entry", -1));
            bean.setStatus(json.optInt("status", -1));
            // The answer's userId is kept as the bean's fake id.
            bean.setFakeId(json.optString("userId", ""));
            if (json.has("product")) {
                ParamsModel model = ParamsModel.fromJson(json);
                model.setStatus(json.optInt("status", -1));
                bean.setParamsModel(model);
            }
            return bean;
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
            return null;
        }
    }

    /**
     * A null cache file skips the write without any log.
     */
    static void writeCache(Context context, String name, String value) {
        File file = FileUtils2.getCacheFile(context, "content_cache", name);
        if (file != null) {
            FileUtils2.writeString(value, file.getAbsolutePath());
        }
    }

    /**
     * A missing file is not an error; only a failed delete of an existing file is logged.
     */
    static void deleteCache(Context context, String name) {
        File file = FileUtils2.getCacheFile(context, "content_cache", name);
        if (file != null && file.exists() && !file.delete()) {
            TrafficLog.logInfo(TAG, "can't delete " + name);
        }
    }
}
