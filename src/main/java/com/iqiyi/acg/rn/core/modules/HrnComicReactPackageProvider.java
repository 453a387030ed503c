/*
 * Supplies the React Native packages that the host loads through IQYReactPackageProvider. The
 * first package is anonymous: it builds eight native modules and one view manager for each
 * ReactApplicationContext it is given. Three library packages follow it. Each call to getPackages
 * creates new package instances.
 */
package com.iqiyi.acg.rn.core.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.iqiyi.acg.rn.core.modules.commonModule.CommonModule;
import com.iqiyi.acg.rn.core.modules.costomviews.HRNImagePicker;
import com.iqiyi.acg.rn.core.modules.dbModule.DatabaseModule;
import com.iqiyi.acg.rn.core.modules.imModule.ImModule;
import com.iqiyi.acg.rn.core.modules.logModule.LogModule;
import com.iqiyi.acg.rn.core.modules.routerModule.RouterModule;
import com.iqiyi.acg.rn.core.modules.share.HRNShare;
import com.iqiyi.acg.rn.core.modules.taskModule.TaskModule;
import com.iqiyi.acg.rn.core.modules.toastModule.ToastModule;
import com.velreren.qyreact.modules.IQYReactPackageProvider;
import com.reactnativecomponent.swiperefreshlayout.b;

import dk.madslee.imageCapInsets.RCTImageCapInsetPackage;
import dk.madslee.imageSequence.RCTImageSequencePackage;

import java.util.Arrays;
import java.util.List;

public class HrnComicReactPackageProvider implements IQYReactPackageProvider {

    @Override
    public List<ReactPackage> getPackages() {
        // The app's own package comes first, followed by the image cap-inset, image sequence and b
        // packages.
        return Arrays.asList(
                new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                        // All eight modules share the one reactContext passed in. Arrays.asList
                        // returns a fixed-size list, so callers cannot add to or remove from it.
                        return Arrays.asList(new CommonModule(reactContext),
                                new ImModule(reactContext),
                                new LogModule(reactContext),
                                new ToastModule(reactContext),
                                new DatabaseModule(reactContext),
                                new TaskModule(reactContext),
                                new RouterModule(reactContext),
                                new HRNShare(reactContext));
                    }

                    // Collections.emptyList returns a shared immutable list, so any attempt to add
                    // a JS module to it fails.
                    @Override
                    public List<Class<? extends JavaScriptModule>> createJSModules() {
                        // the served react-native 0.20.1's ReactPackage asks for its JS modules too: none
                        return java.util.Collections.emptyList();
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                        // HRNImagePicker is the only view manager that this anonymous package
                        // contributes.
                        return Arrays.asList(new ViewManager[]{
                                new HRNImagePicker()
                        });
                    }
                },
                new RCTImageCapInsetPackage(),
                new RCTImageSequencePackage(),
                new b()
        );
    }
}
