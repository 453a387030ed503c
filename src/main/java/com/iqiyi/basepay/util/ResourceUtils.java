/*
 * Looks up a drawable resource ID by name in the package of PayManager's application context.
 * Returns -1 when that context or its Resources is null, and 0 from getIdentifier when no drawable
 * has that name.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.res.Resources;

import com.iqiyi.basepay.pay.PayManager;

public class ResourceUtils {
    public static int getDrawableId(String name) {
        int resId = -1;
        Context ctx = PayManager.getInstance().appContext;

        if (ctx != null) {
            final String packageName = ctx.getPackageName();
            final Resources res = ctx.getResources();
            if (res != null) {
                resId = res.getIdentifier(name, "drawable", packageName);
            }
        }

        return resId;
    }
}
