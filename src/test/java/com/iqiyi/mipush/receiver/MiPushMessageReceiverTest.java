/*
 * Hands Xiaomi deliveries straight to MiPushMessageReceiver.onReceive and checks the app-level
 * push broadcasts it sends, filtered by action prefix. Arrived, pass-through and clicked
 * deliveries map to three actions in order, each with the raw content as "msg". A message whose id
 * was saved in MessageFilterManager produces no broadcast. A new id beginning with "$$$" is still
 * passed on after a different id has been saved.
 */
package com.iqiyi.mipush.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.commom.KPush;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.filter.MessageFilterManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import host.HostRunner;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A Xiaomi push delivery, handed to the app's receiver as the vendor's service does, becomes the
 * app's own push broadcast: an arrived notification and a pass-through message with their content,
 * a click as the notification click; a message the app already handled is not passed on again.
 */
@RunWith(HostRunner.class)
public class MiPushMessageReceiverTest {

    /** Push rests on the IM SDK's configuration (the device's unique id), which the app sets first. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A minimal SDK configuration: only the unique id and the process name.
        HCSDK.init(app, new HCConfig().setUniqueId("device-mi").setProcessName(app.getPackageName()));
    }

    /** The app's push broadcasts sent so far. */
    private static List<Intent> pushBroadcasts(Application app) {
        // Skips intents that have no action; the prefix matches both PUSH_MSG and its
        // .notification_* variants.
        return Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction() != null && i.getAction().startsWith("com.iqiyi.pushsdk.PUSH_MSG"))
                .collect(Collectors.toList());
    }

    /**
     * Builds an intent that carries the delivery kind and a MiPushMessage whose content is the raw
     * string, which is later compared with the "msg" extra.
     */
    private static Intent delivery(String kind, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("kind", kind).putExtra("message", message);
    }

    @Test
    public void vendorDeliveriesBecomeTheAppsPushBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();
        String arrived = "{\"id\":\"7001\",\"fc\":\"comic\",\"title\":\"New chapter\"}";
        String passThrough = "{\"id\":\"7002\",\"fc\":\"comic\",\"title\":\"Daily pick\"}";

        receiver.onReceive(app, delivery("arrived", arrived));
        receiver.onReceive(app, delivery("pass_through", passThrough));
        receiver.onReceive(app, delivery("clicked", arrived));

        List<Intent> sent = pushBroadcasts(app);
        // Three deliveries give exactly three broadcasts, in the order they were sent.
        assertEquals(3, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived", sent.get(0).getAction());
        assertEquals(arrived, sent.get(0).getStringExtra("msg"));
        // The type extra is MI_PUSH's value as a string.
        assertEquals(String.valueOf(PushType.MI_PUSH.value()), sent.get(0).getStringExtra("type"));
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", sent.get(1).getAction());
        assertEquals(passThrough, sent.get(1).getStringExtra("msg"));
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", sent.get(2).getAction());
    }

    @Test
    public void aMessageAlreadyHandledIsNotPassedOnAgain() {
        Application app = RuntimeEnvironment.getApplication();
        String content = "{\"id\":\"7003\",\"fc\":\"comic\",\"title\":\"Again\"}";
        // KPush is initialised before any message is parsed or id is saved.
        KPush.INSTANCE.init(app, null);
        // The id is taken by parsing the same content as a Xiaomi notification; it must be
        // non-empty for saving it to mean anything.
        String id = PushTypeUtils.INSTANCE.parseMessage(content, PushType.MI_PUSH,
                DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION).getMessageId();
        assertTrue(id != null && !id.isEmpty());
        MessageFilterManager.getInstance().saveMessageId(app, id);

        new MiPushMessageReceiver().onReceive(app, delivery("arrived", content));

        // The saved id makes the receiver drop the delivery, so no push broadcast is sent.
        assertTrue(pushBroadcasts(app).isEmpty());
    }

    @Test
    public void aNewMessageWhoseIdStartsWithTheSeparatorIsPassedOn() {
        Application app = RuntimeEnvironment.getApplication();
        String earlier = "{\"id\":\"7004\",\"fc\":\"comic\",\"title\":\"Earlier\"}";
        String content = "{\"id\":\"$$$7005\",\"fc\":\"comic\",\"title\":\"Fresh\"}";
        KPush.INSTANCE.init(app, null);
        // Saving a different id first means the filter store is not empty when the "$$$"-prefixed
        // id arrives.
        MessageFilterManager.getInstance().saveMessageId(app, PushTypeUtils.INSTANCE.parseMessage(earlier,
                PushType.MI_PUSH, DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION).getMessageId());

        new MiPushMessageReceiver().onReceive(app, delivery("arrived", content));

        List<Intent> sent = pushBroadcasts(app);
        // Exactly one broadcast is sent, so the new id is not treated as already handled.
        assertEquals(1, sent.size());
        assertEquals(content, sent.get(0).getStringExtra("msg"));
    }
}
