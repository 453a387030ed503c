package com.velreren.qyreact.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velreren.qyreact.view.recyclerlistview.ReactRecyclerViewManager;
import com.velreren.qyreact.view.scroll.QYReactHorizontalScrollViewManager;
import com.velreren.qyreact.view.scroll.QYReactScrollViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The framework's own native modules, which every page may call: the host bridge, device info,
 * events, network, APM traces, card utilities, native page starts, the user and the theme; and its
 * scroll views (QYScrollView, QYHorizontalScrollView) and recycler list view.
 */
public class QYReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();
        modules.add(new BridgeModule(reactContext));
        modules.add(new DeviceModule(reactContext));
        modules.add(new QYEventModule(reactContext));
        modules.add(new NetWorkModule(reactContext));
        modules.add(new ApmModule(reactContext));
        modules.add(new QYRCTCardV3Util(reactContext));
        modules.add(new StartNativePageModule(reactContext));
        modules.add(new UserModule(reactContext));
        modules.add(new ThemeModule(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<ViewManager>();
        managers.add(new QYReactScrollViewManager());
        managers.add(new QYReactHorizontalScrollViewManager());
        managers.add(new ReactRecyclerViewManager());
        return managers;
    }
}
