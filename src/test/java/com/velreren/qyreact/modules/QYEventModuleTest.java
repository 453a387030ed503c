/*
 * Exercises QYEventModule in three set-ups. In the first, QYReactPackage creates it for a
 * ReactApplicationContext wired to a proxy CatalystInstance, whose emitter proxy copies each emit
 * call's arguments into the emitted list. In the second, it is created directly on a bare context.
 * In the third, it runs against a live ComicRnBaseActivity whose QYReactView the module's loading
 * calls toggle. Broadcasts reach the module only as the main looper runs, so the tests drain it,
 * usually through lastEvent, before reading what was emitted.
 */
package com.velreren.qyreact.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.qyreact.container.view.LoadingView;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.utils.QYReactPatchManager;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;

/**
 * The framework's event module (QYRNEventModule), made by the framework's own package for a page's
 * React context: it listens for the app's sign-in broadcasts and the actions a page asks it to
 * observe, and hands each to the page's scripts as a device event; a network change goes to the
 * page by its code (0 none, 1 Wi-Fi). The page's side is a recording double of the React instance
 * (its device event emitter).
 * A page's script shows and hides the loading of the screen it runs in (the comic React Native
 * page, a loading container), or is told it failed when there is neither a screen nor a view.
 */
@RunWith(HostRunner.class)
@Config(instrumentedPackages = "com.facebook.soloader")
public class QYEventModuleTest {
    private Application app;
    /**
     * The module under test; tearDown destroys it if a test left one set, so a test that destroys
     * it itself either sets it to null or replaces it before returning.
     */
    private QYEventModule module;
    /**
     * Argument arrays of every emit call, in order: index 0 is the event name and index 1 the
     * payload map.
     */
    private final List<Object[]> emitted = new ArrayList<>();

    /**
     * Only the shared framework init runs here; the loading test adds the app-context and bundle
     * set-up that it alone needs.
     */
    @Before
    public void setUp() {
        // the React view's frames run as the clock moves (0.20.1 asks for a frame on every frame)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // as the app's initializer sets the framework up
        QYReactEnv.init(app);
    }

    @After
    public void tearDown() {
        if (module != null) {
            module.onCatalystInstanceDestroy();
        }
    }

    /** The page's React instance: a device event emitter that records what it is given. */
    private CatalystInstance jsSide(final List<NativeModule> modules) {
        // Records emit calls only; every other emitter method returns null.
        final Object emitter = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceEventManagerModule.RCTDeviceEventEmitter.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("emit")) {
                            emitted.add(args);
                        }
                        return null;
                    }
                });
        // Every method of this queue configuration returns null; it exists so the context gets a
        // non-null object when it asks the instance for its queues.
        final Object queues = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ReactQueueConfiguration.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        // The instance answers only the calls named in the switch and returns null for every other
        // method.
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CatalystInstance.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "getReactQueueConfiguration":
                                return queues;
                            // Any JS module request gets the emitter, whatever class is asked for.
                            case "getJSModule":
                                return emitter;
                            // Looks the requested class up among the modules the package created
                            // and returns the first instance of it, or null.
                            case "getNativeModule":
                                for (NativeModule m : modules) {
                                    if (((Class<?>) args[0]).isInstance(m)) {
                                        return m;
                                    }
                                }
                                return null;
                            // A proxy returning null for a boolean method would throw on unboxing,
                            // so these two answer false: a live instance with profiling off.
                            case "isDestroyed":
                            case "supportsProfiling":
                                return false;
                            default:
                                return null;
                        }
                    }
                });
    }

    /**
     * Runs the main looper for 16 ms so queued broadcasts reach the module's receivers, then
     * returns the newest recorded emit, or null when nothing was recorded.
     */
    private Object[] lastEvent() {
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        return emitted.isEmpty() ? null : emitted.get(emitted.size() - 1);
    }

    @Test
    public void theAppsBroadcastsAndObservedActionsReachThePage() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<NativeModule> modules = new QYReactPackage().createNativeModules(context);
        // The context gets the proxy instance before any broadcast, so the module's emits land in
        // the emitted list.
        context.initializeWithInstance(jsSide(modules));
        // Keeps the last QYEventModule the package made; assertNotNull catches a package that made
        // none.
        for (NativeModule m : modules) {
            if (m instanceof QYEventModule) {
                module = (QYEventModule) m;
            }
        }
        assertNotNull(module);
        assertEquals("QYRNEventModule", module.getName());

        // a sign-in: the page is told, with the user as the host's bridge knows it (signed out)
        app.sendBroadcast(new Intent(QYEventModule.ACTION_LOGIN));
        Object[] event = lastEvent();
        assertNotNull(event);
        assertEquals(QYEventModule.EVENT_USER_LOGIN, event[0]);
        assertFalse(((ReadableMap) event[1]).getBoolean("isLogin"));

        app.sendBroadcast(new Intent(QYEventModule.ACTION_LOGOUT));
        assertEquals(QYEventModule.EVENT_USER_LOGOUT, lastEvent()[0]);

        // an action the page asked to observe comes with its extras
        RecordingPromise observed = new RecordingPromise();
        // The observer call resolves its promise at once, before any broadcast is sent.
        module.addNativeNotificationObserver("comic.chapter.bought", observed);
        assertTrue(observed.resolved);
        // Counting before the broadcast proves exactly one event came from it, not merely that
        // some event is newest.
        int before = emitted.size();
        app.sendBroadcast(new Intent("comic.chapter.bought").putExtra("comicId", "c-88").putExtra("chapter", 12));
        event = lastEvent();
        assertEquals(before + 1, emitted.size());
        assertEquals("comic.chapter.bought", event[0]);
        assertEquals("c-88", ((ReadableMap) event[1]).getString("comicId"));
        // The int extra 12 arrives as the string "12", so the payload carries extras as strings.
        assertEquals("12", ((ReadableMap) event[1]).getString("chapter"));

        // no longer observed: not handed on
        module.removeNativeNotificationObserver("comic.chapter.bought", new RecordingPromise());
        before = emitted.size();
        app.sendBroadcast(new Intent("comic.chapter.bought").putExtra("comicId", "c-89"));
        // Drained directly rather than through lastEvent because only the count matters: an
        // unchanged count means nothing was emitted.
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(before, emitted.size());

        // once the page's instance is gone the module stops listening
        module.onCatalystInstanceDestroy();
        // Cleared so tearDown does not destroy this module a second time.
        module = null;
        app.sendBroadcast(new Intent(QYEventModule.ACTION_LOGIN));
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(before, emitted.size());
    }

    /**
     * Depth-first search that returns the first QYReactView found, or null.
     */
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
     * The loading counts as shown only when a LoadingView is a direct child of the React view;
     * deeper descendants are not checked.
     */
    private static boolean showsLoading(QYReactView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof LoadingView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a one-line script assigning an empty __fbBatchedBridge object, creating the parent
     * folders first, so a bundle file exists at that path.
     */
    private static void write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("__fbBatchedBridge = {};".getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void aPagesScriptShowsAndHidesItsScreensLoading() throws Exception {
        // the comic React Native page (a loading container), opened as the app opens it, on a
        // device that has the React Native library and the comic bundle
        AppState.context = app;
        AppState.appContext = app;
        QyContext.bindContext(app);
        ContextHolder.appContext = app;
        // A fresh empty temporary folder becomes the app's native library folder.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());
        QYReactPackageManager.setProvider(new QYReactPackagerProviderImpl());
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        // Both the business bundle and the base bundle are written where the patch manager's paths
        // point.
        write(patches.getFilePath("pure_comic", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));
        Bundle props = new Bundle();
        props.putString("rootView", "MineMessage");
        // The extras name the business and pass the props bundle whose rootView picks the
        // component.
        Intent intent = new Intent(app, ComicRnBaseActivity.class).putExtra("bizId", "pure_comic")
                .putExtra("initprops", props);
        ActivityController<ComicRnBaseActivity> controller =
                Robolectric.buildActivity(ComicRnBaseActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        QYReactView view = findReactView(controller.get().getWindow().getDecorView());
        assertNotNull(view);
        // The loading is hidden first, so the next step shows it was the module that brought it
        // back.
        view.hideLoading();
        assertFalse(showsLoading(view));

        ReactApplicationContext context = new ReactApplicationContext(app);
        // Created directly rather than through the package; onResume hands the context the screen
        // as its current activity, which is how the module reaches the running screen.
        module = new QYEventModule(context);
        context.onResume(controller.get());
        RecordingPromise answer = new RecordingPromise();
        // The empty view id leaves the module to act on the screen itself.
        module.emitShowLoading("", answer);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(showsLoading(view));
        module.emitHideLoading("", answer);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(showsLoading(view));
        // Neither call rejected the shared promise.
        assertNull(answer.rejected);
        controller.pause().stop().destroy();

        // Destroyed by hand because the field is about to be replaced, and tearDown sees only the
        // last module.
        module.onCatalystInstanceDestroy();

        // with no screen and no view named, the script is told it failed
        module = new QYEventModule(new ReactApplicationContext(app));
        module.emitHideLoading("", answer);
        // The recorded value is the reject code, so this is the code the module passed when there
        // was neither a current screen nor a named view.
        assertEquals("emitHideLoading fail", answer.rejected);
    }

    @Test
    public void aNotificationPostedWithoutParamsIsSentAndAnswered() {
        module = new QYEventModule(new ReactApplicationContext(app));
        RecordingPromise answer = new RecordingPromise();
        // Null params still resolve the promise without rejecting it.
        module.postNativeNotification("comic.chapter.bought", null, answer);
        assertTrue(answer.resolved);
        assertNull(answer.rejected);
    }

    @Test
    public void aNetworkChangeIsToldToThePageByItsCode() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<NativeModule> modules = new QYReactPackage().createNativeModules(context);
        context.initializeWithInstance(jsSide(modules));
        for (NativeModule m : modules) {
            if (m instanceof QYEventModule) {
                module = (QYEventModule) m;
            }
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app's network receiver singleton is called directly instead of through a system
        // broadcast.
        NetworkChangeReceiver receiver = NetworkChangeReceiver.getInstance(app);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // the system tells the app's network receiver of Wi-Fi (the receiver may have known it
        // already), then that the network went away, then that Wi-Fi came back
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // This first Wi-Fi report only primes the receiver; any events it caused are cleared on
        // the next line.
        receiver.onReceive(app, change);
        emitted.clear();
        // A null active network is the no-network case, which reaches the page as code 0.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        receiver.onReceive(app, change);

        // Other emits are skipped; only the networkType strings of EventNetworkChanged payloads
        // are collected, in order.
        List<String> codes = new ArrayList<>();
        for (Object[] event : emitted) {
            if ("EventNetworkChanged".equals(event[0])) {
                codes.add(((ReadableMap) event[1]).getString("networkType"));
            }
        }
        // One event per change and no repeat: losing the network gives "0", and Wi-Fi coming back
        // gives "1".
        assertEquals(java.util.Arrays.asList("0", "1"), codes);
    }

    /**
     * Records whether resolve ran and the code of the two-argument reject; the other reject forms
     * record nothing.
     */
    static class RecordingPromise implements com.facebook.react.bridge.Promise {
        boolean resolved;

        @Override
        public void resolve(Object value) {
            resolved = true;
        }

        /**
         * Stays null until reject(code, message) is called and then holds the last code given.
         */
        String rejected;

        @Override
        public void reject(String code, String message) {
            rejected = code;
        }

        @Override
        public void reject(String code, Throwable e) {
        }

        @Override
        public void reject(String code, String message, Throwable e) {
        }

        @Override
        public void reject(String message) {
        }

        @Override
        public void reject(Throwable reason) {
        }
    }
}
