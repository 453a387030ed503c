/*
 * Returns the Google advertising ID from one of three places, tried in order: a static in-memory
 * value, a value saved through PrefUtil, and a live lookup. The live lookup runs in the
 * synchronized getGaidSync. It first checks that the Google Play services package is installed. It
 * then calls the Play services AdvertisingIdClient by reflection and falls back to
 * AdvertisingIdClient.getAdvertisingIdInfo if that throws. Any nonempty result is kept in sGaid
 * and saved to preferences. Calls made on the main thread never block: they queue the lookup on a
 * fixed executor and return "", so a later call reads the stored value.
 */
package org.velreren.video.util.gaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.velreren.video.util.ExecutorUtil;
import org.velreren.video.v2.util.PrefUtil;

public class GaidUtil {
    private final static String GMS_PKG_NAME = "com.google.android.gms";
    /**
     * Starts true and is cleared the first time the reflective lookup throws; after that,
     * getGaidSync goes straight to the service-based lookup for the rest of the process.
     */
    private static boolean sGmsExist = true;
    /**
     * In-memory cache shared by every path; only nonempty IDs are written here, so an empty lookup
     * leaves later calls free to try again.
     */
    private static String sGaid;

    /**
     * get gaid string
     *
     * @param context context
     * @return gaid string
     */
    public static String getGaid(final Context context) {
        if (!TextUtils.isEmpty(sGaid)) {
            return sGaid;
        }
        String gaid = PrefUtil.getGaid(context);
        if (!TextUtils.isEmpty(gaid)) {
            sGaid = gaid;
            return gaid;
        }
        // On the main thread the lookup moves to the executor and this call returns "", so
        // main-thread callers must accept an empty ID and ask again later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorUtil.getFixedExecutors().submit(new Runnable() {
                @Override
                public void run() {
                    getGaidSync(context);
                }
            });
            return "";
        }
        return getGaidSync(context);
    }

    private static String getGaidBySDK(Context context) {
        String gaid = "";
        try {
            // Reflection keeps Play services optional: if the class is absent,
            // ClassNotFoundException sends control to the service fallback below.
            Class<?> adClienIdClz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method method = adClienIdClz.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            method.setAccessible(true);
            Object object = method.invoke(null, context);
            if (object != null) {
                method = object.getClass().getDeclaredMethod("getId");
                method.setAccessible(true);
                gaid = (String) method.invoke(object);
            }
            if (!TextUtils.isEmpty(gaid)) {
                sGaid = gaid;
            }
            // getId may return null, which is normalized to "" so callers never see null.
            return gaid == null ? "" : gaid;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            sGmsExist = false;
            return getGaidByService(context);
        } catch (Throwable e) {
            e.printStackTrace();
            sGmsExist = false;
            return getGaidByService(context);
        }
    }

    private static String getGaidByService(Context context) {
        String gaid = "";
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                gaid = adInfo.getId();
            }
            if (!TextUtils.isEmpty(gaid)) {
                sGaid = gaid;
            }
            return gaid == null ? "" : gaid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized so that queued executor tasks and background callers run only one lookup at a
     * time; the repeated sGaid check lets threads that waited return the value the first thread
     * found.
     */
    private static synchronized String getGaidSync(final Context context) {
        if (!TextUtils.isEmpty(sGaid)) {
            return sGaid;
        }
        // Without the Play services package neither lookup is attempted, and "" is returned
        // without touching sGmsExist.
        if (!isGmsInstalled(context)) {
            return "";
        }
        String gaid;
        if (sGmsExist) {
            gaid = getGaidBySDK(context);
        } else {
            gaid = getGaidByService(context);
        }
        // Only a nonempty ID is persisted, so the preference check in getGaid stays empty until a
        // real ID is found.
        if (!TextUtils.isEmpty(gaid)) {
            PrefUtil.saveGaid(context, gaid);
        }
        return gaid;
    }

    private static boolean isGmsInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is not installed; the catch below turns that
            // into false.
            PackageInfo info = pm.getPackageInfo(GMS_PKG_NAME, 0);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
