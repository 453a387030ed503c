package org.velreren.video.v2.sp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The backup store: one properties file per store name under the app's files/.config.
 */
@RunWith(HostRunner.class)
public class PropertiesImplTest {

    @Test
    public void theFirstValueOnAFreshInstallIsKeptInTheFile() {
        Context context = RuntimeEnvironment.getApplication();
        new PropertiesImpl().putString(context, "iqid_v2", "cloud_iqid", "abc");
        // a new store (as after a restart) reads the file
        assertEquals("abc", new PropertiesImpl().getString(context, "iqid_v2", "cloud_iqid", ""));
    }
}
