package com.iqiyi.acg.rn.core.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.iqiyi.acg.rn.core.modules.commonModule.CommonModule;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.rn.core.modules.imModule.ImModule;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.velreren.qyreact.modules.QYReactPackageManager;

import host.HostRunner;

import im.dao.impl.CommonSessionDao;
import im.login.LoginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's React Native package, registered with the framework as the app's initializer does:
 * the pages' scripts find each of the app's native modules under its own name (HRNNativeInfo); the
 * IM module clears a session's unread count in the IM database when a page asks it to; the common
 * module answers a page's newbie-item check.
 */
@RunWith(HostRunner.class)
public class HrnComicReactPackageProviderTest {

    @Test
    public void theScriptsFindEachNativeModuleUnderItsName() {
        // as the app's initializer registers the framework's bridge and the app's packages
        QYReactPackageManager.setProvider(new HrnComicReactPackageProvider());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (ReactPackage pkg : QYReactPackageManager.getPackages()) {
            for (NativeModule module : pkg.createNativeModules(context)) {
                names.add(module.getName());
            }
        }
        for (String name : Arrays.asList(HRNNativeInfo.Common, HRNNativeInfo.IM, HRNNativeInfo.LOG,
                HRNNativeInfo.Toast, HRNNativeInfo.DB, HRNNativeInfo.Task, HRNNativeInfo.Router,
                HRNNativeInfo.Share)) {
            assertEquals(name, 1, Collections.frequency(names, name));
        }
    }

    @Test
    public void theImModuleClearsASessionsUnreadCount() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's Application hands the passport SDK its context first
        ContextHolder.appContext = app;
        HrnIMSDKHelper.initIMSDK(app);
        // the IM databases are opened as the IM sign-in opens them (for a signed-out reader, the
        // anonymous one)
        LoginUtils.initDatabases();
        CommonSessionEntity session = new CommonSessionEntity();
        session.setSessionId(4242L);
        session.setChatType(0);
        session.setContent("see you at chapter 12");
        session.setUnreadCount(3);
        new CommonSessionDao().insert2(session);

        ImModule module = new ImModule(new ReactApplicationContext(app));
        final Object[][] answered = new Object[1][];
        Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                answered[0] = args;
            }
        };
        module.cleanSectionUnreadWithSessionId("4242", 0, callback);
        assertTrue(answered[0] != null);
        assertEquals(0, HrnIMSDKHelper.client.getSessionService().getSession(4242L, 0).getUnreadCount());

        // nothing left to clear: the page is not answered
        answered[0] = null;
        module.cleanSectionUnreadWithSessionId("4242", 0, callback);
        assertNull(answered[0]);
    }

    @Test
    public void theNewbieItemCheckAnswersNoWhenNoAwardIsStored() {
        final Object[] resolved = new Object[1];
        Promise promise = new Promise() {
            public void resolve(Object value) { resolved[0] = value; }
            public void reject(String code, String message) { }
            public void reject(String code, Throwable e) { }
            public void reject(String code, String message, Throwable e) { }
            public void reject(String message) { }
            public void reject(Throwable reason) { }
        };
        // a reader who was never given a newbie award: nothing is stored under "newer_award"
        new CommonModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())).didProfileHaveNewbieItem(promise);
        assertEquals(0, resolved[0]);
    }
}
