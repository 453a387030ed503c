/*
 * Checks that the main screen's first launch looks up the install's ad scene by channel and opens
 * the campaign's comic. The test starts a local community server and sets QyContext's private
 * static channel key by reflection. It clears first_launch so the main activity treats this start
 * as its first. It then polls the main looper until a started intent carries comic id 1010070. The
 * finally block resets the channel and stops the server, so later tests see neither.
 */
package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iqiyi.acg.api.SettingsStore;

import host.HostRunner;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import standin.content.CommunityServer;

/**
 * The main screen's first launch asks which ad brought the install (v1/app/ad/scene, by the app's
 * channel): an install of the summer campaign's channel opens that campaign's comic (1010070) at once.
 */
@RunWith(HostRunner.class)
public class AdSceneTest {

    @Test
    public void theFirstLaunchOfAnAdsInstallOpensTheAdsComic() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        // The channel key is a private static field with no setter here, so it is set by
        // reflection on the class (null target).
        Field channel = QyContext.class.getDeclaredField("sAppChannelKey");
        channel.setAccessible(true);
        try {
            channel.set(null, "summer_ad"); // the channel the manifest names for the campaign's package
            SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("first_launch");
            ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class).setup().get();
            Intent next = null;
            // 1200 rounds of a 50 ms sleep bound the wait at about a minute; the sleep lets the
            // background request finish, and idle() runs what it posted to the main thread.
            for (int i = 0; i < 1200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(main).getNextStartedActivity();
                // Other screens may be started first, so intents are drained until one carries the
                // campaign's comic id or none remain.
                while (next != null && !"1010070".equals(next.getStringExtra("EXTRA_COMIC_ID"))) {
                    next = shadowOf(main).getNextStartedActivity();
                }
            }
            assertNotNull("no comic opened", next);
            assertEquals("com.iqiyi.acg.comic.cdetail.PComicDetailActivity", next.getComponent().getClassName());
        } finally {
            // The field is static and shared by every test in the JVM, so it is cleared even when
            // an assertion fails.
            channel.set(null, null);
            server.stop();
        }
    }
}
