/*
 * Registers a React Native native module that JavaScript sees as HRNDb; it exposes no methods
 * beyond its name.
 */
package com.iqiyi.acg.rn.core.modules.dbModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class DatabaseModule extends ReactContextBaseJavaModule {

    public DatabaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "HRNDb";
    }
}
