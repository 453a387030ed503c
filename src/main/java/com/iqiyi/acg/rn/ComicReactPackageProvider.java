/*
 * Registers one anonymous React package that contributes no native modules, JS modules or view
 * managers, so loading it adds nothing to the bridge.
 */
package com.iqiyi.acg.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velreren.qyreact.modules.IQYReactPackageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComicReactPackageProvider implements IQYReactPackageProvider {
    @Override
    public List<ReactPackage> getPackages() {
        // Arrays.asList gives a fixed-size list, and a new package instance is built on every
        // call.
        return Arrays.<ReactPackage>asList(
                new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                        // Returns a fresh mutable list, while the other two methods return the
                        // shared immutable empty list.
                        return new ArrayList<>();
                    }

                    @Override
                    public List<Class<? extends JavaScriptModule>> createJSModules() {
                        // the served react-native 0.20.1's ReactPackage asks for its JS modules too: none
                        return java.util.Collections.emptyList();
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                        return Collections.emptyList();
                    }
                }
        );
    }
}
