/*
 * Drives the notification-click transfer activity under Robolectric. open builds an intent with an
 * optional PUSH_MSG_EXTRA string and runs only onCreate, and clicks keeps just the recorded
 * broadcasts with the click action. The extra is a JSON list of items. Only the last item's
 * content is forwarded as msg with type "2", addressed to the app's own package. Content that is
 * missing or cannot be parsed forwards an empty msg, and the screen finishes in every case.
 */
package org.velreren.android.commonphonepad.pushmessage.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import host.HostRunner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A Huawei notification click opens the transfer screen, which hands the message on as the app's click broadcast. */
@RunWith(HostRunner.class)
public class HWPushTransferActivityTest {

    /**
     * This is the click action the activity broadcasts; any other broadcasts the app sends during
     * a test are ignored.
     */
    private static final String CLICK = "com.iqiyi.pushsdk.PUSH_MSG.notification_click";

    private static HWPushTransferActivity open(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWPushTransferActivity.class);
        if (extra != null) {
            intent.putExtra("PUSH_MSG_EXTRA", extra);
        }
        // Only create() is run, so the hand-off and finish() must both happen inside onCreate.
        return Robolectric.buildActivity(HWPushTransferActivity.class, intent).create().get();
    }

    private static List<Intent> clicks() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The recorded list holds every broadcast since the application started, so everything
        // that is not a click is dropped before counting.
        sent.removeIf(i -> !CLICK.equals(i.getAction()));
        return sent;
    }

    @Test
    public void theLastItemsContentIsHandedOnAsTheAppsOwnBroadcastAndTheScreenCloses() throws Exception {
        // the vendor's push service, another app, starts the screen on the click: it must be exported
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, HWPushTransferActivity.class), 0).exported);
        HWPushTransferActivity activity = open(
                "[{\"content\":\"{\\\"id\\\":\\\"old\\\"}\"},{\"content\":\"{\\\"id\\\":\\\"m1\\\"}\"}]");

        List<Intent> sent = clicks();
        assertEquals(1, sent.size());
        // The content field's value is itself the JSON text {"id":"m1"}, unescaped once.
        assertEquals("{\"id\":\"m1\"}", sent.get(0).getStringExtra("msg"));
        assertEquals("2", sent.get(0).getStringExtra("type"));
        // An explicit package keeps the click broadcast inside this app.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get(0).getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLastItemWithoutContentOrAnExtraThatIsNoListHandsOnAnEmptyMessage() {
        open("[{\"content\":\"{\\\"id\\\":\\\"m1\\\"}\"},{\"content\":null}]");
        open("not a list");

        List<Intent> sent = clicks();
        // Each of the two opens above sends one click, in order, so there are two entries.
        assertEquals(2, sent.size());
        assertEquals("", sent.get(0).getStringExtra("msg"));
        assertEquals("", sent.get(1).getStringExtra("msg"));
    }

    @Test
    public void aClickWithoutTheExtraSendsNothing() {
        // Without any extra nothing is broadcast, unlike an unparseable extra, which still sends
        // an empty msg.
        HWPushTransferActivity activity = open(null);

        assertEquals(0, clicks().size());
        assertTrue(activity.isFinishing());
    }
}
