package com.iqiyi.acg.smallvideo;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.providers.video.SmallVideoFeedManager;

import host.HostRunner;
import host.SignedInUser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.CommunityServer;

/**
 * The short video screen (SmallVideoActivity), as a feed's video row opens it (tvId of a video of
 * the short video list SmallVideoFeedManager holds): the pager starts at that video and its page
 * shows the video's title and uploader; a shared link (fromShare) opens just the shared video.
 */
@RunWith(HostRunner.class)
public class SmallVideoActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the player's settings, as the app's player init (BasePlayerApp) sets them; the big core's
        // libraries count as loaded: the player runs the native core stand-in
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "1";
        // the avatars are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    private static SmallVideoActivity open(Intent intent) {
        SmallVideoActivity activity = Robolectric.buildActivity(SmallVideoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The introduction texts of the pages the pager has made, in page order. */
    private static List<String> shown(SmallVideoActivity activity) {
        SmallVideoViewPager pager = activity.findViewById(R.id.vvp_back_play);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView intro = pager.getChildAt(i).findViewById(R.id.viewIntroduce);
            TextView name = pager.getChildAt(i).findViewById(R.id.viewName);
            if (intro != null) {
                texts.add(intro.getText() + " by " + (name == null ? "" : name.getText()));
            }
        }
        return texts;
    }

    @Test
    public void aVideoOfTheListOpensAtItsPage() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            // the feed's video rows fill the list first (hottest first)
            List<SmallVideoBean.FeedsBean> loaded = new ArrayList<>();
            SmallVideoFeedManager.getInstance().loadFeeds(new SmallVideoFeedManager.FeedCallback() {
                @Override
                public void onFeedsLoaded(List<SmallVideoBean.FeedsBean> feeds) {
                    loaded.addAll(feeds);
                }

                @Override
                public void onError(Throwable e) {
                }
            }, true);
            waitFor(() -> loaded.size() == 3);
            assertEquals(3, loaded.size());
            assertEquals(6102, loaded.get(0).getId());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoActivity.class);
            intent.putExtra("tvId", "6101");
            SmallVideoActivity activity = open(intent);
            SmallVideoViewPager pager = activity.findViewById(R.id.vvp_back_play);
            assertEquals(1, pager.getCurrentItem());
            waitFor(() -> shown(activity).contains("Lighthouse timelapse by Mei"));
            assertEquals(true, shown(activity).contains("Lighthouse timelapse by Mei"));
            assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSharedLinkOpensJustThatVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoActivity.class);
        intent.putExtra("tvId", "6103");
        intent.putExtra("title", "Diner at closing time");
        intent.putExtra("fromShare", true);
        SmallVideoActivity activity = open(intent);
        SmallVideoViewPager pager = activity.findViewById(R.id.vvp_back_play);
        assertNotNull(pager.getAdapter());
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(() -> !shown(activity).isEmpty());
        assertEquals("Diner at closing time by ", shown(activity).get(0));
    }
}
