/*
 * Holds a single action code, 1001, kept by @Keep.
 */
package org.velreren.video.module.action.aiapps;

import android.support.annotation.Keep;

@Keep
public class IAiAppsAction {
    public static final int ACTION_LAUNCH_REMOTE_DEBUG = 1001;

}
