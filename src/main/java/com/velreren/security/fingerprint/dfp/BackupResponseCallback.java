/*
 * Handles the reply to the fallback fingerprint request that IpListCallback sends once a DNS IP
 * list is stored. It reuses that callback's manager, context and caller callback. A
 * FingerPrintData reply is saved through the manager, and its dfp value goes to onSuccess. An
 * error reply, any other type, null or a transport exception each go to onFailed and are also
 * passed to FingerPrintUtils.reportError.
 */
package com.velreren.security.fingerprint.dfp;

import com.velreren.net.adapter.Callback2;
import com.velreren.security.fingerprint.debug.logging.Logger2;
import com.velreren.security.fingerprint.model.DfpErrorData;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.security.fingerprint.model.FingerPrintData;
import com.velreren.device.util.FingerPrintUtils;

class BackupResponseCallback implements Callback2<DfpResult>
{
    /**
     * Holds all the state used here: the context for saving and reporting, the manager for
     * persistence, and the caller's callback, which may be null, so every use is guarded.
     */
    final IpListCallback ipListCallback;

    BackupResponseCallback(IpListCallback ipListCallback)
    {
        this.ipListCallback = ipListCallback;
    }

    @Override
    public void onResponse(DfpResult fingerPrintData)
    {
        Logger2.log("Finger:RequestDFP---->", "doFailedStufWithBackup onResponse fingerPrintData : ", fingerPrintData);
        if (fingerPrintData instanceof FingerPrintData)
        {
            FingerPrintData data = (FingerPrintData) fingerPrintData;
            ipListCallback.manager.saveFingerPrintData(ipListCallback.context, data);
            if (ipListCallback.callback != null)
            {
                ipListCallback.callback.onSuccess(data.getDfp());
            }
        }
        else if (fingerPrintData instanceof DfpErrorData)
        {
            if (ipListCallback.callback != null)
            {
                ipListCallback.callback.onFailed(((DfpErrorData) fingerPrintData).getMessage());
            }
            FingerPrintUtils.reportError(ipListCallback.context, String.valueOf(fingerPrintData), 0, "dfp data responsed successfully but it was error");
        }
        else
        {
            // Reached for null and for any other DfpResult subtype, such as CloudConfigData.
            if (ipListCallback.callback != null)
            {
                ipListCallback.callback.onFailed("Unknown error");
            }
            FingerPrintUtils.reportError(ipListCallback.context, null, 0, "dfp data responsed successfully but it was null");
        }
    }

    @Override
    public void onErrorResponse(Exception e)
    {
        if (ipListCallback.callback != null)
        {
            // e must be non-null here; its message is passed on unchanged and may itself be null.
            ipListCallback.callback.onFailed(e.getMessage());
        }
        Logger2.log("Finger:RequestDFP---->", "HttpException e : ", e, "; message : ", e.getMessage());
        FingerPrintUtils.reportError(ipListCallback.context, null, 0, "dfp data responsed failed:" + e.getMessage());
    }
}
