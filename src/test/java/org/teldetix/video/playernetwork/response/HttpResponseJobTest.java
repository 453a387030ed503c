/*
 * Builds an HttpResponseJob from a builder that takes a success flag, a code and a body, plus a
 * callback and an optional parser. Each test runs the job directly and records callback calls as
 * strings in heard. Delivery is posted to the main looper unless
 * setPerformCallbackInWorkThread(true) is set, so those tests drain the looper with
 * ShadowLooper.idleMainLooper before checking.
 */
package org.teldetix.video.playernetwork.response;

import static org.junit.Assert.assertEquals;

import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

/** A received player HTTP result is handed to its callback as a job, parsed, on the UI thread. */
@RunWith(HostRunner.class)
public class HttpResponseJobTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    private final IPlayerRequestCallBack<Object> callback = new IPlayerRequestCallBack<Object>() {
        @Override
        public void onSuccess(int code, Object data) {
            heard.add("ok " + code + " " + data);
        }

        @Override
        public void onFail(int code, Object data) {
            heard.add("fail " + code + " " + data);
        }
    };

    /**
     * Upper-cases a string response, which makes it visible whether the parser ran; any non-null
     * result counts as success data.
     */
    private final ResponseParser2<String> upper = new ResponseParser2<String>() {
        public String parse(String response) { return response.toUpperCase(); }
        public String parse(JSONObject response) { return response.optString("code"); }
        public String convert(byte[] response, String attributeName) { return null; }
        public boolean isSuccessData(String s) { return s != null; }
    };

    @Test
    public void successIsParsedAndDeliveredOnTheUiThread() {
        HttpResponseJob job = new HttpResponseJob.Builder(1000, true, 200, "a00000")
                .setCallback(callback).setParser(upper).build();
        job.run();
        assertEquals(0, heard.size()); // posted, not yet delivered
        ShadowLooper.idleMainLooper();
        // The body "a00000" arriving as "A00000" shows the parser was applied before delivery.
        assertEquals("[ok 200 A00000]", heard.toString());
    }

    @Test
    public void failureGoesToOnFailUnparsed() {
        // The work-thread flag makes run() deliver at once, so no looper drain is needed; the
        // failure body "oops" reaches onFail without going through the parser.
        HttpResponseJob job = new HttpResponseJob.Builder(1000, false, 500, "oops")
                .setCallback(callback).setParser(upper).setPerformCallbackInWorkThread(true).build();
        job.run();
        assertEquals("[fail 500 oops]", heard.toString());
    }

    @Test
    public void cancelledJobDeliversNothing() {
        HttpResponseJob job = new HttpResponseJob.Builder(1000, true, 200, "x")
                .setCallback(callback).build();
        job.run();
        // With no parser set, cancelling after run() but before the drain leaves the posted
        // delivery with nothing to call.
        job.cancel(); // before the UI thread runs the posted delivery
        ShadowLooper.idleMainLooper();
        assertEquals(0, heard.size());
    }
}
