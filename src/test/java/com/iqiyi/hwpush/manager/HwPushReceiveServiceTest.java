package com.iqiyi.hwpush.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import host.HostRunner;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A message the Huawei push core hands the app's HMS service is parsed and passed on to the push
 * receivers as the app's own broadcast: pass-through data as a push message, a notification as its
 * click; an empty message passes nothing on.
 */
@RunWith(HostRunner.class)
public class HwPushReceiveServiceTest {

    @Test
    public void vendorMessagesBecomeTheAppsPushBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier launch kept the device's id; the Application sets the IM SDK up with it (the
        // service starts KPush on it)
        PqdStore.savePqd(app);
        HrnIMSDKHelper.initIMSDK(app);
        HwPushReceiveService service = Robolectric.buildService(HwPushReceiveService.class).create().get();

        String data = "{\"id\":\"9001\",\"fc\":\"comic\",\"t\":1700000000,\"g\":1,\"title\":\"New chapter\"}";
        service.onMessageReceived(new RemoteMessage(data, null));
        service.onMessageReceived(new RemoteMessage("", new RemoteMessage.Notification("Update", "[{\"id\":\"9002\"}]")));
        service.onMessageReceived(new RemoteMessage("", null));

        // the app's push broadcasts (the IM SDK's own sync broadcasts aside)
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().startsWith("com.iqiyi.pushsdk.")).collect(Collectors.toList());
        assertEquals(2, sent.size());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG", sent.get(0).getAction());
        assertEquals(data, sent.get(0).getStringExtra("msg"));
        assertEquals("2", sent.get(0).getStringExtra("type"));
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals("com.iqiyi.pushsdk.PUSH_MSG.notification_click", sent.get(1).getAction());
        assertEquals("[{\"id\":\"9002\"}]", sent.get(1).getStringExtra("msg"));
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "".equals(i.getStringExtra("msg"))));
    }
}
