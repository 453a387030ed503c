/*
 * ApiFactory.defaultClient is swapped for a copy of the default client with an interceptor that
 * records each request URL and answers 200 with an empty body. DebugLog is forced into release
 * mode, one start-up report is posted, and its address and biz_id are checked. finally restores
 * the original client and debug flag so later tests see both unchanged.
 */
package com.iqiyi.acg.rn;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.api.ApiFactory;

import host.HostRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.debug.DebugLog;

/** A release build's React Native start-up report goes to the public stats host over HTTPS. */
@RunWith(HostRunner.class)
public class ReactPerfMoniterImplTest {
    @Test
    public void aReleaseStartUpReportGoesOverHttps() throws Exception {
        LinkedBlockingQueue<HttpUrl> sent = new LinkedBlockingQueue<>();
        OkHttpClient client = ApiFactory.getDefaultClient();
        boolean debug = DebugLog.isDebug();
        // newBuilder copies the original client's settings. The interceptor never calls
        // chain.proceed, so no request leaves the machine.
        ApiFactory.defaultClient = client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        try {
            DebugLog.setIsDebug(false);
            new ReactPerfMoniterImpl().postStartUpInfo(RuntimeEnvironment.getApplication(), true, "pure_comic", 0, "");
            // The report may be sent off the test thread, so the test waits up to 30 seconds for
            // its URL.
            HttpUrl url = sent.poll(30, TimeUnit.SECONDS);
            // query(null) strips every parameter so scheme, host and path are compared alone;
            // biz_id is checked next.
            assertEquals("https://msg.stats.example/v5/mbd/qos_rn", url.newBuilder().query(null).build().toString());
            assertEquals("pure_comic", url.queryParameter("biz_id"));
        } finally {
            ApiFactory.defaultClient = client;
            DebugLog.setIsDebug(debug);
        }
    }
}
