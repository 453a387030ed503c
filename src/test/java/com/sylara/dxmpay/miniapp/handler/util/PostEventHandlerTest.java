/*
 * Passes JSON to PostEventHandler.handle with a null activity and null views. Each test checks
 * that the event reaches a listener on the SDK's EventBus as a Bundle of key and value, and that
 * the page's callback gets a code/msg reply. Delivery runs on the main looper, so each test idles
 * it before asserting. tearDown unregisters the listener in case a test left it on the bus.
 */
package com.sylara.dxmpay.miniapp.handler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;
import com.sylara.dxmpay.util.eventbus.EventBus;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A wallet mini-app page posts an event (a pay result, say) to the SDK through postEvent. */
@RunWith(HostRunner.class)
public class PostEventHandlerTest {

    /** Listens as the wallet pay helper's result listener does. */
    public static class Listener {
        final List<String> received = new ArrayList<>();

        /**
         * The bus calls this with the posted Bundle. It records "key=value" and leaves the bus
         * once it sees pay_result, so it hears at most one pay result.
         */
        public void onEventMainThread(Bundle event) {
            received.add(event.getString("key") + "=" + event.getString("value"));
            if ("pay_result".equals(event.getString("key"))) {
                EventBus.getInstance().unregister(this);
            }
        }
    }

    /**
     * Registered inside each test rather than in a setup method; tearDown removes it either way.
     */
    private final Listener listener = new Listener();
    private final List<String> answers = new ArrayList<>();
    private final CallBackFunction page = new CallBackFunction() {
        @Override
        public void onCallBack(String data) {
            answers.add(data);
        }
    };

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(listener);
    }

    @Test
    public void anEventReachesTheListenerOnTheMainThreadAndThePageHearsOk() throws Exception {
        EventBus.getInstance().register(listener);

        // eventValue is itself a JSON string, and the Bundle carries it as text, so the listener
        // records pay_result={"stateCode":2}.
        new PostEventHandler().handle(null, null, null, "postEvent",
                "{\"eventKey\":\"pay_result\",\"eventValue\":\"{\\\"stateCode\\\":2}\"}", page);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listener.received.size());
        assertEquals("pay_result={\"stateCode\":2}", listener.received.get(0));
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(0, answer.getInt("code"));
        assertEquals("ok", answer.getString("msg"));

        // The listener left the bus on the pay result; a second result is not delivered.
        new PostEventHandler().handle(null, null, null, "postEvent", "{\"eventKey\":\"pay_result\"}", page);
        // This post has no eventValue. It is not delivered, because the listener unregistered
        // itself during the first delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.received.size());
    }

    @Test
    public void anEventWithoutAKeyIsRefused() throws Exception {
        EventBus.getInstance().register(listener);

        // Without eventKey, or with text that is not JSON, the handler answers 10002 and posts
        // nothing.
        new PostEventHandler().handle(null, null, null, "postEvent", "{\"eventValue\":\"x\"}", page);
        new PostEventHandler().handle(null, null, null, "postEvent", "not json", page);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.received.isEmpty());
        assertEquals(10002, new JSONObject(answers.get(0)).getInt("code"));
        assertEquals(10002, new JSONObject(answers.get(1)).getInt("code"));
    }
}
