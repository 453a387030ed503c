package com.iqiyi.pushsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.iqiyi.hcim.service.IMService;
import com.iqiyi.pushsdk.huawei.HWPushMessageReceiver;
import com.iqiyi.pushsdk.xiaomi.XiaoMiPushMessageReceiver;

import host.HostRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The push SDK's older vendor receivers, declared as the app declares them (no filter: reached
 * only by name): a vendor message sent to either is taken by the declared receiver and dropped;
 * nothing is handed on to the app's push receivers and they start no service (the vendors'
 * messages go through mipush's MiPushMessageReceiver and hwpush's HwPushReceiveService).
 */
@RunWith(HostRunner.class)
public class VendorPushMessageReceiversTest {

    private static void assertDropped(Application app, Class<?> receiver, Intent message) throws Exception {
        ComponentName name = new ComponentName(app, receiver);
        ActivityInfo declared = app.getPackageManager().getReceiverInfo(name, 0);
        assertEquals(receiver.getName(), declared.name);

        ShadowApplication shadow = Shadows.shadowOf(app);
        shadow.clearStartedServices();
        int before = shadow.getBroadcastIntents().size();
        app.sendBroadcast(message.setComponent(name));
        ShadowLooper.idleMainLooper();

        List<Intent> sent = shadow.getBroadcastIntents();
        assertEquals(before + 1, sent.size());
        assertEquals(name, sent.get(sent.size() - 1).getComponent());
        // the app's own start brings the IM client up from HCSDK's pool thread, whenever that
        // thread gets to it: its IMService start is not the receivers'
        for (Intent started; (started = shadow.getNextStartedService()) != null; ) {
            assertEquals(IMService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void vendorMessagesSentToTheOldReceiversAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertDropped(app, XiaoMiPushMessageReceiver.class,
                new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message_type", 1)
                        .putExtra("key_message", "{\"title\":\"new chapter\"}"));
        assertDropped(app, HWPushMessageReceiver.class,
                new Intent("com.huawei.android.push.intent.RECEIVE")
                        .putExtra("msg_data", "{\"title\":\"new chapter\"}".getBytes("UTF-8")));
    }
}
