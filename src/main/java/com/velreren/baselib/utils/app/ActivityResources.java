package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Resources for an activity whose own resources came back null: the application's, else the
 * system's.
 */
public class ActivityResources {

    public static Resources getActivityResources(Activity activity) {
        if (activity != null && activity.getApplicationContext() != null) {
            Resources res = activity.getApplicationContext().getResources();
            if (res != null) {
                return res;
            }
        }
        return Resources.getSystem();
    }
}
