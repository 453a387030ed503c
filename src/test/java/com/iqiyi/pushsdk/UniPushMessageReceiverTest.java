package com.iqiyi.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.acg.biz.cartoon.activity.TriggerActivity;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import com.iqiyi.hwpush.manager.HwPushReceiveService;

import host.HostRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's push receiver (the manifest's, ACGPushMessageReceiver) takes the push SDK's broadcasts:
 * a message that arrives is shown as a notification with its title and text, and a tap on it opens
 * the page its loc names through the app's link screen. Of the app's IM pushes, instant or
 * high-priority messages are always shown; of the late low-priority (compensation) ones only the
 * first three are.
 */
@RunWith(HostRunner.class)
public class UniPushMessageReceiverTest {

    private static List<Notification> shown(Application app) {
        return Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent imPush(long msgId, boolean instance, boolean highPriority) {
        return new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("msg", "{\"message\":{\"id\":\"10000020" + msgId + "\",\"title\":\"Update " + msgId + "\"}}")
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

        app.sendBroadcast(imPush(1, true, false));
        for (long id = 2; id <= 6; id++) {
            app.sendBroadcast(imPush(id, false, false));
        }
        app.sendBroadcast(imPush(7, false, true));
        ShadowLooper.idleMainLooper();

        assertEquals(3, UniPushMessageReceiver.compensationCount);
        List<Notification> shown = shown(app);
        assertEquals(5, shown.size());
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (Notification notification : shown) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Update 1", "Update 2", "Update 3", "Update 4", "Update 7")), titles);
    }

    @Test
    public void aVendorsMessageIsShownAndATapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier launch kept the device's id; the Application sets the IM SDK up with it (the
        // vendor's service starts KPush on it)
        PqdStore.savePqd(app);
        HrnIMSDKHelper.initIMSDK(app);
        String message = "{\"message\":{\"id\":7700123,\"title\":\"Chapter out\",\"content\":\"Chapter 12 is out\"},"
                + "\"loc\":\"comic://trigger?target=comic_detail&comicId=1010070\"}";
        Robolectric.buildService(HwPushReceiveService.class).create().get().onMessageReceived(new RemoteMessage(message, null));
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shown(app);
        assertEquals(1, shown.size());
        assertEquals("Chapter out", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chapter 12 is out", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent link = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(TriggerActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("comic://trigger?target=comic_detail&comicId=1010070", link.getDataString());

        // the link screen opens the comic's detail page (over the main screen)
        Robolectric.buildActivity(TriggerActivity.class, link).setup();
        ShadowLooper.idleMainLooper();
        Intent page = null;
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("PComicDetailActivity")) {
                page = next;
            }
        }
        assertNotNull(page);
        assertEquals("1010070", page.getStringExtra("EXTRA_COMIC_ID"));
    }
}
