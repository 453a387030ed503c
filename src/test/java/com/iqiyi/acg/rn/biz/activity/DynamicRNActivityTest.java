/*
 * Sets up the React framework, March routing and the static app context, then writes one-line
 * bundle files where the patch manager looks for the business and base bundles. The new-user
 * dialog action is routed through March to capture a launch intent, and DynamicRNActivity is
 * started with it. The test then checks the mounted React view, the host registered for
 * "rn_operate", and the recorded runApplication call. setUp must run first because every later
 * step reads the framework state it initializes.
 */
package com.iqiyi.acg.rn.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.QYReactPatchManager;

import host.HostRunner;
import host.ReactCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The dynamic page screen (the new-user reward dialog, opened through March) with its business
 * bundle and the base bundle on the device, where the patch manager keeps them: the screen mounts
 * the page's React view, which gets a host for its business ("rn_operate") running on the base
 * bundle, and a root view for the page's component, which the JS engine stand-in is asked to run.
 */
@RunWith(HostRunner.class)
public class DynamicRNActivityTest {
    /**
     * Application for the current test, reassigned by setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The static context holders are filled before the framework init calls, so code reached
        // from those calls finds the application.
        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        AppState.appContext = app;
        QyContext.bindContext(app);
        // Gives the application a native library directory that exists and starts empty.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        QYReactHost.init(app);
        QYReactEnv.init(app);
        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());
        QYReactPackageManager.setProvider(new QYReactPackagerProviderImpl());
        MarchManager.init(app);
        // the React view's frames run as the clock moves (0.20.1 asks for a frame on every frame)
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Creates any missing parent directories, writes the file and returns its path.
     */
    private static String write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The bundle body is one script line that assigns an empty object to __fbBatchedBridge.
        out.write("__fbBatchedBridge = {};".getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    @Test
    public void theRewardDialogPageMountsOnItsHost() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        // Both bundles get the same content. Only the base path is kept, because the host is
        // expected to run on it (checked below).
        write(patches.getFilePath("rn_operate", app));
        String base = write(patches.getFilePath(QYReactConstants.KEY_BASE, app));

        // A live caller activity is the March context, so the launch it makes is recorded by
        // Robolectric and can be read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_REACT_NATIVE");
        builder.setContext(caller);
        builder.putString("ACTION", "ACTION_GO_NEW_USER_DLG");
        builder.build().execute();
        // Takes the intent March started. Null here means the action opened no screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);

        // setup() drives create, start and resume, so the page's view is mounted before it is
        // inspected.
        ActivityController<DynamicRNActivity> controller = Robolectric.buildActivity(DynamicRNActivity.class, intent).setup();
        DynamicRNActivity screen = controller.get();
        // Moves the clock 16 ms, about one 60 Hz frame, so the paused choreographer delivers a
        // frame to the React view.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);

        FrameLayout container = screen.findViewById(R.id.bang_container);
        // The container must hold exactly the React view.
        assertEquals(1, container.getChildCount());
        QYReactView view = (QYReactView) container.getChildAt(0);
        QYReactHost host = QYReactEnv.getReactHostByBizId("rn_operate");
        assertNotNull(host);
        // The host's bundle must be the base bundle, not the business one.
        assertEquals(base, host.getBundlePath());
        assertTrue(view.getReactRootView() instanceof ReactRootView);
        assertEquals(view, view.getReactRootView().getParent());
        // Waits for the recorded runApplication call text. The page component "acgAppOperateRN"
        // must be the first argument, with rootView set to "FreshRewardModal".
        String run = ReactCalls.await("AppRegistry.runApplication");
        assertTrue(run, run.contains("[\"acgAppOperateRN\"") && run.contains("\"rootView\":\"FreshRewardModal\""));
        // Ends the lifecycle so the screen is destroyed before the next test.
        controller.pause().stop().destroy();
    }
}
