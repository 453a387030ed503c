package com.velreren.qyreact.baseline.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.iqiyi.acg.rn.BaseLineBridge;
import com.velreren.qyreact.modules.QYReactPackage;
import com.velreren.qyreact.modules.ThemeModule;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The framework's host service (BaseLineService), as the app starts it: the app's initializer sets
 * the app's own host bridge (BaseLineBridge), and the framework's theme module asks the service for the
 * app's current theme when a page asks for it. The app's bridge keeps no theme, so the page is
 * answered an empty theme (not nothing). A page that opens a link through the service hears back
 * once the linked screen has opened.
 */
@RunWith(HostRunner.class)
public class BaseLineServiceTest {

    @Test
    public void aPageAskingForTheThemeGetsTheAppsBridgesAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SimpleService.getBridge() instanceof BaseLineBridge);

        ThemeModule theme = null;
        for (NativeModule m : new QYReactPackage().createNativeModules(new ReactApplicationContext(app))) {
            if (m instanceof ThemeModule) {
                theme = (ThemeModule) m;
            }
        }
        final Object[] answer = new Object[1];
        theme.getTheme(new Promise() {
            @Override
            public void resolve(Object value) {
                answer[0] = value;
            }

            @Override
            public void reject(String code, String message) {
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
        });
        assertNotNull(answer[0]);
        assertFalse(((ReadableMap) answer[0]).keySetIterator().hasNextKey());
    }

    @Test
    public void aPageOpeningALinkHearsThatTheScreenOpened() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] resolved = new boolean[1];
        BaseLineService.openUrl(page, "iqiyi://router/online_service_new", new Promise() {
            @Override
            public void resolve(Object value) {
                resolved[0] = true;
            }

            @Override
            public void reject(String code, String message) {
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
        });
        assertNotNull(shadowOf(page).getNextStartedActivity());
        assertTrue(resolved[0]);
    }
}
