package com.iqiyi.acg.videocomponent.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.communitycomponent.tag.FeedTagDetailActivity;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;

/**
 * What the video screens' tests share: the app's init that the screens come up over, and the
 * March call ("COMIC_VIDEO_COMPONENT" ACTION_PLAY) by which the app's router opens them.
 */
public abstract class VideoScreenTestBase {
    private boolean registeredBefore;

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
        // the sign-in module, as the app registers it at start (the screens' pingbacks ask it); the
        // app's start has registered it before when it ran in this process
        org.velreren.video.module.icommunication.ModuleManager.getInstance().setIsHostProcess(true);
        registeredBefore = (Object) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                == PassportModule.get();
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", PassportModule.get());
    }

    @After
    public void tearDown() {
        if (!registeredBefore) {
            org.velreren.video.module.icommunication.ModuleManager.getInstance().unregisterModule("passport");
        }
        // the player init's request adapter sends through this test's network set-up: the player's
        // requests go back to their own sender for the tests after this one
        org.teldetix.video.request.manager.PlayerRequestManager.setRequestAdapter(null);
    }

    /** Asks the video component to play with these extras; returns the screen intent it started. */
    static Intent play(Bundle params) {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        params.putString("ACTION", "ACTION_PLAY");
        MarchManager.RequestBuilder request = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        request.setContext(caller);
        request.putAll(params);
        request.build().execute();
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * Opens tag 901's page as the app does (FeedTagDetailActivity with feed_tag_id; the stand-in
     * community server must run) and taps its video post "Night shift" in the hot tab's list: the
     * post, or its video; returns the screen intent that the tap started.
     */
    static Intent tapTheTagsVideoPost(boolean onItsVideo) throws InterruptedException {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Intent tagPage = new Intent(RuntimeEnvironment.getApplication(), FeedTagDetailActivity.class);
        tagPage.putExtra("feed_tag_id", "901");
        Activity tag = Robolectric.buildActivity(FeedTagDetailActivity.class, tagPage).setup().get();
        FeedItemView post = null;
        for (int i = 0; i < 1200 && post == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            post = find(tag.getWindow().getDecorView(), "Night shift");
        }
        if (onItsVideo) {
            post.findViewById(com.iqiyi.commonwidget.R.id.feed_video_layout).performClick();
        } else {
            post.performClick();
        }
        return shadowOf(tag).getNextStartedActivity();
    }

    private static FeedItemView find(View view, String title) {
        if (view instanceof FeedItemView) {
            TextView shown = view.findViewById(com.iqiyi.commonwidget.R.id.feed_item_title);
            return title.contentEquals(shown.getText()) ? (FeedItemView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FeedItemView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The device on Wi-Fi (on mobile data the player waits for the user's consent) and the player
     * as the app's init leaves it: the big core's libraries count as loaded (the player runs the
     * native core stand-in), the device's ids and a signed-out user registered with the player.
     */
    static void onWifiWithThePlayersCore() {
        withThePlayersCore();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The player as the app's init leaves it (as above), on the device's network as it is. */
    static void withThePlayersCore() {
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "1";
        DeviceInfoHelper.setDeviceInfo(empty(DeviceIdAdapter.class));
        PlayerPassportUtils.setPassportWrapper(empty(IPassportAdapter.class));
    }

    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class) {
                return 0;
            }
            if (r == long.class) {
                return 0L;
            }
            return r == String.class ? "" : null;
        });
    }
}
