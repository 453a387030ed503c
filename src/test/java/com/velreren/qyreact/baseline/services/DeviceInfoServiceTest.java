package com.velreren.qyreact.baseline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.iqiyi.acg.rn.BaseLineBridge;
import com.velreren.qyreact.modules.DeviceModule;
import com.velreren.qyreact.modules.QYReactPackage;
import com.velreren.qyreact.modules.UserModule;

import host.HostRunner;
import host.SignedInUser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The framework's device information service and user module, as the app starts them: the app's
 * initializer hands the framework the app's own bridge (BaseLineBridge) at start, so the device
 * module tells the pages' scripts the device's values (the app's qiyi id, a phone, the app's type
 * and version) and the user module the signed-in user.
 */
@RunWith(HostRunner.class)
public class DeviceInfoServiceTest {

    private static <T extends NativeModule> T module(Class<T> type) {
        for (NativeModule m : new QYReactPackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void thePagesDeviceInfoIsWhatTheAppsBridgeAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Application's start ran the app's initializer, which set the app's bridge
        assertTrue(SimpleService.getBridge() instanceof BaseLineBridge);

        Map<?, ?> info = (Map<?, ?>) module(DeviceModule.class).getConstants().get("deviceInfo");
        assertEquals(app.getPackageName(), info.get("packageName"));
        assertFalse(QyContext.getQiyiId(app).isEmpty());
        assertEquals(QyContext.getQiyiId(app), info.get("qiyiId"));
        assertEquals("GPhone", info.get("deviceType"));
        assertEquals("iqiyi", info.get("appType"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, info.get("appVersion"));
        assertEquals(Boolean.FALSE, info.get("isTestServer"));
    }

    @Test
    public void thePagesUserIsTheSignedInUser() {
        assertFalse(module(UserModule.class).createUserInfo().getBoolean("isLogin"));

        SignedInUser user = SignedInUser.signIn("1234567");
        try {
            ReadableMap signedIn = module(UserModule.class).createUserInfo();
            assertTrue(signedIn.getBoolean("isLogin"));
            assertEquals("1234567", signedIn.getString("userId"));
        } finally {
            user.signOut();
        }
    }
}
