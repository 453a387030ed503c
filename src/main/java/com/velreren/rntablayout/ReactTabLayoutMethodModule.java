/*
 * Gives JavaScript one method that links a ReactTabLayout to a ReactViewPager by their view tags.
 * The work is queued as a UI block so that it runs against the native view hierarchy, and the
 * promise reports success or failure back to JavaScript.
 */
package com.velreren.rntablayout;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.viewpager.ReactViewPager;

public class ReactTabLayoutMethodModule extends ReactContextBaseJavaModule {

    public ReactTabLayoutMethodModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Returns at once; the promise settles only when the queued UI block runs.
     */
    @ReactMethod
    public void linkTabLayoutWithViewPager(int tabLayoutId, int viewPagerId, Promise promise) {
        this.getReactApplicationContext().getNativeModule(UIManagerModule.class)
                .addUIBlock(new TabLayoutUIBlock(tabLayoutId, viewPagerId, promise));
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return "QYReactTabLayoutBridge";
    }

    private static class TabLayoutUIBlock implements UIBlock {

        private int tabLayoutId;
        private int viewPagerId;
        private Promise promise;

        public TabLayoutUIBlock(int tabLayoutId, int viewPagerId, Promise promise) {
            this.tabLayoutId = tabLayoutId;
            this.viewPagerId = viewPagerId;
            this.promise = promise;
        }

        @Override
        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
            //execute UI related operations here
            try {
                // A tag that resolves to a view of another type throws ClassCastException, which
                // the catch below turns into a rejected promise.
                ReactTabLayout reactTabLayout = (ReactTabLayout) nativeViewHierarchyManager
                        .resolveView(tabLayoutId);
                ReactViewPager reactViewPager = (ReactViewPager) nativeViewHierarchyManager
                        .resolveView(viewPagerId);
                // The pager is moved to the strip's current tab before the link, so it opens on
                // the tab the strip already shows, the first one after a title rebuild.
                reactViewPager.setCurrentItem(reactTabLayout
                        .getCurrentPosition());
                reactTabLayout.setViewPager(reactViewPager);
                promise.resolve(null);
            } catch (RuntimeException exception) {
                promise.reject(exception);
            }
        }
    }
}
