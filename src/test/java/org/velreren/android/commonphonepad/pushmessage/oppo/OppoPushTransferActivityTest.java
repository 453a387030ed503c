/*
 * Drives the other vendor's notification-click transfer activity under Robolectric, using the same
 * open and clicks helpers as the list-based screen. Here the extra is the message itself, not a
 * list. A non-empty string is forwarded unchanged as msg with type "6" to the app's own package.
 * An empty string sends no broadcast at all. In both cases the activity is finishing once onCreate
 * returns.
 */
package org.velreren.android.commonphonepad.pushmessage.oppo;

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

/** An OPPO notification click opens the transfer screen, which hands the message on as the app's click broadcast. */
@RunWith(HostRunner.class)
public class OppoPushTransferActivityTest {

    private static final String CLICK = "com.iqiyi.pushsdk.PUSH_MSG.notification_click";

    private static OppoPushTransferActivity open(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OppoPushTransferActivity.class);
        if (extra != null) {
            intent.putExtra("PUSH_MSG_EXTRA", extra);
        }
        // Only create() is run, so the broadcast and finish() are expected within onCreate.
        return Robolectric.buildActivity(OppoPushTransferActivity.class, intent).create().get();
    }

    private static List<Intent> clicks() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Every recorded broadcast since the application started is in this list, so only click
        // actions are kept.
        sent.removeIf(i -> !CLICK.equals(i.getAction()));
        return sent;
    }

    @Test
    public void aClickIsHandedOnAsTheAppsOwnBroadcastAndTheScreenCloses() throws Exception {
        // the vendor's push service, another app, starts the screen on the click: it must be exported
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, OppoPushTransferActivity.class), 0).exported);
        // The extra is the message text as is; no list unwrapping happens on this screen.
        OppoPushTransferActivity activity = open("{\"id\":\"m1\"}");

        List<Intent> sent = clicks();
        assertEquals(1, sent.size());
        assertEquals("{\"id\":\"m1\"}", sent.get(0).getStringExtra("msg"));
        // The type value "6" marks this screen's clicks, where the list-based screen sends "2".
        assertEquals("6", sent.get(0).getStringExtra("type"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get(0).getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClickWithoutAMessageSendsNothing() {
        // An empty extra counts as no message, so no click is sent.
        OppoPushTransferActivity activity = open("");

        assertEquals(0, clicks().size());
        assertTrue(activity.isFinishing());
    }
}
