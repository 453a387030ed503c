package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import com.iqiyi.acg.videocomponent.R;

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
 * The video screen the app's router opens for a video id: March "COMIC_VIDEO_COMPONENT"
 * ACTION_PLAY with a QIPU_ID and no origin starts NormalVideoActivity with that id; the screen
 * comes up over the component's player init and shows the album's detail from the stand-in content
 * server.
 */
@RunWith(HostRunner.class)
public class NormalVideoActivityTest {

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
    public void theRouterOpensTheVideoScreenForAVideoId() throws Exception {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_PLAY");
        params.putString("QIPU_ID", "200");
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        request.setContext(caller);
        request.putAll(params);
        request.build().execute();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NormalVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("200", intent.getStringExtra("QIPU_ID"));
        assertEquals(0, intent.getIntExtra("SEEK", -1));

        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            NormalVideoActivity screen = Robolectric.buildActivity(NormalVideoActivity.class, intent).setup().get();
            assertEquals("200", screen.qipuId);
            // the album's detail from the stand-in content server: its title on the screen
            TextView title = screen.findViewById(R.id.tv_animation_title);
            for (int i = 0; i < 100 && !"Harbor Lights (animated)".equals(String.valueOf(title.getText())); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Harbor Lights (animated)", title.getText().toString());
        } finally {
            server.stop();
        }
    }
}
