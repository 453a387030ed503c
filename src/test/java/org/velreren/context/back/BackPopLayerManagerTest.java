package org.velreren.context.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import host.HostRunner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.adapter.ContextProviderMgr;
import org.velreren.context.adapter.DefaultContextProvider;

/**
 * A launch from a third-party app (its source id) picks that app's entry of the back-layer
 * config, which says what the layer shows, its close button among them.
 */
@RunWith(HostRunner.class)
public class BackPopLayerManagerTest {

    @Test
    public void anEntryThatAsksForTheCloseButtonShowsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextProviderMgr.setContextProvider(new DefaultContextProvider());
        // the built-in config's "返回vivo" entry has "show_close":"1"
        BackPopLayerManager.getInstance().setSourceId(context, "m16vpomd");
        // jobs run one after another, so this one ends after the config has loaded
        CountDownLatch loaded = new CountDownLatch(1);
        ContextProviderMgr.postJob(loaded::countDown, "test");
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        BackPopupInfo info = BackPopLayerManager.getInstance().getBackPopupInfo();
        assertEquals("返回vivo", info.mContent);
        assertTrue(info.mShowClose);
    }
}
