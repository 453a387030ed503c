package org.velreren.video.module.api;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Stand-in type of the device-fingerprint module's API on the module bus (the API file is not in
 * the tree): what the fingerprint modules (security.fp) answer for actions 101 to 105.
 */
public interface IFingerPrintApi {
    String getCachedDfp();

    String getSpCachedDfp();

    String getCachedEnvInfo();

    JSONObject getCachedAllInfo();

    void getCachedDfpOrDoRequest(Callback callback);
}
