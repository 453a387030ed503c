/*
 * Hands Intents with the vivo RECEIVE action straight to VivoPushMessageReceiver.onReceive and
 * reads the broadcasts that Robolectric's shadow application records. The first test switches
 * KPush's push types between runs, showing that a registration id becomes a TOKEN_MSG broadcast
 * only once VIVO_PUSH is selected. The second test shows that a data extra becomes a
 * notification_click broadcast to the app's own package, while an Intent without data sends
 * nothing.
 */
package com.iqiyi.vivopush.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushservice.PushType;

import host.HostRunner;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the vivo push service hands the app's receiver: a registration id goes to the app's push
 * channel as its token when vivo is one of the app's push types; a clicked notification's data
 * becomes the app's notification click, one without data is dropped.
 */
@RunWith(HostRunner.class)
public class VivoPushMessageReceiverTest {

    @Test
    public void theRegistrationIdBecomesTheTokenOfAVivoPushApp() {
        Application app = RuntimeEnvironment.getApplication();
        // KPush is set up with the application before its push types are chosen.
        KPush.INSTANCE.init(app, null);
        // With only TIGASE_PUSH selected, reg-1 is expected to produce no broadcast.
        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.TIGASE_PUSH));
        VivoPushMessageReceiver receiver = new VivoPushMessageReceiver();

        receiver.onReceive(app, new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("regId", "reg-1"));
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());

        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.VIVO_PUSH));
        receiver.onReceive(app, new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("regId", "reg-2"));
        // The recorded list holds every broadcast sent so far, so a size of 1 also confirms that
        // reg-1 sent nothing.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.iqiyi.pushsdk.TOKEN_MSG", sent.get(0).getAction());
        assertEquals("reg-2", sent.get(0).getStringExtra("msg"));
        // The type extra is the numeric value of VIVO_PUSH written as a string.
        assertEquals(String.valueOf(PushType.VIVO_PUSH.value()), sent.get(0).getStringExtra("type"));
    }

    @Test
    public void aClickedNotificationsDataBecomesTheAppsClick() {
        Application app = RuntimeEnvironment.getApplication();
        VivoPushMessageReceiver receiver = new VivoPushMessageReceiver();
        String data = "{\"id\":\"8001\",\"fc\":\"comic\"}";

        receiver.onReceive(app, new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("title", "New").putExtra("data", data));
        // No data extra here, so this Intent must be dropped.
        receiver.onReceive(app, new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("title", "Empty"));

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", sent.get(0).getAction());
        assertEquals(data, sent.get(0).getStringExtra("msg"));
        assertEquals(String.valueOf(PushType.VIVO_PUSH.value()), sent.get(0).getStringExtra("type"));
        // The broadcast targets the app's own package rather than any receiver that matches the
        // action.
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
    }
}
