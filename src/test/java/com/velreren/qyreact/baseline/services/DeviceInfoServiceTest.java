package com.velreren.qyreact.baseline.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velreren.qyreact.baseline.ReactBaseLineBridge;
import com.velreren.qyreact.modules.DeviceModule;
import com.velreren.qyreact.modules.QYReactPackage;

import host.HostRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The framework's device information service, as the app starts it: the app's initializer hands
 * the framework its default host bridge (ReactBaseLineBridge) at start, and the framework's device
 * module tells the pages' scripts what the service answers from it. That bridge knows no device
 * values (each is absent) and is no test server; what the module adds itself (the package) is
 * there.
 */
@RunWith(HostRunner.class)
public class DeviceInfoServiceTest {

    @Test
    public void thePagesDeviceInfoIsWhatTheAppsBridgeAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // the Application's start ran the app's initializer, which set the framework's bridge
        assertTrue(SimpleService.hasBridge());
        assertTrue(SimpleService.getBridge() instanceof ReactBaseLineBridge);

        DeviceModule device = null;
        for (NativeModule m : new QYReactPackage().createNativeModules(new ReactApplicationContext(app))) {
            if (m instanceof DeviceModule) {
                device = (DeviceModule) m;
            }
        }
        Map<String, Object> constants = device.getConstants();
        Map<?, ?> info = (Map<?, ?>) constants.get("deviceInfo");
        assertEquals(app.getPackageName(), info.get("packageName"));
        assertEquals(Boolean.FALSE, info.get("isTestServer"));
        for (String key : new String[] {"appType", "appVersion", "channel", "deviceId", "deviceType",
                "encryptedDeviceId", "dfp", "networkType", "provider", "qiyiId", "mkey", "de"}) {
            assertTrue(key, info.containsKey(key));
            assertNull(key, info.get(key));
        }
    }
}
