/*
 * Keeps the Liaoning Unicom meal's phone number, status and last server answer, both in fields of
 * one shared instance and in the "qy_traffic_plugin_sp" prefs. init or refresh loads the fields
 * from the prefs, and the setters write the field and the prefs together. requestStatus sends the
 * stored phone number to the server, and saveResponse turns a successful answer into the stored
 * data object, the status and the ParamsModel. clearRelation drops the status and the answer but
 * keeps the phone; clearFlowCache drops all three.
 */
package com.velreren.qytraffic.order.status;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.ParamsModel;
import com.velreren.qytraffic.state.TrafficBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Liaoning Unicom's meal (cuccCLN). The order page tells its phone number and status; the
 * traffic server answers its status for the phone number ({"code":"A00000","data":{"status":1|2,
 * "product":..,"paytype":..,"isdcdu":..,"qpdis_spe":..,"balance":..}}). Kept in the traffic prefs.
 */
public final class CuccLnManager extends TrafficBase {
    private static final String TAG = "SettingFlow_unicom";
    private static final String SP = "qy_traffic_plugin_sp";
    private static final String KEY_PHONE = "key_cucc_ln_phone";
    private static final String KEY_STATUS = "key_cucc_ln_status";
    private static final String KEY_RESPONSE = "key_cucc_ln_response";

    private static volatile CuccLnManager instance;

    private volatile ParamsModel paramsModel;
    /**
     * -1 means no status is known; it is the default read from the prefs and the value
     * clearRelation restores.
     */
    private volatile int lnStatus = -1;
    private volatile String phoneNumber = "";

    private CuccLnManager() {
    }

    /**
     * Double-checked locking; the volatile instance field makes the second null check see a fully
     * built object.
     */
    public static CuccLnManager getInstance() {
        if (instance == null) {
            synchronized (CuccLnManager.class) {
                if (instance == null) {
                    instance = new CuccLnManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        refresh(context);
    }

    /**
     * A null context leaves every field as it was. The model is always rebuilt from the cached
     * answer text, so an empty cache gives whatever CuccCardManager.parseModel returns for "".
     */
    public void refresh(Context context) {
        if (context == null) {
            return;
        }
        lnStatus = SharedPrefs.getInt(context, KEY_STATUS, -1, SP);
        phoneNumber = getPhone(context);
        paramsModel = CuccCardManager.parseModel(getResponse(context));
        TrafficLog.logInfo(TAG, "ln refresh# status=" + lnStatus + " ; " + paramsModel);
    }

    public ParamsModel getParamsModel() {
        return paramsModel;
    }

    public int getLnStatus() {
        return lnStatus;
    }

    /**
     * The field is set even when context is null; only the saved copy is then skipped, so the next
     * refresh brings back the old value.
     */
    public void setMealStatus(Context context, int status) {
        lnStatus = status;
        if (context != null) {
            SharedPrefs.saveInt(context, KEY_STATUS, status, SP);
        }
    }

    public void setPhoneNumber(Context context, String phone) {
        phoneNumber = phone == null ? "" : phone;
        if (context != null) {
            SharedPrefs.saveString(context, KEY_PHONE, phoneNumber, SP);
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Reads the prefs, not the phoneNumber field; requestStatus relies on this, so a number set
     * with a null context is never sent.
     */
    public String getPhone(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_PHONE, "", SP);
    }

    public String getResponse(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_RESPONSE, "", SP);
    }

    /**
     * Asks the traffic server for the meal's status by its phone number.
     */
    public void requestStatus(final Context context) {
        // getPhone already yields "" for a null context, so both a missing context and a missing
        // number end in the same early return.
        final String phone = getPhone(context);
        if (context == null || TextUtils.isEmpty(phone)) {
            TrafficLog.logInfo(TAG, "ln requestStatus# no phone");
            return;
        }
        StringBuffer sb = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cucc/ln_status");
        AppInfoUtils.appendCommonParams(sb);
        sb.append("&phone=").append(phone);
        final String url = sb.toString();
        HttpClient.getInstance().request(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(url, "" + result);
                // The answer is stored only through saveResponse; a failure is just logged and the
                // cached state stays.
                saveResponse(context, result);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorString) {
                RecLog.writeLog(url, statusCode + ";" + errorString);
            }
        });
    }

    /**
     * Package-private so the callback can call it. An empty result, a code other than "A00000" or
     * a missing data object leaves the stored answer, status and model untouched. Example:
     * {"code":"A00000","data":{"status":2}} saves {"status":2} as the answer and 2 as the status;
     * a data object without status stores -1. Malformed JSON is logged and dropped.
     */
    void saveResponse(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (!"A00000".equals(json.optString("code")) || data == null) {
                return;
            }
            SharedPrefs.saveString(context, KEY_RESPONSE, data.toString(), SP);
            setMealStatus(context, data.optInt("status", -1));
            paramsModel = CuccCardManager.parseModel(data.toString());
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Keeps the phone, so a later requestStatus can still ask for it.
     */
    public void clearRelation(Context context, String reason) {
        TrafficLog.logInfo(TAG, "ln clearRelation# " + reason);
        lnStatus = -1;
        paramsModel = null;
        if (context != null) {
            SharedPrefs.saveInt(context, KEY_STATUS, -1, SP);
            SharedPrefs.saveString(context, KEY_RESPONSE, "", SP);
        }
    }

    /**
     * Clears the phone after clearRelation, so requestStatus then returns at once until
     * setPhoneNumber is called with a context again.
     */
    public void clearFlowCache(Context context, String reason) {
        RecLog.writeLog("cucc ln clearFlowCache:" + reason);
        clearRelation(context, reason);
        phoneNumber = "";
        if (context != null) {
            SharedPrefs.saveString(context, KEY_PHONE, "", SP);
        }
    }
}
