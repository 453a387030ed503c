/*
 * Exposes a show(message) method to React Native JavaScript, which displays the text as a toast on
 * the current activity.
 */
package com.iqiyi.acg.rn.core.modules.toastModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

public class ToastModule extends ReactContextBaseJavaModule {
    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(String message) {
        ToastUtils2.showToast(getCurrentActivity(), message);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name, so renaming it breaks callers.
        return "HRNToast";
    }
}
