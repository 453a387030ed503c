// Stand-in for the wallet SDK's helper that finds the wallet app and its H5 cashier (the SDK's
// configuration and the wallet app can't be had): a wallet activity or service is looked up through
// the package manager (none is installed here, so payments go to the H5 cashier); the H5 cashier's
// pages are at this machine's stand-in server; the pay history stays in the app's preferences.
package com.sylara.dxmpay.remotepay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MiniWalletHelper {
    /** Routes of pay(): 0 wallet activity then service, 2 service, 3 the H5 cashier. */
    public static final int MODE_ACTIVITY = 0;
    public static final int MODE_SERVICE = 2;
    public static final int MODE_H5 = 3;

    static final String H5_BASE = "http://localhost:8080/wallet/cashier/";

    private static MiniWalletHelper instance;
    private Context context;

    public static synchronized MiniWalletHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MiniWalletHelper();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** The statistics fields: the order, the error (if any), then the given fields. */
    public static List<String> buildStatParams(String orderInfo, Exception e, String... fields) {
        List<String> params = new ArrayList<>();
        params.add(orderInfo);
        params.add(e == null ? "" : String.valueOf(e.getMessage()));
        if (fields != null) {
            for (String field : fields) {
                params.add(field);
            }
        }
        return params;
    }

    /** The wallet activity route when a wallet app answers the pay action, else the H5 cashier. */
    public int getPayMode(Context context, String callerPackageName, String invokeType) {
        Intent intent = new Intent("com.baidu.wallet.remotepay");
        return getActivityIntent(context, intent, callerPackageName) != null ? MODE_ACTIVITY : MODE_H5;
    }

    /** The intent made explicit for the wallet app's activity, or null when none resolves. */
    public Intent getActivityIntent(Context context, Intent intent, String callerPackageName) {
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found == null || found.isEmpty() || found.get(0).activityInfo == null) {
            return null;
        }
        Intent explicit = new Intent(intent);
        explicit.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        return explicit;
    }

    /** The intent made explicit for the wallet app's pay service, or as it is when none resolves. */
    public Intent getServiceIntent(Context context, Intent intent, String callerPackageName) {
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty() || found.get(0).serviceInfo == null) {
            return intent;
        }
        Intent explicit = new Intent(intent);
        explicit.setComponent(new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name));
        return explicit;
    }

    public String getRemotePayUrl() {
        return H5_BASE + "pay";
    }

    public String getRemoteAuthUrl() {
        return H5_BASE + "authpay";
    }

    public String getRemotePrepayUrl() {
        return H5_BASE + "prepay";
    }

    /** Adds a record to the history kept under the key. */
    public void addPayHistory(String key, Map<String, String> record) {
        if (context == null || record == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("dxm_pay_history", Context.MODE_PRIVATE);
        try {
            JSONArray history = new JSONArray(prefs.getString(key, "[]"));
            history.put(new JSONObject(record));
            prefs.edit().putString(key, history.toString()).apply();
        } catch (Exception e) {
            // a broken history starts again
            prefs.edit().putString(key, new JSONArray().put(new JSONObject(record)).toString()).apply();
        }
    }
}
