package com.iqiyi.acg.rn.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactBridge;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.reddot.RedDotStatusListener;
import com.iqiyi.acg.rn.QYReactPackagerProviderImpl;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.QYReactPatchManager;

import host.HostRunner;
import host.ReactCalls;

import im.login.LoginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The comic React Native page, opened as the app opens it (March "ACG_REACT_NATIVE", here the
 * "my messages" page), on a device that has the React Native library (the host's library loader
 * takes the framework's load of it as done; its JS engine is the stand-in) and
 * the comic bundle where the patch manager keeps it: the framework's checker lets the page open,
 * with the page's name, title and the reader's state as its props; the page mounts its React view
 * on the comic business's host, relays what the IM client takes in while it is started (a message
 * stored by the client lights the message red dot and reaches the page's script as an event) and
 * stops relaying when it goes. A page opened from that page opens too (the first page's React
 * host starts SoLoader again; the device's library is still there); when it closes, the page under
 * it, in front again, still takes in what the IM client receives. The JS engine is the
 * stand-in: it takes the script and the calls into it, and runs no script.
 */
@RunWith(HostRunner.class)
@Config(instrumentedPackages = "com.facebook.soloader")
public class ComicRnBaseActivityTest {
    private Application app;
    private final AtomicReference<Boolean> messageDot = new AtomicReference<>();
    private final RedDotStatusListener dotListener = new RedDotStatusListener() {
        @Override
        public void onRedDotStatusChanged(String tag, boolean hasDot) {
            messageDot.set(hasDot);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        AppState.appContext = app;
        QyContext.bindContext(app);
        ContextHolder.appContext = app;
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        QYReactHost.init(app);
        QYReactEnv.init(app);
        QYReactEnv.setExceptionHandler(new QYReactExceptionHandlerBaseImpl());
        QYReactPackageManager.setProvider(new QYReactPackagerProviderImpl());
        MarchManager.init(app);
        HrnIMSDKHelper.initIMSDK(app);
        LoginUtils.initDatabases();
        // the React view's frames run as the clock moves (0.20.1 asks for a frame on every frame)
        ShadowChoreographer.setPaused(true);
        ReactBridge.CALLS.clear();
    }

    @After
    public void tearDown() {
        RedDotManager.getInstance().unregisterListener("MyMessageFragment");
        HrnIMSDKHelper.client.setMessageStore(null);
        HrnIMSDKHelper.client.setSessionStore(null);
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

    @Test
    public void theMessagesPageOpensMountsAndRelaysImMessages() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        write(patches.getFilePath("pure_comic", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_REACT_NATIVE");
        builder.setContext(caller);
        builder.putString("ACTION", "ACTION_GO_MINE_MESSAGE_PAGE");
        builder.build().execute();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ComicRnBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pure_comic", intent.getStringExtra("bizId"));
        Bundle props = intent.getBundleExtra("initprops");
        assertEquals("MineMessage", props.getString("rootView"));
        assertEquals("\u6211\u7684\u6d88\u606f", props.getString("navTitle"));
        assertFalse(props.getBoolean("isLogin", true));
        assertEquals("pure_comic", props.getString("appType"));

        ActivityController<ComicRnBaseActivity> controller =
                Robolectric.buildActivity(ComicRnBaseActivity.class, intent).setup();
        ComicRnBaseActivity page = controller.get();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        QYReactView view = findReactView(page.getWindow().getDecorView());
        assertNotNull(view);
        assertNotNull(QYReactEnv.getReactHostByBizId("pure_comic"));
        assertSame(view.getReactNativeHost(), QYReactEnv.getReactHostByBizId("pure_comic"));
        assertTrue(view.getReactRootView() instanceof ReactRootView);
        // the page's script is started with its props
        String run = ReactCalls.await("AppRegistry.runApplication");
        assertTrue(run, run.contains("\"rootView\":\"MineMessage\"") && run.contains("[\"pure_comic\""));

        // the IM client hands what it receives to the started page: a message taken off the
        // connection is stored and relayed
        assertSame(page, HrnIMSDKHelper.client.getMessageStore());
        RedDotManager.getInstance().registerListener("MyMessageFragment", dotListener);
        CommonMessageEntity message = new CommonMessageEntity();
        message.setMessageId("m-7701");
        message.setSessionId(77L);
        message.setSenderId(5L);
        message.setSenderNick("author-5");
        message.setBusiness("cmc");
        message.setDate(System.currentTimeMillis());
        message.setContent("chapter 12 is out");
        HrnIMSDKHelper.client.getHandle().handleMessageList(new java.util.ArrayList<>(Collections.singletonList(message)));
        long end = System.currentTimeMillis() + 60000;
        while (!Boolean.TRUE.equals(messageDot.get()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, messageDot.get());
        assertTrue(ReactCalls.await("EventDidMessageRcved").contains("chapter 12 is out"));
        assertEquals(1, HrnIMSDKHelper.client.getHandle().getMessageDao()
                .getMessageListBeforeTime(77L, 0, Long.MAX_VALUE, 10).size());

        controller.pause().stop().destroy();
        assertNull(HrnIMSDKHelper.client.getMessageStore());
    }

    /** The page that a March call from the given screen opens, started as the system starts it. */
    private static ActivityController<ComicRnBaseActivity> openPage(Activity from, String action) {
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_REACT_NATIVE");
        builder.setContext(from);
        builder.putString("ACTION", action);
        builder.build().execute();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(action, intent);
        return Robolectric.buildActivity(ComicRnBaseActivity.class, intent).setup();
    }

    @Test
    public void aSecondPageOpensAfterTheFirst() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        write(patches.getFilePath("pure_comic", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));

        ActivityController<ComicRnBaseActivity> goods = openPage(Robolectric.buildActivity(Activity.class).setup().get(), "ACTION_GO_GOODS_DETAIL");
        assertTrue(ReactCalls.await("\"rootView\":\"CouponGiftDetail\"").startsWith("AppRegistry.runApplication"));

        goods.pause();
        openPage(goods.get(), "ACTION_GO_MINE_TASK_CENTER");
        assertTrue(ReactCalls.await("\"rootView\":\"TaskCenterPage\"").startsWith("AppRegistry.runApplication"));
    }

    @Test
    public void thePageUnderAClosingPageKeepsTheImMessages() throws Exception {
        QYReactPatchManager patches = QYReactPatchManager.getInstance(app);
        write(patches.getFilePath("pure_comic", app));
        write(patches.getFilePath(QYReactConstants.KEY_BASE, app));

        ActivityController<ComicRnBaseActivity> messages = openPage(Robolectric.buildActivity(Activity.class).setup().get(), "ACTION_GO_MINE_MESSAGE_PAGE");
        messages.pause();
        ActivityController<ComicRnBaseActivity> tasks = openPage(messages.get(), "ACTION_GO_MINE_TASK_CENTER");
        messages.stop();

        // the task page closes: the messages page is in front again before the task page is destroyed
        tasks.pause();
        messages.restart().resume();
        tasks.stop().destroy();
        assertSame(messages.get(), HrnIMSDKHelper.client.getMessageStore());
    }
}
