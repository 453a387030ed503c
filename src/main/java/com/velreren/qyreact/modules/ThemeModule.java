/*
 * React Native module, named QYTheme for pages, that resolves a promise with the host's theme map.
 */
package com.velreren.qyreact.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.baseline.services.SimpleService;

/** The app's current theme (skin) as the host's bridge tells it; an empty map when it has none. */
public class ThemeModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QYTheme";

    public ThemeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The baseline service is asked only when a host bridge is registered; a missing bridge and a
     * null theme both yield a fresh map, so callers never receive null.
     */
    public static WritableMap getCurrentTheme() {
        WritableMap theme = SimpleService.hasBridge() ? BaseLineService.getCurrentTheme() : null;
        return theme != null ? theme : Arguments.createMap();
    }

    /**
     * Never rejects; the promise always resolves.
     */
    @ReactMethod
    public void getTheme(Promise promise) {
        promise.resolve(getCurrentTheme());
    }
}
