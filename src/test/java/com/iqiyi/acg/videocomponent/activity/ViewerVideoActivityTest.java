package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;


import host.HostRunner;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import standin.content.ContentServer;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;

/**
 * The feed's full-screen video viewer: March "COMIC_VIDEO_COMPONENT" ACTION_PLAY from the viewer
 * (ORIGIN_FROM 2) with the whole feed starts ViewerVideoActivity with the feed's video (a play mode
 * other than 2 is the normal type 0), which comes up over the component's player init.
 */
@RunWith(HostRunner.class)
public class ViewerVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // the app's databases (the screen's likes and follows, the play history)
        PureComicDataBaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the sign-in module, as the app registers it at start (the screens' pingbacks ask it)
        org.velreren.video.module.icommunication.ModuleManager.getInstance().setIsHostProcess(true);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", PassportModule.get());
    }

    @After
    public void tearDown() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().unregisterModule("passport");
    }

    @Test
    public void aFeedOpensTheViewerWithItsVideo() throws Exception {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.iqiyi.dataloader.beans.community.FeedModel feed = new com.iqiyi.dataloader.beans.community.FeedModel();
        feed.setFeedid(9101L);
        feed.setUid("u1");
        com.iqiyi.dataloader.beans.community.VideoInfoBean video = new com.iqiyi.dataloader.beans.community.VideoInfoBean();
        video.setVideoId("2001");
        video.setPlayMode(1);
        feed.setVideoInfo(video);
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_PLAY");
        params.putInt("ORIGIN_FROM", 2);
        params.putSerializable("FEED_CONTENT", feed);
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        request.setContext(caller);
        request.putAll(params);
        request.build().execute();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ViewerVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("QIPU_ID"));
        assertEquals(0, intent.getIntExtra("VIDEO_TYPE", -1));

        ViewerVideoActivity screen = Robolectric.buildActivity(ViewerVideoActivity.class, intent).setup().get();
        assertEquals("2001", screen.qipuId);
        assertEquals(9101L, screen.feed.getFeedid());
    }
}
