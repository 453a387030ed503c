/*
 * Receives the DNS IP list fetched after both direct attempts have failed and stores it. It then
 * sends one last fingerprint request through FingerPrintManager with cache use on, handing the
 * reply to BackupResponseCallback, which reads this object's fields. Failures reach the caller's
 * callback as messages.
 */
package com.velreren.security.fingerprint.dfp;

import android.content.Context;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.device.util.FingerPrintUtils;

import java.util.List;

class IpListCallback implements ResultCallback<List<String>>
{
    final FingerPrintManager manager;
    final ResultCallback callback;
    final Context context;

    IpListCallback(FingerPrintManager manager, Context context, ResultCallback callback)
    {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<String> list)
    {
        // list must be non-null. An empty list leaves the stored count and list untouched, so IPs
        // saved earlier still let the request go ahead.
        if (!list.isEmpty())
        {
            FingerPrintUtils.saveDnsIpCount(context, list.size());
            FingerPrintUtils.saveDnsIpList(context, list);
        }
        if (FingerPrintUtils.getDnsIpCount(context) <= 0)
        {
            if (callback != null)
            {
                callback.onFailed("download ip from net is null");
            }
            return;
        }
        HttpRequest<DfpResult> requestWithRetry = manager.buildDfpRequest(context, true);
        requestWithRetry.enqueue(new BackupResponseCallback(this));
    }

    @Override
    public void onFailed(List<String> error)
    {
        if (callback != null)
        {
            callback.onFailed("get remote Ip failed");
        }
        FingerPrintUtils.reportError(context, null, 0, "get remote Ip failed");
    }
}
