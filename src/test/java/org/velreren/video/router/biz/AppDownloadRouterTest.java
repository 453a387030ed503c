/*
 * Registers the app-download router as an extra biz handler on the activity router. It sets the
 * cloud maker setting, fakes the device's maker and brand, then starts registry JSON strings from
 * an activity. It inspects what was started, what the route callback heard, or what a bound store
 * service was asked to do. The registry builder varies only the sub id, so the tests contrast the
 * sub id the router takes with one it leaves. The router singleton keeps its handler list between
 * tests, so tearDown removes this router through reflection and clears the package from the ad
 * jump record.
 */
package org.velreren.video.router.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.velreren.baselib.vivoinstaller.IClientInterface;
import com.velreren.baselib.vivoinstaller.IServiceInterface;
import com.velreren.baselib.vivoinstaller.PackageData;
import com.velreren.baselib.vivoinstaller.SearchData;
import host.HostRunner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.router.adapp.AdAppJump;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.view.TransitionActivity;
import org.velreren.video.router.callback.IRouteCallBack;

/**
 * An app-download registry link (biz 6, the app store plugin) routed through the router with the
 * app-download router registered goes to the device maker's own store, as the maker list the
 * cloud setting names ("adinter_fc") and the ad's shelf list allow.
 */
@RunWith(HostRunner.class)
public class AppDownloadRouterTest {

    /**
     * The game's package goes into the registry, the market link and the install request. It is
     * removed from AdAppJump after each test.
     */
    private static final String PKG = "com.example.game";

    /**
     * JUnit makes a new test instance for each test, so tearDown removes exactly the router that
     * setUp added.
     */
    private final AppDownloadRouter router = new AppDownloadRouter();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().registerExtendBizRouter(router);
        // The cloud setting: store jumps on vivo devices.
        SharedPreferencesFactory.set(app, "adinter_fc", "v");
        // The build values are faked so the device appears to come from the maker that
        // "adinter_fc" and the shelf list name.
        ShadowBuild.setManufacturer("vivo");
        ShadowBuild.setBrand("vivo");
    }

    @After
    public void tearDown() throws Exception {
        // The handler list is private, so the router added in setUp is removed through reflection.
        // Without this, registrations would pile up on the singleton across tests.
        Field f = ActivityRouter.class.getDeclaredField("mBizHandlerList");
        f.setAccessible(true);
        ((List<?>) f.get(ActivityRouter.getInstance())).remove(router);
        AdAppJump.getInstance().removeApp(PKG);
    }

    private static String registry(String subId) throws Exception {
        // The extend part carries the app's name, package, download address and a '#'-separated
        // shelf list of makers. It is nested below as a JSON string, not as an object.
        JSONObject extend = new JSONObject()
                .put("appName", "Game")
                .put("appPackageName", PKG)
                .put("appDownloadUrl", "http://127.0.0.1/game.apk")
                .put("packageId", "42")
                .put("on_shelf", "vivo#oppo");
        JSONObject params = new JSONObject()
                .put("biz_sub_id", subId)
                .put("biz_params", "")
                .put("biz_extend_params", extend.toString())
                .put("biz_statistics", "block=list&rpage=home&rseat=1");
        // biz_id 6 and the sub id together form the registry id; for sub id 2 this is "6_2", as
        // the transition screen's extra shows.
        return new JSONObject().put("biz_id", "6").put("biz_plugin", "tv.pps.appstore")
                .put("biz_params", params).toString();
    }

    @Test
    public void storeLinkOpensTheMakersStore() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        // For biz 6 with sub id 0, the router starts a view intent itself, so the next started
        // activity is the store's page.
        ActivityRouter.getInstance().start(from, registry("0"));

        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The intent names the maker store's package and carries a market details link for the
        // game, so it is aimed at that one store.
        assertEquals("com.bbk.appstore", next.getPackage());
        assertEquals("market://details?id=" + PKG, next.getDataString());
    }

    @Test
    public void otherSubIdIsNotTaken() throws Exception {
        final boolean[] notFound = {false};
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        // Only notFound is read by the test, and it is set during start itself, before the next
        // line runs.
        ActivityRouter.getInstance().start(from, registry("2"), new IRouteCallBack() {
            @Override public void beforeOpen(Context context, String url) { }
            @Override public void afterOpen(Context context, String url) { }
            @Override public void notFound(Context context, String url) { notFound[0] = true; }
            @Override public void error(Context context, String url, Throwable t) { }
        });
        assertTrue(notFound[0]);
        // no route takes it: the router waits on TransitionActivity for the app's cloud routes
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), next.getComponent().getClassName());
        // The transition screen receives the registry id built from the biz id and the sub id.
        assertEquals("6_2", next.getStringExtra(TransitionActivity.PARAM_REGISTRY_ID));
    }

    @Test
    public void silentDownloadHandsTheGameToTheMakersStoreToInstall() throws Exception {
        // With silent download set, the same sub id 0 link is expected to reach the store's bound
        // service.
        SharedPreferencesFactory.set(app, "vivoSilentDownload", 1);
        final List<String> asked = new ArrayList<>();
        // Robolectric's shadow application hands this stub to a bindService aimed at the store's
        // component, so the router's calls land in the list.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.bbk.appstore", "com.bbk.appstore.openinterface.OpenRemoteService"),
                new IServiceInterface.Stub() {
                    @Override public void install(PackageData data) { asked.add("install " + data.packageName); }
                    @Override public void uninstall(PackageData data) { asked.add("uninstall " + data.packageName); }
                    @Override public void update(PackageData data) { asked.add("update " + data.packageName); }
                    // Only install, uninstall and update are recorded; the other calls do nothing
                    // and queryStatus answers 0.
                    @Override public int queryStatus(PackageData data) { return 0; }
                    @Override public void registerCallback(IClientInterface callback) { }
                    @Override public void unregisterCallback(IClientInterface callback) { }
                    @Override public void reportStatus(int status, String packageName, String errorMsg) { }
                    @Override public void search(SearchData searchData) { }
                });
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        ActivityRouter.getInstance().start(from, registry("0"));
        // The service connection is delivered through the main looper, so the looper is idled
        // before the list is checked.
        ShadowLooper.idleMainLooper();

        // Exactly one request is expected: an install of the game, with no update or uninstall.
        assertEquals(Collections.singletonList("install " + PKG), asked);
    }
}
