/*
 * Receives the reply to NegotiateTask's channel request and hands a channel code and dual-channel
 * flag to the task's LogConfig. On a response these are the server's values, and on a network
 * failure they are defaultPushApp with single channel; nothing happens when the task has no
 * callback.
 */
package com.iqiyi.pushsdk;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.iqiyi.pushsdk.log2.LogConfig;

class NegotiateCallback implements Callback {

    final NegotiateTask task;

    NegotiateCallback(NegotiateTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On network failure, fall back to defaultPushApp and single channel.
        e.printStackTrace();
        LogConfig logConfig = task.callback;
        if (logConfig != null) {
            logConfig.configure(task.context, String.valueOf(task.defaultPushApp), false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String s = response.body().string();
        // The HTTP status is not checked; a body without a parsable data.push_app falls back to
        // defaultPushApp, and dual channel falls back to false.
        int result = PushSdkUtils.parsePushApp(s, task.defaultPushApp);
        boolean dualChannel = PushSdkUtils.parseDualChannel(s);

        Log.i("PushSdkUtils", "negotiatePushApp, response push app is: " + result + ", response dual channel is: " + dualChannel);
        LogConfig logConfig = task.callback;
        if (logConfig != null) {
            logConfig.configure(task.context, String.valueOf(result), dualChannel);
        }
    }
}
