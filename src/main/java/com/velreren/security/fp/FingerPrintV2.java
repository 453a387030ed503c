/*
 * Answers the fingerprint module's queries by handing the application context to DfpProvider. For
 * the fetch-or-request path it adapts DfpProvider's string callback to the module callback. A
 * fetched value is written back through DfpStorage after the caller has been told of it.
 */
package com.velreren.security.fp;

import com.velreren.security.fp.helper.DfpProvider;
import com.velreren.security.fp.helper.DfpStorage;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class FingerPrintV2 extends BasefingerprintModule {

    @Override
    public String getCachedDfp() {
        return DfpProvider.getCachedDfp(QyContext.getAppContext());
    }

    @Override
    public void getCachedDfpOrDoRequest(Callback callback) {
        // The caller's callback may be null; both outcomes still log, and only success stores the
        // value.
        DfpProvider.getCachedDfpOrDoRequest(QyContext.getAppContext(), new com.velreren.security.fingerprint.action.Callback<String>() {
            @Override
            public void onFailed(String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorMessage);
                }
                DebugLog.d(TAG, "getCachedDfpOrDoRequest onFailed : " + errorMessage);
            }

            @Override
            public void onSuccess(String dfp) {
                if (callback != null) {
                    callback.onSuccess(dfp);
                }
                // Saved after the caller is notified, so a callback that throws skips the save.
                DfpStorage.saveDfp(QyContext.getAppContext(), dfp);
                DebugLog.d(TAG, "getCachedDfpOrDoRequest success : " + dfp);
            }
        });
    }

    @Override
    public JSONObject getCachedAllInfo() {
        // A new empty object on each call.
        return new JSONObject();
    }

    @Override
    public String getSpCachedDfp() {
        return DfpProvider.getSpCachedDfp(QyContext.getAppContext());
    }

    @Override
    public String getCachedEnvInfo() {

        return DfpProvider.getCachedEnvInfo(QyContext.getAppContext());
    }
}
