/*
 * Logs whether sending the patch result succeeded or failed under the Flutter_PatchReporter tag,
 * and does nothing else with the response or exception.
 */
package com.velreren.flutter.patch;

import com.velreren.flutter.FlutterLog;
import com.velreren.net.adapter.INetworkCallback;

final class PatchReporter$1 implements INetworkCallback<String> {
    @Override // com.velreren.net.adapter.INetworkCallback
    public void onErrorResponse(Exception e) {
        FlutterLog.info("Flutter_PatchReporter", "send patch result fail");
    }

    @Override // com.velreren.net.adapter.INetworkCallback
    public void onResponse(String response) {
        FlutterLog.info("Flutter_PatchReporter", "send patch result success");
    }
}
