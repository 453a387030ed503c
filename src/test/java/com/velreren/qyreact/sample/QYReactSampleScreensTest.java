package com.velreren.qyreact.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactRootView;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.container.fragment.QYReactFragment;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactBizInfo;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.QYReactPatchManager;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The React Native framework's three sample screens, on a device that has the React Native
 * library (the host's library loader takes the framework's load of it as done; its JS engine is
 * the stand-in, which runs no script), with the framework set up as the app's initializer sets it up.
 */
@RunWith(HostRunner.class)
@Config(instrumentedPackages = "com.facebook.soloader")
public class QYReactSampleScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the React view's frames run as the clock moves (0.20.1 asks for a frame on every frame)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        AppState.appContext = app;
        QyContext.bindContext(app);
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        QYReactHost.init(app);
        QYReactEnv.init(app);
        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());
        QYReactPackageManager.setProvider(new QYReactPackagerProviderImpl());
    }

    private static void write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("__fbBatchedBridge = {};".getBytes("UTF-8"));
        out.close();
    }

    private static QYReactView findReactView(View view) {
        if (view instanceof QYReactView) {
            return (QYReactView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QYReactView found = findReactView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The sample activity, started by the framework's own launcher for a business whose bundle the
     * patch manager keeps: it mounts the component on the business's host, in portrait on white.
     */
    @Test
    public void theSampleActivityMountsItsComponentInPortraitOnWhite() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        write(patches.getFilePath("rnmall", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QYReactBizInfo info = QYReactManager.createBizInfo("rnmall", "");
        info.setMainComponentName(QYReactSampleActivity.COMPONENT_NAME);
        QYReactManager.startBiz(caller, QYReactSampleActivity.class, info);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(QYReactSampleActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<QYReactSampleActivity> controller =
                Robolectric.buildActivity(QYReactSampleActivity.class, intent).setup();
        QYReactSampleActivity screen = controller.get();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        View content = screen.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
        QYReactView view = findReactView(content);
        assertNotNull(view);
        assertSame(QYReactEnv.getReactHostByBizId("rnmall"), view.getReactNativeHost());
        assertTrue(view.getReactRootView() instanceof ReactRootView);
        assertEquals(view.getUniqueID(), screen.getUniqueID());
        controller.pause().stop().destroy();
    }

    private static QYReactFragment fragmentOf(SampleFragmentActivity screen) throws Exception {
        Field field = SampleFragmentActivity.class.getDeclaredField("mReactFragment");
        field.setAccessible(true);
        return (QYReactFragment) field.get(screen);
    }

    /** The fragment screen gives its fragment the mall page's parameters only while that business is on. */
    @Test
    public void theFragmentScreenTakesTheMallPageOnlyWhileItsBusinessIsOn() throws Exception {
        SampleFragmentActivity screen = Robolectric.buildActivity(SampleFragmentActivity.class).setup().get();
        assertTrue(fragmentOf(screen).hasReactParam());

        QYReactManager.setBizSwitch("rnmall", false);
        try {
            screen = Robolectric.buildActivity(SampleFragmentActivity.class).setup().get();
            assertFalse(fragmentOf(screen).hasReactParam());
        } finally {
            QYReactManager.setBizSwitch("rnmall", true);
        }
    }

    /** The fragment screen puts its fragment on the screen: the mall page's React view shows. */
    @Test
    public void theFragmentScreenShowsTheMallPage() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        write(patches.getFilePath("rnmall", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));
        ActivityController<SampleFragmentActivity> controller =
                Robolectric.buildActivity(SampleFragmentActivity.class).setup();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(fragmentOf(controller.get()).isAdded());
        assertNotNull(findReactView(controller.get().findViewById(android.R.id.content)));
        controller.pause().stop().destroy();
    }

    /**
     * The two-view screen wants the game and comic bundles in the app's assets; the app ships
     * neither, so the checker refuses them and the screen stays an empty column.
     */
    @Test
    public void theTwoViewScreenStaysEmptyWithoutItsBundledAssets() {
        ActivityController<SampleReactViewActivity> controller =
                Robolectric.buildActivity(SampleReactViewActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        LinearLayout column = (LinearLayout) content.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, column.getOrientation());
        assertEquals(0, column.getChildCount());
        controller.pause().stop().destroy();
    }
}
