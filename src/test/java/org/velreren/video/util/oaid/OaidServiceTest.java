package org.velreren.video.util.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.IBinder;
import host.HostRunner;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The OAID service runs the OAID client and answers other processes through its binder; callers
 * registered with it hear what the vendor SDK said. On this machine the SDK (a stand-in) reports
 * the device as not supported, so the ids are empty.
 */
@RunWith(HostRunner.class)
public class OaidServiceTest {

    @Test
    public void boundServiceReportsWhatTheSdkAnswered() throws Exception {
        OaidService service = Robolectric.buildService(OaidService.class).create().get();
        IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), OaidService.class));
        IOaidService oaidService = IOaidService.Stub.asInterface(binder);

        final AtomicReference<OaidInfo> heard = new AtomicReference<>();
        oaidService.registerCallback(new IOpenDeviceIdCallback.Stub() {
            @Override
            public void onSupport(OaidInfo oaidInfo) {
                heard.set(oaidInfo);
            }
        });

        String oaid = oaidService.getOaid();
        for (int i = 0; i < 50 && heard.get() == null; i++) {
            Thread.sleep(100);
            oaid = oaidService.getOaid();
        }
        assertNotNull(heard.get());
        assertFalse(heard.get().isSupport);
        assertEquals("", oaid);
        assertEquals("", oaidService.getVaid());
    }
}
