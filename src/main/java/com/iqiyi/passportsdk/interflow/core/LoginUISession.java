/*
 * Process-wide holder for the interflow parameters that start a login UI. They are read from an
 * Intent: version, caller package, request key and an optional entry name.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.psdk.base.logging.PBUtils;

public class LoginUISession {


    /**
     * The holder class creates the single instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static LoginUISession instance = new LoginUISession();
    }

    public static LoginUISession getInstance() {
        return SingletonHolder.instance;
    }

    public int interflowVersion;
    public String packageName;
    public String entryName;
    public long requestKey;

    @Override
    public String toString() {
        return "LoginUISession{" +
                "interflowVersion=" + interflowVersion +
                ", packageName='" + packageName + '\'' +
                ", requestKey=" + requestKey +
                ", entryName='" + entryName + '\'' +
                '}';
    }

    private LoginUISession() {}

    /**
     * Returns false when the intent is null, the version is 0, the package is empty or the request
     * key is 0. Fields are assigned only after all checks pass, so a rejected intent leaves the
     * previous values in place.
     */
    public boolean readFromIntent(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            int version = PBUtils.getIntExtra(intent, "EXTRA_INTERFLOW_VERSION", 0);

            if (version == 0) {
                return false;
            }

            String packageName = PBUtils.getStringExtra(intent, "EXTRA_INTERFLOW_PACKAGE");
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            long requestKey = PBUtils.getLongExtra(intent, "EXTRA_INTERFLOW_REQUEST_ID", 0L);
            if (requestKey == 0) {
                return false;
            }

            interflowVersion = version;
            this.packageName = packageName;
            this.requestKey = requestKey;
            // The entry name is not validated and may be null.
            this.entryName = PBUtils.getStringExtra(intent, "EXTRA_INTERFLOW_ENTRY");

            return true;
        }
    }
}
