/*
 * Follows an update check's result through to the update dialog. openUpdateScreen feeds an
 * UpgradeItem to UpdateCheckObserver.onNext, which starts AcgUpdateActivity; that screen starts
 * the dialog host AcgDialogActivity. Both intents are read from the application's shadow and built
 * by hand before the showing dialog is taken from AcgDialogManager. Postponing stores the version
 * under "update_reject_version" in SettingsStore, and a later check for that same version starts
 * nothing. silentCheck runs AppUpdateManager.silentCheckUpdate2 against a local content server
 * after clearing cached state. init clears leftover dialog state, and reset cancels the update and
 * clears dialogs after each test.
 */
package com.iqiyi.acg.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.config.CloudConfigManager;
import host.HostRunner;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import standin.content.ContentServer;

/**
 * The update check's result as the app handles it: the update screen opens with the update dialog
 * (in the dialog host), a postponed version is remembered so that a silent check for it stays
 * quiet, and a forced update offers only its update button. The main screen's silent check asks the
 * content server's cloud config, which says whether a newer version exists.
 */
@RunWith(HostRunner.class)
public class AcgUpdateActivityTest {
    private Application app;

    /** As the Application's init does: the app context, and the config manager for every screen. */
    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        AppState.appContext = app;
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(app);
        AcgInitialManager.getInstance().init(config);
        // dialogs and a host that earlier tests (the main screen's) left: dropped, and a host comes and goes first
        AcgDialogManager.INSTANCE.clear();
        Robolectric.buildActivity(AcgDialogActivity.class).setup().destroy();
        // Emptying the started-activity queue makes the next intent read the one this test causes.
        Shadows.shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void reset() {
        // AppUpdateManager is a process-wide singleton, so each test cancels its update to keep it
        // from reaching the next test.
        AppUpdateManager.getInstance().cancelUpdate();
        AcgDialogManager.INSTANCE.clear();
    }

    /**
     * Status is used as 0 for no update, 1 for an ordinary one and 2 for a forced one. For
     * example, item("2.1.0", 1) has the title "New version 2.1.0" and a download url built from
     * that version.
     */
    private static CloudConfigBean.UpgradeItem item(String version, int status) {
        CloudConfigBean.UpgradeItem item = new CloudConfigBean.UpgradeItem();
        item.version = version;
        item.status = status;
        item.title = "New version " + version;
        item.content = "Faster reader";
        item.url = "http://localhost:8080/app/comic-" + version + ".apk";
        return item;
    }

    /** The check found an item; the screen it starts, and the dialog host that screen starts. */
    private AcgBaseDialogFragment openUpdateScreen(UpdateCheckObserver check, CloudConfigBean.UpgradeItem item,
                                                   ActivityController<?>[] screens) {
        // onNext is called directly, as the check's stream would deliver the found item.
        check.onNext(item);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the update screen was not started", started);
        assertEquals(AcgUpdateActivity.class.getName(), started.getComponent().getClassName());
        // screens[0] holds the update screen's controller and screens[1] the host's, handed back
        // to the caller through the array.
        screens[0] = Robolectric.buildActivity(AcgUpdateActivity.class, started).setup();

        Intent host = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the dialog host was not started", host);
        assertEquals(AcgDialogActivity.class.getName(), host.getComponent().getClassName());
        screens[1] = Robolectric.buildActivity(AcgDialogActivity.class, host).setup();
        // Idling lets the host show the dialog fragment before AcgDialogManager is asked for it.
        ShadowLooper.idleMainLooper();
        AcgBaseDialogFragment dialog = AcgDialogManager.INSTANCE.getShowing();
        assertTrue(dialog instanceof AcgUpdateDialogFragment);
        return dialog;
    }

    @Test
    public void postponedVersionIsRememberedAndASilentCheckForItStaysQuiet() {
        UpdateCheckObserver check = new UpdateCheckObserver(AppUpdateManager.getInstance(), true);
        ActivityController<?>[] screens = new ActivityController<?>[2];
        AcgBaseDialogFragment dialog = openUpdateScreen(check, item("2.1.0", 1), screens);

        View content = dialog.getView();
        assertEquals("New version 2.1.0", ((TextView) content.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Faster reader", ((TextView) content.findViewById(R.id.update_message)).getText().toString());
        // Status 1 shows the confirm-and-cancel row and hides the single button and the
        // forced-update image.
        assertEquals(View.VISIBLE, content.findViewById(R.id.dialog_confirm_cancel_container).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.dialog_confirm_btn_single).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.force_update_image).getVisibility());

        // Cancel is the postpone action.
        content.findViewById(R.id.dialog_cancel_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The postponed version is stored as its exact string, "2.1.0".
        assertEquals("2.1.0", SettingsStore.getInstance(app).getString("update_reject_version"));
        assertTrue(screens[0].get().isFinishing());
        // Dismissing the dialog finishes both the update screen and the dialog host.
        assertNull(AcgDialogManager.INSTANCE.getShowing());
        assertTrue(screens[1].get().isFinishing());

        // the same version found again by a silent check opens nothing
        check.onNext(item("2.1.0", 1));
        // The same version string as the stored one opens no screen, while "2.2.0" differs from it
        // and opens one.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        // a newer one does
        check.onNext(item("2.2.0", 1));
        assertNotNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOffersOnlyItsButtonAndIgnoresBack() {
        SettingsStore.getInstance(app).putString("update_reject_version", "3.0.0");
        UpdateCheckObserver check = new UpdateCheckObserver(AppUpdateManager.getInstance(), true);
        ActivityController<?>[] screens = new ActivityController<?>[2];
        // a forced update shows even for the version the user postponed
        AcgBaseDialogFragment dialog = openUpdateScreen(check, item("3.0.0", 2), screens);

        View content = dialog.getView();
        assertEquals(View.GONE, content.findViewById(R.id.dialog_confirm_cancel_container).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.dialog_confirm_btn_single).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.force_update_image).getVisibility());
        // Both flags are checked, and then a real back press is sent to confirm them. A press
        // needs both the key-down and the key-up, because a Dialog acts on back at key-up.
        assertFalse(dialog.isCancelable());
        assertTrue(dialog.isBackDisabled());

        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // After back, the dialog is still showing, it is still the manager's current dialog, and
        // the update screen is not finishing.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(dialog, AcgDialogManager.INSTANCE.getShowing());
        assertFalse(screens[0].get().isFinishing());
    }

    /** The main screen's silent check (silentCheckUpdate2) against a content server; what it started. */
    private Intent silentCheck(ContentServer server) throws Exception {
        server.startLocal();
        try {
            // CloudConfigManager keeps its singleton in a static field named "instance". Clearing
            // it by reflection forces a new instance, so config from an earlier test is not
            // reused.
            Field cached = CloudConfigManager.class.getDeclaredField("instance");
            cached.setAccessible(true);
            cached.set(null, null);
            AppUpdateManager manager = AppUpdateManager.getInstance();
            manager.cancelUpdate();
            // cloudConfig is nulled so the loop below can tell when the check has stored a new
            // one.
            manager.cloudConfig = null;
            manager.silentCheckUpdate2();
            for (int i = 0; i < 1200 && manager.cloudConfig == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertNotNull("no cloud config came", manager.cloudConfig);
            // the check runs off the main thread: a newer version's screen is waited for, none for 200 ms
            boolean newer = manager.cloudConfig.upgrade != null && manager.cloudConfig.upgrade.status != 0;
            Intent started = null;
            // The two limits work out to 4 × 50 ms = 200 ms when no newer version is expected, and
            // 1200 × 50 ms, about a minute, when one is.
            for (int i = 0; i < (newer ? 1200 : 4) && started == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                started = Shadows.shadowOf(app).getNextStartedActivity();
            }
            return started;
        } finally {
            // The server is stopped in finally, even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void silentCheckOpensTheUpdateScreenOnlyWhenTheServerHasANewerVersion() throws Exception {
        // the shipped data's newest version is the app's own (1.0): nothing opens
        assertNull(silentCheck(ContentServer.withShippedData()));
        // Status 0 is what the cloud config reports when the newest version is the app's own.
        assertEquals(0, AppUpdateManager.getInstance().cloudConfig.upgrade.status);

        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Raising the version to 1.1, above the app's 1.0, is the only edit. The check then opens
        // the screen with upgradeItem holding version 1.1 and status 1.
        data.getAsJsonObject("appConfig").getAsJsonObject("upgrade").addProperty("version", "1.1");
        // A temp copy keeps the shipped data file unchanged.
        File newer = File.createTempFile("content", ".json");
        Files.write(newer.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Intent started = silentCheck(new ContentServer(newer));
        assertNotNull("the update screen was not started", started);
        assertEquals(AcgUpdateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1.1", AppUpdateManager.getInstance().upgradeItem.version);
        assertEquals(1, AppUpdateManager.getInstance().upgradeItem.status);
    }
}
