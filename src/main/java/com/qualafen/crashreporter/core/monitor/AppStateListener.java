/*
 * Receives foreground/background switches; the foreground call also gets AppSessionMonitor's
 * resume flag.
 */
package com.qualafen.crashreporter.core.monitor;

import android.app.Activity;

public interface AppStateListener {
    void onForegroundToBackground(Activity activity);

    void onBackgroundToForeground(Activity activity, Boolean resumeAllowed);
}
