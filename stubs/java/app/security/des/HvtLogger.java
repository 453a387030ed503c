package app.security.des;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (IR video tracking SDK): its log, network check, common report fields and client
 * settings (fields to leave out, storage level) kept in the app's preferences.
 */
public final class HvtLogger {
    private static final String FILE = "hvt_logger_standin";

    private HvtLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** The device fields every report carries, without the ones the client asked to leave out. */
    public static JSONObject loadCommonParams(Context context) {
        JSONObject params = new JSONObject();
        String ignored = sp(context).getString("ignore_fields_client", "");
        try {
            putUnlessIgnored(params, ignored, "os", "android");
            putUnlessIgnored(params, ignored, "os_version", Build.VERSION.RELEASE);
            putUnlessIgnored(params, ignored, "model", Build.MODEL);
            putUnlessIgnored(params, ignored, "manufacturer", Build.MANUFACTURER);
            putUnlessIgnored(params, ignored, "package", context.getPackageName());
        } catch (JSONException e) {
            log("HvtLogger", e.getMessage());
        }
        return params;
    }

    public static void setIgnoreFields(Context context, String[] fields, String scope) {
        sp(context).edit().putString("ignore_fields_" + scope,
                fields == null ? "" : "," + TextUtils.join(",", fields) + ",").apply();
    }

    public static void setStorageLevel(Context context, int level, String scope) {
        sp(context).edit().putInt("storage_level_" + scope, level).apply();
    }

    /** Seconds since the epoch. */
    public static long timestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    private static void putUnlessIgnored(JSONObject params, String ignored, String key, String value)
            throws JSONException {
        if (!ignored.contains("," + key + ",")) {
            params.put(key, value);
        }
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
