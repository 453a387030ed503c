/*
 * Fetches the carrier baseline configuration from the server and stores its partner, resource and
 * operators nodes in shared preferences. requestBaselineConfig builds the URL and sends the
 * request, and a successful response is handed to BackgroundHandler, which runs
 * saveBaselineConfig. That method compares the new operators node with the stored one, using rules
 * that depend on whether the device is on a mobile network. When it finds a change, it calls
 * FlowSettingActions.initTrafficData. Failures are only logged, and the stored values stay as they
 * were.
 */
package com.velreren.qytraffic.config;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flowsetting.FlowSettingActions;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.network.BackgroundHandler;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.state.TrafficBase;

import org.json.JSONException;
import org.json.JSONObject;

public class BaselineConfig extends TrafficBase {

    private static final String TAG_INIT_CONFIG = "SettingFlow_InitConfigRequest";

    /**
     * 请求基线接口，获取基线配置参数
     */
    public static void requestBaselineConfig(final Context context) {
        // A null context ends the call before any request, because every later prefs read and
        // write needs it.
        if (context == null) {
            TrafficLog.logInfo(TAG_INIT_CONFIG, "context is null");
            return;
        }

        // Common app parameters are appended to the buffer in place, after the fixed server base
        // and init path.
        StringBuffer initConfigUrl = new StringBuffer(TrafficSettings.getServerBase() + "carrier/2.0/init");
        AppInfoUtils.appendCommonParams(initConfigUrl);
        final String url = initConfigUrl.toString();
        TrafficLog.logInfo(TAG_INIT_CONFIG, "requestInitConfig url:" + url);
        // The timestamped prefix is built once and reused in both callbacks, so RecLog can pair
        // this request's URL with whatever came back for it.
        final String requestPrefixInfo = "%request% requestInitConfig#" + System.currentTimeMillis() + ": ";

        HttpClient.getInstance().request(url, new StringCallback() {
            @Override
            public void onFailure(Throwable t, int errCode, String errorMessage) {
                ExceptionUtils2.logThrowable(t);
                String msg = "errCode: " + errCode + " ; " + errorMessage;
                TrafficLog.logInfo(TAG_INIT_CONFIG, "requestInitConfig onFailure:" + msg);
                RecLog.writeLog(requestPrefixInfo + url, requestPrefixInfo + msg);
            }

            @Override
            public void onSuccess(final String response) {
                TrafficLog.logInfo(TAG_INIT_CONFIG, "requestInitConfig onSuccess:" + response);
                // Logging of the response and all parsing and preference writes run on
                // BackgroundHandler, not inside the HTTP callback itself.
                BackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RecLog.writeLog(requestPrefixInfo + url, requestPrefixInfo + response);
                        saveBaselineConfig(context, response);
                    }
                });
            }
        });
    }

    /**
     * An empty response returns at once and writes nothing. Otherwise each top-level node becomes
     * a JSON string, or "" when the node is missing or not an object, so a missing node clears its
     * stored value rather than keeping the old one.
     */
    private static void saveBaselineConfig(Context context, String baseLineConfigString) {
        if (TextUtils.isEmpty(baseLineConfigString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(baseLineConfigString);
            JSONObject operatorsJSONObject = jsonObject.optJSONObject("operators");
            String operatorsStr = operatorsJSONObject != null ? operatorsJSONObject.toString() : "";
            JSONObject partnerJSONObject = jsonObject.optJSONObject("partner");
            String partnerStr = partnerJSONObject != null ? partnerJSONObject.toString() : "";
            JSONObject resourceJSONObject = jsonObject.optJSONObject("resource");
            String resourceStr = resourceJSONObject != null ? resourceJSONObject.toString() : "";

            //保存基线下发的办理入口节点
            SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_PARTNER", partnerStr, true);
            // The same partner string is written under a second key, so both keys always hold
            // identical content after a successful save.
            SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_FLOW_PROMOTION", partnerStr, true);

            //保存基线下发的资源位节点
            SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_RESOURCE", resourceStr, true);

            // This flag stays false whenever no operators write happens, so initTrafficData runs
            // only when a save actually replaced a different value.
            boolean savedOperatorsChanged = false;

            //保存基线下发的流量运营商节点
            if (!NetworkTypeHelper.isMobileNetwork(context)) {
                String operatorsFromSharedPrefs = SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS", "");
                String operatorsNetFromSharedPrefs = SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "");
                TrafficLog.logInfo(TAG_INIT_CONFIG,
                        "wifi savedOperators: " + operatorsFromSharedPrefs
                        + " ; savedNet: " + operatorsNetFromSharedPrefs
                        + " ; operatorsStr: " + operatorsStr);
                // Example: saved "{a}" with net "mobile" skips this block. Saved "" or net "wifi"
                // writes operatorsStr and marks the net as "wifi".
                if (TextUtils.isEmpty(operatorsFromSharedPrefs) || "wifi".equals(operatorsNetFromSharedPrefs)) {
                    SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "wifi", true);
                    SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_OPERATORS", operatorsStr, true);
                    if (!(TextUtils.isEmpty(operatorsFromSharedPrefs)) && operatorsFromSharedPrefs.equals(operatorsStr)) {
                        savedOperatorsChanged = false;
                    } else {
                        savedOperatorsChanged = true;
                    }
                }
            } else {
                // On mobile data the operators node is always overwritten and tagged "mobile",
                // whatever network the previous value came from.
                String operatorsFromSharedPrefs = SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS", "");
                SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_OPERATORS", operatorsStr, true);
                SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "mobile", true);
                TrafficLog.logInfo(TAG_INIT_CONFIG,
                        "mobile savedOperators: " + operatorsFromSharedPrefs
                                + " ; operatorsStr: " + operatorsStr);
                // Example: stored "" with new "{x}" gives changed = true. Stored "{x}" with new
                // "{x}" gives false. The first save after install therefore always counts as a
                // change.
                if (!(TextUtils.isEmpty(operatorsFromSharedPrefs)) && operatorsFromSharedPrefs.equals(operatorsStr)) {
                    savedOperatorsChanged = false;
                } else {
                    savedOperatorsChanged = true;
                }
            }
            TrafficLog.logInfo(TAG_INIT_CONFIG, "traffic operators node is changed? " + savedOperatorsChanged);
            // 如果运营商下发的流量配置发生变化,重新初始化运营商流量信息(详细信息).
            if (savedOperatorsChanged) {
                FlowSettingActions.initTrafficData();
            }

            // 保存基线下发的流量运营商节点(服务器最新)
            SharedPrefs.saveString(context, "SP_TRAFFIC_BASELINE_OPERATORS_SERVER", operatorsStr, true);

        } catch (JSONException e) {
            // A parse failure of the whole response skips every write, because the first write
            // comes after the top-level JSONObject is built.
            ExceptionUtils2.logThrowable(e);
        }

    }
}
