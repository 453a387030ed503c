package com.iqiyi.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The push receiver takes the app's IM push broadcast: instant or high-priority messages always
 * reach onIMPush; of the late low-priority (compensation) ones only the first three do.
 */
@RunWith(HostRunner.class)
public class UniPushMessageReceiverTest {

    private static final List<String> delivered = new ArrayList<>();

    /** The app's receiver is this receiver with its IM push callback. */
    public static class AppPushReceiver extends UniPushMessageReceiver {
        @Override
        public void onIMPush(android.content.Context context, int appId, String message, long msgId) {
            delivered.add(msgId + ":" + message);
        }
    }

    private static Intent imPush(long msgId, boolean instance, boolean highPriority) {
        return new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG")
                .putExtra("msg", "{\"message\":{\"id\":\"10000020" + msgId + "\"}}")
                .putExtra("type", "3")
                .putExtra("im_push_appid", 5)
                .putExtra("im_push_msgid", msgId)
                .putExtra("is_instance", instance)
                .putExtra("high_priority", highPriority);
    }

    @Test
    public void lateLowPriorityMessagesStopAfterThree() {
        Application app = RuntimeEnvironment.getApplication();
        UniPushMessageReceiver.compensationCount = 0;
        delivered.clear();
        AppPushReceiver receiver = new AppPushReceiver();

        receiver.onReceive(app, imPush(1, true, false));
        for (long id = 2; id <= 6; id++) {
            receiver.onReceive(app, imPush(id, false, false));
        }
        receiver.onReceive(app, imPush(7, false, true));
        ShadowLooper.idleMainLooper();

        assertEquals(3, UniPushMessageReceiver.compensationCount);
        assertEquals(5, delivered.size());
        assertTrue(delivered.get(0).startsWith("1:"));
        assertTrue(delivered.get(3).startsWith("4:"));
        assertTrue(delivered.get(4).startsWith("7:"));
    }
}
