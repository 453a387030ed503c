/*
 * Drives the video component through the app router as its callers do. Each test sends a request
 * for COMIC_VIDEO_COMPONENT with an ACTION key against a caller context, then checks one of two
 * things: the component's and the player's static settings, or the Intent started from that
 * caller. The component and the player keep process-wide static state, so setUp copies it and
 * tearDown writes it back, and the order the tests run in does not matter.
 */
package com.iqiyi.acg.videocomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.smallvideo.SmallVideoActivity;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.norvabex.player.mctoplayer.PumaPlayer;

import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;

/**
 * The video component as the app's router holds it (March "COMIC_VIDEO_COMPONENT", registered by
 * name in MarchManager): the app's start has it set up the player (ACTION_INIT), the oversea switch
 * limits the player core (ACTION_SET_XXX), "short_player" opens the short video screen, and
 * ACTION_PLAY picks the screen by the caller's origin; each call is answered SUCCESS.
 */
@RunWith(HostRunner.class)
public class VideoComponentModuleTest {
    /**
     * These hold the static values read in setUp and restored in tearDown; the last two are
     * private fields, reached by reflection through their names.
     */
    private boolean playerInitedBefore;
    private boolean overseaLimitBefore;
    private Context playerContextBefore;
    private IQIYIClientType clientTypeBefore;
    private Object requestAdapterBefore;
    private String coreStateBefore;

    @Before
    public void setUp() {
        // The router is set up before any call, so call() and the instanceof check below can find
        // the component by its name.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        MarchManager.init(RuntimeEnvironment.getApplication());
        playerInitedBefore = VideoComponentModule.sPlayerInited;
        overseaLimitBefore = VideoComponentModule.sOverseaLimitEnabled;
        playerContextBefore = PlayerSettings.appContext;
        clientTypeBefore = PlayerStrategy.getInstance().getIQIYIClientType();
        // A field renamed in PlayerRequestManager or PumaPlayer makes this reflective read fail in
        // setUp, before any test body runs.
        requestAdapterBefore = ReflectionHelpers.getStaticField(PlayerRequestManager.class, "sRequestAdapter");
        coreStateBefore = ReflectionHelpers.getStaticField(PumaPlayer.class, "sPlayerState");
    }

    @After
    public void tearDown() {
        VideoComponentModule.sPlayerInited = playerInitedBefore;
        VideoComponentModule.sOverseaLimitEnabled = overseaLimitBefore;
        PlayerSettings.appContext = playerContextBefore;
        // The setter takes an int, as the calls with 0 show, so the saved type goes back through
        // getValue().
        PlayerStrategy.getInstance().setIQIYIClientType(clientTypeBefore.getValue());
        ReflectionHelpers.setStaticField(PlayerRequestManager.class, "sRequestAdapter", requestAdapterBefore);
        PumaPlayer.SetMctoPlayerState(coreStateBefore);
    }

    /**
     * This sends params synchronously and returns the component's answer. The component starts
     * screens from the given context, so passing a built Activity lets shadowOf(caller) see any
     * started Intent.
     */
    private static MarchResponse call(Context context, Bundle params) {
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        request.setContext(context);
        request.putAll(params);
        return request.build().execute();
    }

    private static Bundle action(String action) {
        Bundle params = new Bundle();
        params.putString("ACTION", action);
        return params;
    }

    @Test
    public void theAppsStartSetsUpThePlayerOnce() {
        assertTrue(MarchManager.getComponentInfo("COMIC_VIDEO_COMPONENT") instanceof VideoComponentModule);
        Application app = RuntimeEnvironment.getApplication();
        // a process whose player is not set up yet
        VideoComponentModule.sPlayerInited = false;
        // With the context cleared and the type set to 0, the ANIME type and the app context
        // asserted below can come only from this init call.
        PlayerSettings.appContext = null;
        PlayerStrategy.getInstance().setIQIYIClientType(0);

        // as AppInitializer2.initComicVideo sends it, with the Application
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        request.setContext(app);
        request.putAll(action("ACTION_INIT"));
        request.build().run();

        assertTrue(VideoComponentModule.sPlayerInited);
        // the player knows the app (the comic client, id 14) and runs on its context
        assertEquals(IQIYIClientType.ANIME, PlayerStrategy.getInstance().getIQIYIClientType());
        assertSame(app, PlayerSettings.appContext);

        // a later call (the main screen sends one too) does not set it up again
        PlayerStrategy.getInstance().setIQIYIClientType(0);
        // sPlayerInited is still true from the first call, so this call answers SUCCESS but skips
        // setup: the 0 written just above still reads back as BASELINE, not ANIME.
        MarchResponse again = call(app, action("ACTION_INIT"));
        assertEquals(MarchResult.ResultType.SUCCESS, again.getResult().getType());
        assertEquals(IQIYIClientType.BASELINE, PlayerStrategy.getInstance().getIQIYIClientType());
    }

    @Test
    public void theOverseaSwitchLimitsThePlayerCoreAndStaysOn() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from an empty core state makes any write by the component show up as a
        // non-empty sPlayerState.
        VideoComponentModule.sOverseaLimitEnabled = false;
        PumaPlayer.SetMctoPlayerState("");

        Bundle off = action("ACTION_SET_XXX");
        off.putBoolean("VALUEXXX", false);
        assertEquals(MarchResult.ResultType.SUCCESS, call(caller, off).getResult().getType());
        assertEquals("", ReflectionHelpers.getStaticField(PumaPlayer.class, "sPlayerState"));

        Bundle on = action("ACTION_SET_XXX");
        on.putBoolean("VALUEXXX", true);
        assertEquals(MarchResult.ResultType.SUCCESS, call(caller, on).getResult().getType());
        assertTrue(VideoComponentModule.sOverseaLimitEnabled);
        String state = ReflectionHelpers.getStaticField(PumaPlayer.class, "sPlayerState");
        // Turning the switch on sets the module flag and writes a JSON state to the core whose
        // open_for_oversea_limit is the string "0".
        assertEquals("0", new JSONObject(state).getString("open_for_oversea_limit"));

        // switching it off later leaves the limit on
        PumaPlayer.SetMctoPlayerState("");
        // The state is emptied first, so the empty string read after this call shows the off
        // request wrote nothing, while the flag stays true.
        call(caller, off);
        assertTrue(VideoComponentModule.sOverseaLimitEnabled);
        assertEquals("", ReflectionHelpers.getStaticField(PumaPlayer.class, "sPlayerState"));
    }

    @Test
    public void shortPlayerOpensTheShortVideoScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = action("short_player");
        params.putString("tvId", "3301");
        params.putString("title", "Tide Pool");
        params.putBoolean("fromShare", true);
        MarchResponse response = call(caller, params);
        assertEquals(MarchResult.ResultType.SUCCESS, response.getResult().getType());

        // getNextStartedActivity removes the Intent it returns, so it yields the one this call
        // started, or null if none.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SmallVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3301", intent.getStringExtra("tvId"));
        assertEquals("Tide Pool", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("fromShare", false));
    }

    @Test
    public void aCommentLinkOpensTheFeedPageAtItsComments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FeedModel feed = new FeedModel();
        feed.setFeedid(9101L);
        VideoInfoBean video = new VideoInfoBean();
        video.setVideoId("2001");
        video.setPlayMode(2);
        feed.setVideoInfo(video);
        Bundle params = action("ACTION_PLAY");
        // Origin 3 with a FEED_CONTENT picks CommunityHalfVideoActivity. The id 2001 comes from
        // the feed's VideoInfoBean rather than a QIPU_ID key, SEEK 40 is copied across, and the
        // scroll-to-comment flag is set.
        params.putInt("ORIGIN_FROM", 3);
        params.putSerializable("FEED_CONTENT", feed);
        params.putInt("SEEK", 40);
        call(caller, params);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CommunityHalfVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("QIPU_ID"));
        // a vertical video (play mode 2) is type 1, whatever the caller said
        assertEquals(1, intent.getIntExtra("VIDEO_TYPE", -1));
        assertTrue(intent.getBooleanExtra("FLAG_SCROLL_TO_COMMENT", false));
        assertEquals(40, intent.getIntExtra("SEEK", -1));
        // The default of true lets this pass only if the component put LANDSCREEN false itself.
        assertFalse(intent.getBooleanExtra("LANDSCREEN", true));
    }

    @Test
    public void aFeedCallWithoutItsFeedOrAnUnknownActionOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = action("ACTION_PLAY");
        // Origin 1 expects the whole post under FEED_CONTENT; with only a QIPU_ID the call still
        // answers SUCCESS but starts nothing.
        params.putInt("ORIGIN_FROM", 1);
        params.putString("QIPU_ID", "2001");
        assertEquals(MarchResult.ResultType.SUCCESS, call(caller, params).getResult().getType());
        assertNull(shadowOf(caller).getNextStartedActivity());

        // The first getNextStartedActivity already emptied the queue, so this null refers only to
        // the unhandled action.
        Bundle unknown = action("ACTION_STOP");
        unknown.putString("QIPU_ID", "2001");
        assertEquals(MarchResult.ResultType.SUCCESS, call(caller, unknown).getResult().getType());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
