package com.velreren.qyreact.container.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYRCTCardV3Util;
import com.velreren.qyreact.modules.QYReactPackage;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.QYReactPatchManager;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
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
 * An operation (card) page run by the framework's page delegate: while the page is up, its
 * receiver takes the card pages' broadcasts that the framework's card module sends for the page's
 * scripts. The page's first pingback takes the loading view down; an issue reported for this page
 * shows the error view (a tap on it retries, bringing the loading view back), one reported for
 * another page is left alone. The page is hosted in a fragment here (no file of the app holds the
 * operation page fragment that drives the delegate).
 */
@RunWith(HostRunner.class)
@Config(instrumentedPackages = "com.facebook.soloader")
public class ReactPageReceiverTest {
    private Application app;

    /** The operation page's fragment: hands its lifecycle to the delegate, as the delegate asks. */
    public static class CardPageFragment extends Fragment {
        final ReactPageDelegate delegate = new ReactPageDelegate(
                HostParamsParcel.create("pure_comic", "", false));

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            delegate.setFragment(this);
            delegate.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return delegate.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroy() {
            delegate.onDestroy();
            super.onDestroy();
        }
    }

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
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        write(patches.getFilePath("pure_comic", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));
    }

    private static void write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("__fbBatchedBridge = {};".getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void theCardModulesBroadcastsDriveTheLoadingAndErrorViews() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        CardPageFragment page = new CardPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewGroup container = (ViewGroup) page.getView().findViewById(R.id.react_container);
        assertNotNull(container);
        TextView loading = findText(container, app.getString(R.string.card_page_loading));
        assertNotNull(loading);
        assertEquals(View.VISIBLE, shownState(loading, container));

        // the page's scripts call the framework's card module, as the React instance would
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        QYRCTCardV3Util cards = null;
        for (NativeModule m : new QYReactPackage().createNativeModules(reactContext)) {
            if (m instanceof QYRCTCardV3Util) {
                cards = (QYRCTCardV3Util) m;
            }
        }
        assertNotNull(cards);
        reactContext.onResume(activity);

        cards.sendPageViewPingback("comic_home_card", false);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, shownState(loading, container));
        String errorText = app.getString(R.string.card_page_data_exception);
        assertNull(findText(container, errorText));

        // another page's issue is not this page's
        cards.reportIssue("cards failed", "another-page");
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(findText(container, errorText));

        String pageId = page.delegate.getLaunchOptions().getString("rctPageId");
        cards.reportIssue("cards failed", pageId);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        TextView error = findText(container, errorText);
        assertNotNull(error);
        assertEquals(View.VISIBLE, shownState(error, container));

        // a tap on the error view retries: the loading view is back until the next pingback
        View errorPage = error;
        while (errorPage.getParent() != container) {
            errorPage = (View) errorPage.getParent();
        }
        errorPage.performClick();
        assertEquals(View.VISIBLE, shownState(loading, container));
        assertEquals(View.GONE, shownState(error, container));
        cards.sendPageViewPingback("comic_home_card", false);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, shownState(loading, container));

        controller.pause().stop().destroy();
    }

    /** Back from another page on the back stack: the page's view is made again around its React view. */
    @Test
    public void thePageShowsItsReactViewAgainWhenTheUserComesBack() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        CardPageFragment page = new CardPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.getSupportFragmentManager().popBackStackImmediate();
        ViewGroup container = (ViewGroup) page.getView().findViewById(R.id.react_container);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof QYReactView);

        controller.pause().stop().destroy();
    }

    /** The visibility of the container's child that holds the view. */
    private static int shownState(View view, ViewGroup container) {
        View v = view;
        while (v.getParent() != container) {
            v = (View) v.getParent();
        }
        return v.getVisibility();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
