/*
 * Returns a device id, preferring one fetched by reflection from QyContext and falling back to
 * QyIdGetter. The first valid result is kept in a static field and returned on every later call.
 */
package org.velreren.video.legacy;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.lang.reflect.Method;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class QyIdWrapper {

    private static String localQyId;
    /**
     * Set to false the first time the reflective call throws for any reason; after that,
     * reflection is never tried again in this process.
     */
    private static boolean apiExist = true;

    public static String getQiyiId(Context context) {
        if (isValid(localQyId)) {
            return localQyId;
        }
        String qyid = getQiyiIdByOpenSdk(context);
        if (!isValid(qyid)) {
            // fall back to the legacy getter
            qyid = QyIdGetter.getQiyiId(context);
        }
        // An invalid result ("" or "0") is returned but not cached, so the next call repeats both
        // lookups.
        if (isValid(qyid)) {
            localQyId = qyid;
        }
        return qyid;
    }

    private static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals(value, "0");
    }

    private static String getQiyiIdByOpenSdk(Context context) {
        if (!apiExist) {
            return "";
        }
        try {
            // look up QyContext.getQiyiId by reflection
            Class<?> openSdk = Class.forName("org.velreren.context.QyContext");
            Method getIdFunc = openSdk.getDeclaredMethod("getQiyiId", Context.class);
            // The method is static, so invoke takes null as the target; a null result is invalid
            // and leads to the fallback.
            return (String) getIdFunc.invoke(null, context);
        } catch (Exception e) {
            apiExist = false;
        }
        return "";
    }
}
