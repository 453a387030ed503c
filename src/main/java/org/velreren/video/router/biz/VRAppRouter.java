/*
 * Handles biz_id "13" by launching a fixed external package through its launcher intent; the url,
 * registry and customParams play no part in the launch.
 */
package org.velreren.video.router.biz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.registry.RegistryBean;

/**
 * VR
 */
public class VRAppRouter implements IBizRouter {
    private static final String VR_PACKAGE_NAME = "com.iqiyi.ivrcinema.cb";

    @Override
    public boolean check(RegistryBean registry) {
        return registry != null && ("13").equals(registry.biz_id);
    }

    @Override
    public void dispatch(Context context, RegistryBean registry, String url, Bundle customParams) {
        if (context == null) {
            return;
        }
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, so that case does nothing; an ActivityNotFoundException from the
            // start is caught and logged.
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(VR_PACKAGE_NAME);
            //如果未找到，会崩溃
            if (startIntent != null) {
                context.startActivity(startIntent);
            }
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
