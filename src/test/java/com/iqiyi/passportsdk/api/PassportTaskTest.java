/*
 * Sends one passport request through an executor under which every host fails, and counts how many
 * requests to the stats stderr endpoint go out. The failure must be reported exactly once, and the
 * report's own failure must not be reported in turn.
 */
package com.iqiyi.passportsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import host.HostRunner;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A passport request that fails is reported once as the passport's abnormal pingback; that
 * pingback failing in turn (no such host) is not reported again.
 */
@RunWith(HostRunner.class)
public class PassportTaskTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void failedRequestIsReportedOnceAndTheReportIsNot() {
        TestPassportApp.init();
        final List<String> sent = new ArrayList<>();
        // Records every URL the app sends, including the app's own start requests, so the assert
        // can count the reports among them.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                sent.add(request.getUrl());
                // every host unreachable (the app's own start requests among them); the count
                // bounds a reporting loop
                if (sent.size() < 8) {
                    request.getCallback().onErrorResponse(new UnknownHostException(request.getUrl()));
                }
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.getApplication());

        HttpRequest2<JSONObject> request = HttpRequest2.create(JSONObject.class);
        request.setMethod(0);
        request.setUrl("http://passport.vendor.example/apis/user/info.action");
        // A one-slot array, because the anonymous callback can only capture effectively final
        // locals.
        final Object[] failed = new Object[1];
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(Object error) {
                failed[0] = error;
            }
        });
        PassportManager.getSdkExtra().request(request);
        // The failure and its report run through the main looper; draining it makes both happen
        // before the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(failed[0] instanceof UnknownHostException);
        int reports = 0;
        for (String url : sent) {
            // Only URLs under the stats stderr path count as reports. When the report is among the
            // first seven sends, its own request also failed, so a count of 1 shows that failure
            // went unreported.
            if (url.startsWith("http://msg.stats.example/v5/yhy/stderr?")) {
                reports++;
            }
        }
        assertEquals(1, reports);
    }
}
