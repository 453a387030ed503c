/*
 * Holds the Unicom card order in one shared instance. The order page stores the phone, meal name
 * and status through the setters. requestStatus sends the stored phone to the server, and
 * saveResponse keeps the data object of an A00000 answer in prefs, copies its cityCode to prefs
 * and TrafficState, sets the status and rebuilds paramsModel. refresh, also called by init,
 * reloads the status and model from prefs after a start. clearRelation drops only the order
 * answer; clearFlowCache also wipes the phone, meal name and city code.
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
import com.velreren.qytraffic.state.TrafficState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * China Unicom's card with the app's traffic in it (the Saint card, "scard"). The order page tells
 * its phone number, meal name and status; the traffic server answers the card's status for the
 * phone number ({"code":"A00000","data":{"status":1|2,"cityCode":..,"product":..,"paytype":..,
 * "isdcdu":..,"qpdis_spe":..,"balance":..}}). All of it is kept in the traffic prefs.
 */
public final class CuccCardManager extends TrafficBase {
    private static final String TAG = "SettingFlow_unicom";
    private static final String SP = "qy_traffic_plugin_sp";
    private static final String KEY_PHONE = "key_cucc_card_phone";
    private static final String KEY_MEAL_NAME = "key_cucc_card_meal_name";
    private static final String KEY_STATUS = "key_cucc_card_status";
    private static final String KEY_RESPONSE = "key_cucc_card_response";
    private static final String KEY_CITY_CODE = "key_cucc_card_city_code";

    private static volatile CuccCardManager instance;

    /**
     * Volatile, because request callbacks write these fields while other threads read them.
     */
    private volatile ParamsModel paramsModel;
    private volatile int cardStatus = -1;

    private CuccCardManager() {
    }

    public static CuccCardManager getInstance() {
        if (instance == null) {
            synchronized (CuccCardManager.class) {
                if (instance == null) {
                    instance = new CuccCardManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        refresh(context);
    }

    /**
     * Reads the card's status and last answer back from the prefs.
     */
    public void refresh(Context context) {
        if (context == null) {
            return;
        }
        cardStatus = SharedPrefs.getInt(context, KEY_STATUS, -1, SP);
        // An empty saved response, e.g. after clearRelation wrote "", gives a null model.
        paramsModel = parseModel(getResponse(context));
        TrafficLog.logInfo(TAG, "card refresh# status=" + cardStatus + " ; " + paramsModel);
    }

    public ParamsModel getParamsModel() {
        return paramsModel;
    }

    public int getCardStatus(Context context) {
        return cardStatus;
    }

    public void setMealStatus(int status, Context context) {
        cardStatus = status;
        if (context != null) {
            // With a null context the status changes in memory only, and the next refresh brings
            // back the saved one.
            SharedPrefs.saveInt(context, KEY_STATUS, status, SP);
        }
    }

    public void setMealName(Context context, String mealName) {
        // An empty meal name is ignored, so the earlier name stays.
        if (context != null && !TextUtils.isEmpty(mealName)) {
            SharedPrefs.saveString(context, KEY_MEAL_NAME, mealName, SP);
        }
    }

    public String getMealName(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_MEAL_NAME, "", SP);
    }

    public void setPhoneNumber(String phone, Context context) {
        if (context != null) {
            SharedPrefs.saveString(context, KEY_PHONE, phone, SP);
        }
    }

    public String getPhoneNumber(Context context) {
        return getPhone(context);
    }

    public String getPhone(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_PHONE, "", SP);
    }

    public String getResponse(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_RESPONSE, "", SP);
    }

    public String getCachedCityCode(Context context) {
        return context == null ? "" : SharedPrefs.getString(context, KEY_CITY_CODE, "", SP);
    }

    /**
     * Asks the traffic server for the card's status by its phone number.
     */
    public void requestStatus(final Context context, int from) {
        final String phone = getPhone(context);
        // getPhone already gives "" for a null context, so this one check covers both cases.
        if (context == null || TextUtils.isEmpty(phone)) {
            TrafficLog.logInfo(TAG, "card requestStatus# no phone");
            return;
        }
        StringBuffer sb = new StringBuffer(TrafficSettings.getServerBase() + "carrier/1.0/cucc/card_status");
        AppInfoUtils.appendCommonParams(sb);
        sb.append("&phone=").append(phone).append("&from=").append(from);
        final String url = sb.toString();
        HttpClient.getInstance().request(url, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                RecLog.writeLog(url, "" + result);
                saveResponse(context, result);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorString) {
                RecLog.writeLog(url, statusCode + ";" + errorString);
            }
        });
    }

    void saveResponse(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            // A code other than "A00000" or a missing data object leaves every saved value
            // unchanged.
            if (!"A00000".equals(json.optString("code")) || data == null) {
                return;
            }
            SharedPrefs.saveString(context, KEY_RESPONSE, data.toString(), SP);
            String cityCode = data.optString("cityCode", "");
            // An empty cityCode keeps the city code saved before in both prefs and TrafficState.
            if (!TextUtils.isEmpty(cityCode)) {
                SharedPrefs.saveString(context, KEY_CITY_CODE, cityCode, SP);
                TrafficState.setCityCode(cityCode);
            }
            // A missing status is saved as -1, the same value clearRelation uses.
            setMealStatus(data.optInt("status", -1), context);
            paramsModel = parseModel(data.toString());
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Drops the card's order relation (another Unicom meal was ordered).
     */
    public void clearRelation(Context context, String reason) {
        TrafficLog.logInfo(TAG, "card clearRelation# " + reason);
        cardStatus = -1;
        paramsModel = null;
        if (context != null) {
            SharedPrefs.saveInt(context, KEY_STATUS, -1, SP);
            // Writes "" rather than removing the key, so refresh rebuilds a null model.
            SharedPrefs.saveString(context, KEY_RESPONSE, "", SP);
        }
    }

    public void clearOrderData(Context context, String reason) {
        RecLog.writeLog("cucc card clearOrderData:" + reason);
        clearRelation(context, reason);
    }

    public void clearFlowCache(Context context, String reason) {
        clearOrderData(context, reason);
        if (context != null) {
            SharedPrefs.saveString(context, KEY_PHONE, "", SP);
            SharedPrefs.saveString(context, KEY_MEAL_NAME, "", SP);
            SharedPrefs.saveString(context, KEY_CITY_CODE, "", SP);
        }
        // TrafficState's city code is emptied even when the context is null and the prefs stay
        // untouched.
        TrafficState.setCityCode("");
    }

    /**
     * Parse errors give null without being logged, and a missing status becomes -1.
     */
    static ParamsModel parseModel(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            ParamsModel model = ParamsModel.fromJson(json);
            model.setStatus(json.optInt("status", -1));
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
