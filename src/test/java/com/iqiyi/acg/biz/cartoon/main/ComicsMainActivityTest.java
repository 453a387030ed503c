/*
 * Walks the app through Robolectric as a user would. The first test clears the stored agreement
 * and tab settings, confirms the splash's agreement dialog, and builds the main activity from the
 * intent the splash starts. It then clicks bottom-bar children 2, 3 and 4, settling after each
 * until an expected text appears, and checks the visible fragment and its texts. The second test
 * writes minimal bundle files where the patch manager looks and points nativeLibraryDir at an
 * empty temp directory. It then reads, through ReactCalls, the calls the mine tab makes into the
 * bridge. texts() lays the fragment container out and collects visible text depth first, so
 * indexOf follows on-screen order.
 */
package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.splash.SplashActivity;
import com.facebook.react.bridge.ReactBridge;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.utils.QYReactPatchManager;
import host.HostRunner;
import host.ReactCalls;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import standin.content.CommunityServer;

/**
 * The app's whole path as a user takes it: the launcher's privacy agreement, agreed, opens the main
 * screen, whose tabs (home, shelf, community, mine) show what they load from the stand-in servers.
 */
@RunWith(HostRunner.class)
public class ComicsMainActivityTest {

    @Test
    public void agreeingOnTheSplashOpensTheMainScreenWithItsTabsFilled() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Removing both keys makes this a first start, so the splash shows the agreement
            // dialog instead of moving on by itself.
            SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("agree_permission");
            SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("tab_type");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(agreement);
            agreement.findViewById(R.id.dialog_confirm_btn).performClick();
            Intent next = null;
            // Up to 600 rounds of idling the main looper then sleeping 100 ms, about a minute,
            // because the splash opens the next screen from work off the main thread.
            for (int i = 0; i < 600 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(100);
            }
            assertNotNull("the splash opened no screen", next);

            ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class, next).setup().get();
            settle();
            // Loads are asynchronous: one settle, then up to 30 more (about 2 s each) until the
            // home list shows the expected comic.
            for (int i = 0; i < 30 && !texts(main).contains("Quiet Kitchen"); i++) {
                settle();
            }
            // home: the config's recommended tab lists the content server's comics, hottest first
            Fragment home = main.getSupportFragmentManager().findFragmentByTag("findFragment");
            assertTrue(String.valueOf(home), home instanceof com.iqiyi.acg.comichome.FindFragment && home.isVisible());
            List<String> shown = texts(main);
            assertTrue(shown.toString(), shown.contains("推荐"));
            // Index 0 means the first visible text under the fragment container is this comic's
            // title.
            assertEquals(shown.toString(), 0, shown.indexOf("Iron Orchard"));
            assertTrue(shown.toString(), shown.contains("Quiet Kitchen"));

            // Bar children are addressed by index: 2 is the shelf, 3 the community and 4 mine, as
            // the fragment tags checked after each click show.
            LinearLayout bar = main.findViewById(R.id.main_bottom_bar);
            // shelf: the guest's stars and history, read from the comic database the start opened
            bar.getChildAt(2).performClick();
            settle();
            // A guest has no stars or history, so the wait ends on the shelf's empty-list text.
            for (int i = 0; i < 30 && !texts(main).contains("没有找到任何漫画_(:з」∠)_"); i++) {
                settle();
            }
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("bookShelfFragment").isVisible());
            shown = texts(main);
            assertTrue(shown.toString(), shown.contains("关注") && shown.contains("历史"));
            assertTrue(shown.toString(), shown.contains("没有找到任何漫画_(:з」∠)_"));

            // community: the community server's labels as tabs, the focused one (recommended) selected with
            // its posts newest first; the topics page beside it lists the topics by heat
            bar.getChildAt(3).performClick();
            settle();
            for (int i = 0; i < 30 && !texts(main).contains("Diner after midnight"); i++) {
                settle();
            }
            Fragment community = main.getSupportFragmentManager().findFragmentByTag("communityFragment");
            assertTrue(community.isVisible());
            shown = texts(main);
            // Index 1 is the second of the community tabs, the one the labels below show as its
            // middle label.
            assertEquals(1, ((com.iqiyi.acg.communitycomponent.community.NewCommunityFragment) community).getCurrentTabIndex());
            // The first three collected texts are the tab labels, in tab order.
            assertEquals(shown.toString(), Arrays.asList("关注", "推荐", "话题"), shown.subList(0, 3));
            // An index above 2 puts the post after the three tab labels, and being before the
            // other post checks newest-first order.
            assertTrue(shown.toString(), shown.indexOf("The ghosts who tip in old coins") > 2
                    && shown.indexOf("The ghosts who tip in old coins") < shown.indexOf("The booth by the window"));
            assertTrue(shown.toString(), shown.contains("Hot topics") && shown.contains("Diner after midnight"));
            // mine: the page its component hands the main screen
            bar.getChildAt(4).performClick();
            settle();
            // The mine tab is only checked for visibility, after a single settle.
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("mineFragment").isVisible());
        } finally {
            server.stop();
        }
    }

    /**
     * On a device with React Native and the comic bundle (where the patch manager keeps it), the
     * mine tab runs the bundle's "Mine" page with the reader's state as its props, and asks the page
     * to refresh its history each time the tab is chosen again.
     */
    @Test
    @Config(instrumentedPackages = "com.facebook.soloader")
    public void theMineTabRunsTheMinePageOfTheComicBundle() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(RuntimeEnvironment.getApplication());
        // Both the comic bundle and the base bundle are written, each as a one-line script that
        // defines the batched-bridge global, at the path the patch manager reports.
        for (String bizId : new String[] {"pure_comic", QYReactConstants.KEY_BASE}) {
            File bundle = new File(patches.getFilePath(bizId, RuntimeEnvironment.getApplication()));
            bundle.getParentFile().mkdirs();
            Files.write(bundle.toPath(), "__fbBatchedBridge = {};".getBytes("UTF-8"));
        }
        // Gives the instrumented SoLoader an existing but empty native library directory.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // CALLS is static, so clearing it keeps calls from earlier tests out of the awaits below.
        ReactBridge.CALLS.clear();
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            // the React view's frames run as the clock moves (0.20.1 asks for a frame on every frame)
            ShadowChoreographer.setPaused(true);
            ActivityController<ComicsMainActivity> controller = Robolectric.buildActivity(ComicsMainActivity.class).setup();
            ComicsMainActivity main = controller.get();
            LinearLayout bar = main.findViewById(R.id.main_bottom_bar);
            bar.getChildAt(4).performClick();
            // await waits for a call with this name to be recorded and returns its text for the
            // assertion.
            String run = ReactCalls.await("AppRegistry.runApplication");
            // The run names the pure_comic module and the Mine root view, with isLogin false
            // because nobody signed in.
            assertTrue(run, run.contains("[\"pure_comic\"") && run.contains("\"rootView\":\"Mine\"")
                    && run.contains("\"isLogin\":false"));
            // Leaving for tab 1 and coming back to 4 chooses the mine tab a second time, which
            // must bring the history refresh event.
            bar.getChildAt(1).performClick();
            bar.getChildAt(4).performClick();
            ReactCalls.await("EventNativeRefreshHistory");
            // The activity is driven through pause, stop and destroy before the server stops in
            // finally.
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of idling and a 50 ms sleep, about 2 s per call, so background loads can post
        // their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static List<String> texts(ComicsMainActivity main) {
        View root = main.findViewById(R.id.main_fragment);
        // The container is laid out by hand at 480x4000 so list rows are created and their texts
        // can be collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return texts(root, new ArrayList<String>());
    }

    private static List<String> texts(View view, List<String> out) {
        // A hidden or gone view ends the walk for its whole subtree, so texts of hidden fragments
        // are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped, so indexes count only texts that show something.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
