package org.velreren.video.util.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The OAID service runs the OAID client and answers the app's other process through its binder:
 * the app's client (what OaidUtil asks outside the OAID process) binds it and hears what the
 * vendor SDK said. On this machine the SDK (a stand-in) reports the device as not supported, so the
 * ids are empty.
 */
@RunWith(HostRunner.class)
public class OaidServiceTest {

    @Test
    public void theAppsClientBindsTheServiceAndHearsWhatTheSdkAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, OaidService.class);
        OaidService service = Robolectric.buildService(OaidService.class, intent).create().get();
        // the system's part of a bind: the declared service's binder goes to whoever binds it
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OaidService.class), service.onBind(intent));

        OaidClient client = new OaidClient(app);
        // the first ask binds; nothing is connected yet
        assertNull(client.fetchRemoteOaidInfo(app));
        for (int i = 0; i < 600 && !client.hasCached(); i++) {
            ShadowLooper.idleMainLooper();
            client.fetchRemoteOaidInfo(app);
            Thread.sleep(100);
        }
        assertTrue(client.hasCached());
        OaidInfo heard = client.getLocalOaidInfo();
        assertFalse(heard.isSupport);
        assertEquals("", heard.oaid);
        assertEquals(OaidInfo.getSdkSign(app), heard.sdkSign);
        assertTrue(heard.timeStamp > 0);
    }
}
