/*
 * Implements the fingerprint getters by delegating to FpOuterUtils with the application context
 * from QyContext; the class keeps no state of its own. getCachedDfpOrDoRequest is the
 * callback-based path: its result callback forwards the outcome to the caller's Callback when one
 * is given, and on success also stores the value through BiFingerPrintStore.
 */
package com.velreren.security.fp;

import com.velreren.security.fingerprint.dfp.ResultCallback;
import com.velreren.security.fp.api.BiFingerPrintStore;
import com.velreren.security.fp.api.FpOuterUtils;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public abstract class CachedFingerPrintModule extends BaseFingerPrintModule {
  public String getCachedDfp() {
    return FpOuterUtils.getCachedDfp(QyContext.getAppContext());
  }
  
  public JSONObject getCachedAllInfo() {
    // Always returns a new empty object, so action 105 yields no data unless a subclass overrides
    // this.
    return new JSONObject();
  }
  
  public void getCachedDfpOrDoRequest(final Callback callback) {
    FpOuterUtils.requestDfp(QyContext.getAppContext(), new ResultCallback<String>() {
          public void onSuccess(String dfp) {
            // A null callback is allowed; a successful value is still saved and logged.
            if (callback != null)
              callback.onSuccess(dfp); 
            BiFingerPrintStore.saveFingerPrint(QyContext.getAppContext(), dfp);
            DebugLog.d("fingerprintModule", "getCachedDfpOrDoRequest success : " + dfp);
          }
          
          public void onFailed(String error) {
            if (callback != null)
              callback.onFail(error); 
            DebugLog.d("fingerprintModule", "getCachedDfpOrDoRequest onFailed : " + error);
          }
        });
  }
  
  public String getCachedEnvInfo() {
    return FpOuterUtils.getCachedEnvInfo(QyContext.getAppContext());
  }
  
  public String getSpCachedDfp() {
    return FpOuterUtils.getSpCachedDfp(QyContext.getAppContext());
  }
}
