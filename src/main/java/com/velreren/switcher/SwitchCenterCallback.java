/*
 * Passes a successful string response straight to SwitchResponseHandler.handleResponse; a failure
 * is only written to the debug log under the SwitchCenter tag, with the exception's message.
 */
package com.velreren.switcher;

import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.corejar.debug.DebugLog;

final class SwitchCenterCallback implements INetworkCallback<String> {

    @Override
    public void onResponse(String response) {
        SwitchResponseHandler.handleResponse(response);
    }

    @Override
    public void onErrorResponse(Exception exception) {
        DebugLog.log("SwitchCenter", "request failed:" + exception.getMessage());
    }
}
