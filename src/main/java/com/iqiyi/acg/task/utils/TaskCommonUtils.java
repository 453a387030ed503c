/*
 * Helpers for task requests and task screens. buildCommonParams assembles the shared request
 * fields, and getTimestamp shifts local time by the offset held in RetrofitHelper. signParams
 * sorts the fields, joins them with a salt and hashes the result through md5 and toHex. The
 * remaining methods open login or the task center, load an image into a Fresco view and convert dp
 * to pixels using the app context's metrics.
 */
package com.iqiyi.acg.task.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;

public class TaskCommonUtils {

    /**
     * A null context does nothing; otherwise the bundle goes to the login flow.
     */
    public static void navigate(Context context, Bundle bundle) {
        if(context == null) {
            return;
        }
        UserInfoHelper.login(context, bundle);
    }
    /**
     * The six fields before the try are always set. The rest are added inside it, so an exception
     * partway returns only the fields added so far. userId and authCookie are added only when the
     * user is logged in.
     */
    public static final Map<String, String> buildCommonParams() {
        Map<String, String> map = new ArrayMap<>();
        map.put("agentVersion", TypeCodes.agentVersion);
        map.put("srcPlatform", TypeCodes.srcPlatform);
        map.put("appVer", TypeCodes.appVersion);
        map.put("targetX", "app");
        map.put("agentType", "115");
        map.put("appChannel", AppConfig.getExportKey());
        try {
            map.put("qiyiId", DeviceIdProvider.getQiyiId(QyContext.sAppContext));
            map.put("qypid", "02023771010000000000");
            long timestamp = com.iqiyi.acg.task.utils.TaskCommonUtils.getTimestamp(QyContext.sAppContext);
            map.put("timeStamp", String.valueOf(timestamp));
            if(UserInfoHelper.isLogin()) {
                map.put("userId", com.iqiyi.acg.task.utils.TaskCommonUtils.getUserIdOrZero());
                map.put("authCookie", com.iqiyi.acg.task.utils.TaskCommonUtils.getAuthCookie());
            }
            map.put("dfp", PingbackParameters.getDfp(QyContext.sAppContext));
            map.put("capability", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId();
    }

    /**
     * Logged-out callers get "0" instead of a user ID.
     */
    public static String getUserIdOrZero() {
        if (UserInfoHelper.isLogin()) {
            return UserInfoHelper.getUserId();
        }
        return "0";
    }

    /**
     * Never returns null: a missing cookie becomes "".
     */
    public static String getAuthCookie() {
        String authCookie = UserInfoHelper.getAuthCookie();
        if(!TextUtils.isEmpty(authCookie)) {
            return authCookie;
        } else {
            return "";
        }
    }

    /**
     * Local time plus the stored offset, e.g. 1000 ms local with a 250 ms offset gives 1250. A
     * null context skips the offset.
     */
    public static long getTimestamp(Context context) {
        if (context != null) {
            long timeOffset = RetrofitHelper.timeOffset.get();
            return System.currentTimeMillis() + timeOffset;
        }

        return System.currentTimeMillis();
    }

    /**
     * The TreeMap orders keys ascending, and each pair is written as key=value|, with a null or
     * empty value written as empty. The salt goes last, then the whole string is hashed. Example:
     * {b=2, a=1} with salt s hashes "a=1|b=2|s".
     */
    public static String signParams(Map<String,String> params, String salt) {
        SortedMap<String,String> sortedMap = new TreeMap<>(params);
        StringBuilder builder = new StringBuilder();
        Set<String> keys = sortedMap.keySet();
        for (String key : keys) {
            String value = sortedMap.get(key);
            builder.append(key).append("=");
            if(TextUtils.isEmpty(value)) {
                value = "";
            }
            builder.append(value).append("|");
        }

        builder.append(salt);
        String sign = com.iqiyi.acg.task.utils.TaskCommonUtils.md5(builder.toString());
        return sign;
    }

    /**
     * Hashes the UTF-8 bytes; if anything throws, the result is "" instead of an exception.
     */
    public static String md5(String s) {
        String hash = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(s.getBytes("UTF-8"));
            hash = com.iqiyi.acg.task.utils.TaskCommonUtils.toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Writes two lowercase hex digits per byte. Negative bytes are shifted into 0..255, and values
     * below 16 get a leading zero, so -1 gives "ff" and 10 gives "0a".
     */
    public static String toHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * The bundle carrying the auto-sign flag is passed to launch.
     */
    public static void openTaskCenter(Context context, boolean autoSign) {
        // Returns without launching when context is null.
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean(("KEY_AUTO_SIGN"), autoSign);
        ActivityLauncher.launch(context, "task_center", bundle);
    }

    public static void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        // The view's current controller is passed as the old one so Fresco can reuse it when
        // building the new one.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setOldController(simpleDraweeView.getController()).build());
    }

    public static int dpToPx(float dp) {
        // Scales by the screen density from the app context, e.g. 10 dp at density 2.0 gives 20;
        // the int cast truncates the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, QyContext.sAppContext.getResources().getDisplayMetrics());
    }
}
