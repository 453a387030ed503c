/*
 * Base for a splash host that supplies its activity and root view id and runs one-time
 * initialization behind a guard flag.
 */
package org.velreren.video.module.splashscreen;

import android.app.Activity;

public abstract class WALifecycleOwner {
    private static final String TAG = "WALifecycleOwner";

    private boolean mHasPerformed = false;

    /**
     * Later calls are ignored, even when they pass a different validExtra.
     */
    public void performInitializeInternal(boolean validExtra) {
        if (!mHasPerformed) {
            mHasPerformed = true;
            onPerformInitialize(validExtra);
        }
    }

    public abstract int getRootViewId();

    public abstract Activity getActivity();

    public abstract void onPerformInitialize(boolean validExtra);
}
