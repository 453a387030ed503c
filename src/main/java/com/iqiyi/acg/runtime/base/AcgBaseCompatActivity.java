/*
 * Base activity that keeps a static registry of live instances, grouped by subclass simple name,
 * and finishes older instances so that each class stays within its configured limit.
 * onMemoryWarning uses the same registry to trim or finish instances when memory runs short. Every
 * lifecycle callback is bracketed by before/after calls on one static LifecycleDelegate, which
 * forwards them to at most one registered LifecycleCallback. onCreate also resolves this page's
 * RPage and the RPage of the page that opened it, tags the window decor view with both, and
 * registers with EventBus; onDestroy unregisters. Permission requests are paired with one-shot
 * Runnables keyed by request code.
 */
package com.iqiyi.acg.runtime.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.LayoutInflaterCompat;
import android.view.View;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackLayout;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.basewidget.CustomFontFactory;
import com.iqiyi.acg.runtime.baseutils.ActivityStackTracker;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.RPageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcgBaseCompatActivity extends SwipeBackActivity implements Cancelable {
    private final String TAG = "AcgBaseCompatActivity";
    /**
     * Capacity of latestInstanceOfAllSubClass; onCreate drops the oldest entries beyond this
     * count.
     */
    private static final int kNumOfInstanceReserved = 2;
    /**
     * Maps a subclass simple name to weak references to its instances in creation order, oldest at
     * index 0. Weak references let collected activities drop out, and validateInstanceList prunes
     * them.
     */
    private final static HashMap<String, ArrayList<WeakReference<AcgBaseCompatActivity>>> allInstance = new HashMap<>();
    /**
     * Per-class instance limit, written by setMaxNumOfInstance during onCreate; 0 disables
     * finishing in onCreate and makes onMemoryWarning only forward onTrimMemory.
     */
    private final static HashMap<String, Integer> maxNumOfInstance = new HashMap<>();
    /**
     * Holds the two most recently created instances across all subclasses; onMemoryWarning spares
     * these while a login or payment screen is on top.
     */
    private final static ArrayList<WeakReference<AcgBaseCompatActivity>> latestInstanceOfAllSubClass = new ArrayList<>();
    public static int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 10012345;
    /**
     * Set in onCreate to the simple name plus "_" and the creation time in milliseconds, so it is
     * null before onCreate.
     */
    private String UUID;

    private boolean isBootup = false;

    private String activityName = this.getClass().getSimpleName();

    private HashMap<Integer, Runnable> permissionResultHandlers = new HashMap<>();

    private SwipeBackLayout mSwipeBackLayout;

    private CustomFontFactory customFontFactory;

    /**
     * Prefers the content view and falls back to the decor view if the content view is not found;
     * onDestroy passes the result to BitmapUtils.recycleView.
     */
    private View getRootView() {
        View rootView = this.findViewById(android.R.id.content);
        if (rootView != null) {
            return rootView;
        }

        return this.getWindow().getDecorView();
    }

    private SettingsStore getSPHelper(Context context) {
        return SettingsStore.getInstance(context);
    }

    /**
     * For every registered class: with limit 0 the level is forwarded to each live instance;
     * otherwise instances are finished, oldest first, but only ones past the newest are finished
     * regardless of pause state.
     */
    public static void onMemoryWarning(int level) {
        // Levels 20 and 40 do nothing; levels 80 and 15 additionally allow finishing the last
        // remaining paused instance.
        if (level != 20 && level != 40) {
            boolean lowMemory = (level == 80 || level == 15);
            for (String className : allInstance.keySet()) {
                int maxInstance = maxNumOfInstance.get(className);
                ArrayList<WeakReference<AcgBaseCompatActivity>> instanceList = allInstance.get(className);
                // Prunes the same list object that instanceList refers to, so the size checks
                // below see only live, undestroyed instances.
                validateInstanceList(className);
                if (maxInstance == 0) {
                    for (WeakReference<AcgBaseCompatActivity> weakRef : instanceList) {
                        Activity act = weakRef.get();
                        if (act != null) {
                            act.onTrimMemory(level);
                        }
                    }
                } else {
                    // A lone instance is finished only while paused, so a visible activity is
                    // never finished here.
                    if (instanceList.size() == 1) {
                        AcgBaseCompatActivity instance = instanceList.get(0).get();
                        // While login or payment is on top, a lone instance survives if it is one
                        // of the two latest instances, so the screen behind the login flow stays
                        // alive.
                        if (AcgBaseCompatActivity.isDoingLoginOrPurchase()) {
                            // Keep the most recent activities alive while login or payment is in front
                            boolean canKill = true;
                            for (WeakReference<AcgBaseCompatActivity> instanceRef : AcgBaseCompatActivity.latestInstanceOfAllSubClass) {
                                AcgBaseCompatActivity activity = instanceRef.get();
                                if (activity == instance) {
                                    canKill = false;
                                    break;
                                }
                            }
                            if (canKill) {
                                if (instance != null && instance.getIsPaused()) {
                                    instance.finish();
                                    instanceList.remove(0);
                                }
                            }
                        } else {
                            if (instance != null && instance.getIsPaused()) {
                                instance.finish();
                                instanceList.remove(0);
                            }
                        }
                    } else {
                        // Finishes from the oldest end until one entry is left; for example 3
                        // entries lose indices 0 and 1 and keep the newest.
                        while (instanceList.size() > 1) {
                            Activity act = instanceList.get(0).get();
                            if (act != null) {
                                act.finish();
                            }
                            instanceList.remove(0);
                        }
                        if (lowMemory) {
                            if (instanceList.size() == 1) {
                                AcgBaseCompatActivity instance = instanceList.get(0).get();
                                if (instance != null && instance.getIsPaused()) {
                                    instance.finish();
                                    instanceList.remove(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the top activity of the front task, takes the part of its short class name after the
     * last dot and checks it against the fixed set; any exception, such as an empty task list,
     * yields false.
     */
    private static boolean isDoingLoginOrPurchase() {
        ActivityManager manager = (ActivityManager) AppState.context.getSystemService("activity");
        boolean is = false;
        HashSet<String> set = new HashSet();
        set.add("PhoneAccountActivity");
        set.add("PassportWrapperActivity");
        set.add("PhonePayActivity");
        set.add("QYCommonPayActivity");
        set.add("ComicCommentInputActivity");

        try{
            String names[] = manager.getRunningTasks(1).get(0).topActivity.getShortClassName().split("\\.");
            String className = names[names.length - 1];
            return set.contains(className);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }

    /**
     * Static, so one callback observes the lifecycle of every instance of every subclass.
     */
    private static LifecycleDelegate mLifeDelegateCallback = new LifecycleDelegate();

    /**
     * Goes through LifecycleDelegate.setCallback, so a second non-null callback is ignored until
     * null is passed first.
     */
    public static void registerLifeCallback(LifecycleCallback callback) {
        mLifeDelegateCallback.setCallback(callback);
    }


    /**
     * Creates an empty list on first use of a class name; otherwise removes cleared or destroyed
     * entries in place, stepping i back after each removal so that the shifted element is not
     * skipped.
     */
    private static void validateInstanceList(String className) {
        ArrayList<WeakReference<AcgBaseCompatActivity>> instanceList = allInstance.get(className);
        if (instanceList == null) {
            instanceList = new ArrayList<>();
            allInstance.put(className, instanceList);
        } else {
            for (int i = 0; i < instanceList.size(); i++) {
                AcgBaseCompatActivity activity = instanceList.get(i).get();
                if (activity == null || activity.isDestroyed()) {
                    instanceList.remove(i);
                    i--;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        ScreenUtils.fixOrientationIfTranslucent(this);

        ConcaveConfigManager configManager = (ConcaveConfigManager) AcgInitialManager.getInstance().getConsumer();
        // The theme is set before super.onCreate so that it applies when the window is set up.
        if (configManager.isPtDevice()) {
            setTheme(R.style.AppCompatThemeNoAnim);
        }
        UUID = getClass().getSimpleName() + "_" + System.currentTimeMillis();
        // Order matters: initRPage sets mRPage and publishes it to ActivityStackTracker,
        // initRPageSource reads the parent's data, and initViewRootRPageAndSource writes both
        // values onto the decor view.
        initRPage();
        initRPageSource(this.getIntent());
        initViewRootRPageAndSource();
        mLifeDelegateCallback.beforeCreate(paramBundle);
        // A LayoutInflater accepts a factory only once, so installing this factory before
        // super.onCreate lets it handle inflation instead of the support library's own factory.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), getLayoutFactory());
        super.onCreate(paramBundle);
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLifeDelegateCallback.afterCreate(paramBundle);

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(1);

        if (HardwareUtils.isSamsungOldDevice()) {
            try {
                this.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String simpleClassName = getClass().getSimpleName();
        validateInstanceList(simpleClassName);
        // Subclasses override the no-argument setMaxNumOfInstance to call
        // setMaxNumOfInstance(int); the default limit is 1.
        setMaxNumOfInstance();

        int maxNumOfInstance = AcgBaseCompatActivity.maxNumOfInstance.get(simpleClassName);
        ArrayList<WeakReference<AcgBaseCompatActivity>> instances = allInstance.get(simpleClassName);
        // Makes room for this instance. With a limit of 1, index 0 is finished until the list is
        // empty. With a limit of 3 and 3 entries, index 1 is removed until 2 remain, so the oldest
        // instance is kept.
        if (maxNumOfInstance > 0) {
            int i = 0;
            if (maxNumOfInstance > 1) {
                i = 1;
            }
            while (instances.size() > maxNumOfInstance - 1) {
                Activity instance = instances.get(i).get();
                if (instance != null) {
                    instance.finish();
                }
                instances.remove(i);
            }
        }

        // Added after trimming, so the loop above never finishes the instance being created.
        WeakReference<AcgBaseCompatActivity> thisRef = new WeakReference(this);
        instances.add(thisRef);

        // Removes dead entries first, so the two-entry cap counts only live activities.
        for (int i = 0; i < latestInstanceOfAllSubClass.size(); i++) {
            AcgBaseCompatActivity instance = latestInstanceOfAllSubClass.get(i).get();
            if (instance == null || instance.isDestroyed()) {
                latestInstanceOfAllSubClass.remove(i);
                --i;
            }
        }

        latestInstanceOfAllSubClass.add(thisRef);
        // Keeps the newest two entries; for example, adding a third entry drops the entry at index
        // 0.
        while (latestInstanceOfAllSubClass.size() > kNumOfInstanceReserved) {
            latestInstanceOfAllSubClass.remove(0);
        }
        AcgLog.log("AcgBaseCompatActivity", activityName + " ==> onCreate");
    }



    /**
     * Stored per subclass simple name, so every instance of a class shares one limit and the last
     * value written wins.
     */
    protected void setMaxNumOfInstance(int maxNumOfInstance) {
        AcgBaseCompatActivity.maxNumOfInstance.put(getClass().getSimpleName(), maxNumOfInstance);
    }

    protected void setMaxNumOfInstance() {
        setMaxNumOfInstance(1);
    }



    /**
     * These accessors go through SettingsStore with the application context, so stored values are
     * not tied to this activity's lifetime.
     */
    protected void setSP(String key, String value) {
        getSPHelper(this.getApplicationContext()).putString(key, value);
    }

    protected String getSP(String key, String defValue) {
        return getSPHelper(this.getApplicationContext()).getString(key, defValue);
    }

    protected boolean getSP(String key, boolean defValue) {
        return getSPHelper(this.getApplicationContext()).getBoolean(key, defValue);
    }

    protected void setSP(String key, boolean value) {
        getSPHelper(this.getApplicationContext()).putBoolean(key, value);
    }

    protected int getSP(String key, int defValue) {
        return getSPHelper(this.getApplicationContext()).getInt(key, defValue);
    }

    protected void setSP(String key, int value) {
        getSPHelper(this.getApplicationContext()).putInt(key, value);
    }

    protected long getSP(String key, long defValue) {
        return getSPHelper(this.getApplicationContext()).getLong(key, defValue);
    }

    protected void setSP(String key, long value) {
        getSPHelper(this.getApplicationContext()).putLong(key, value);
    }


    /**
     * A later registration for the same request code replaces the earlier handler.
     */
    public void addPermissionResultHandler(int requestCode, Runnable handler) {
        permissionResultHandlers.put(requestCode, handler);
    }

    /**
     * Below API 23, or when the permission is already granted, the action runs synchronously;
     * otherwise it runs later from onRequestPermissionsResult, and only if the user grants the
     * permission.
     */
    public void runActionWithPermisionPrompt(String permission, int code, Runnable action) {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, code);
            this.addPermissionResultHandler(code, action);
        } else {
            action.run();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler is removed before it is checked, so it runs at most once and is discarded on
        // denial.
        Runnable handler = permissionResultHandlers.get(requestCode);
        if (handler != null) {
            permissionResultHandlers.remove(requestCode);
            // Only the first result is checked, matching the single permission requested by
            // runActionWithPermisionPrompt; 0 equals PackageManager.PERMISSION_GRANTED.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                handler.run();
            }
        }
    }


    @Override
    protected void onPause() {
        mLifeDelegateCallback.beforePause();
        ConcaveConfigManager manager = (ConcaveConfigManager) AcgInitialManager.getInstance().getConsumer();
        if (manager.isPtDevice()) {
            // Disables the transition animation on devices for which
            // ConcaveConfigManager.isPtDevice() is true.
            this.overridePendingTransition(0, 0);
        }
        super.onPause();
        // onMemoryWarning finishes only instances whose flag is true, so this flag decides whether
        // an instance can be reclaimed.
        isPaused = true;
        mLifeDelegateCallback.afterPause();
        AcgLog.log("AcgBaseCompatActivity", activityName + " ==> onPause");
    }

    @Override
    protected void onResume() {
        mLifeDelegateCallback.beforeResume();
        super.onResume();
        isPaused = false;
        mLifeDelegateCallback.afterResume();
        AcgLog.log("AcgBaseCompatActivity", activityName + " ==> onResume");
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // When the font scale is not 1.0, the configuration is replaced with defaults, so the
        // system font size setting never reaches layouts; setToDefaults resets every field, not
        // only fontScale.
        if (config.fontScale != 1.0f) {
            config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no events are delivered to the activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        ActivityStackTracker.markActivityFinished(this);
        mLifeDelegateCallback.beforeDestroy();
        super.onDestroy();
        mLifeDelegateCallback.afterDestroy();
        // Runs after super.onDestroy, when the views are no longer shown.
        BitmapUtils.recycleView(getRootView());
        AcgLog.log("AcgBaseCompatActivity", activityName + " ==> onDestroy" + ", isBootup: " + isBootup);
    }

    @Override
    protected void onStart() {
        mLifeDelegateCallback.beforeStart();
        super.onStart();
        mLifeDelegateCallback.afterStart();
        AcgLog.log("AcgBaseCompatActivity", activityName + " ==> onStart" + ", isBootup: " + isBootup);
    }

    @Override
    protected void onStop() {
        mLifeDelegateCallback.beforeStop();
        super.onStop();
        mLifeDelegateCallback.afterStop();
        AcgLog.log("AcgBaseCompatActivity", activityName + " ==> onStop");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mLifeDelegateCallback.beforeSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        mLifeDelegateCallback.afterSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle saveState) {
        mLifeDelegateCallback.beforeRestoreInstanceState(saveState);
        super.onRestoreInstanceState(saveState);
        mLifeDelegateCallback.afterRestoreInstanceState(saveState);
    }

    @Override
    protected void onRestart() {
        mLifeDelegateCallback.beforeRestart();
        super.onRestart();
        mLifeDelegateCallback.afterRestart();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // If the requested orientation is refused, falls back to unspecified; any further failure
        // is only logged.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // Tags the outgoing intent with this page's RPage; if starting the activity fails, the
            // exception is printed and the caller gets no error.
            RPageUtils.attachRPageSource(intent, mRPage);
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            RPageUtils.attachRPageSource(intent, mRPage);
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd() {

    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {

    }

    @Override
    public void cancel() {
        CancelableHelper.cancel(this);
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * Null-safe forwarder that lets lifecycle methods call the delegate without checking whether a
     * callback is registered.
     */
    private static class LifecycleDelegate implements LifecycleCallback {
        private LifecycleCallback callback;

        public void setCallback(LifecycleCallback callback) {
            // The first non-null callback wins; passing null clears it so that a new callback can
            // be set.
            if (this.callback == null || callback == null) {
                this.callback = callback;
            }
        }

        @Override
        public void beforeCreate(Bundle savedInstanceState) {
            if (callback != null) {
                callback.beforeCreate(savedInstanceState);
            }
        }

        @Override
        public void afterCreate(Bundle savedInstanceState) {
            if (callback != null) {
                callback.afterCreate(savedInstanceState);
            }
        }

        @Override
        public void beforeSaveInstanceState(Bundle outState) {
            if (callback != null) {
                callback.beforeSaveInstanceState(outState);
            }
        }

        @Override
        public void afterSaveInstanceState(Bundle outState) {
            if (callback != null) {
                callback.afterSaveInstanceState(outState);
            }
        }

        @Override
        public void beforeRestoreInstanceState(Bundle savedInstanceState) {
            if (callback != null) {
                callback.beforeRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void afterRestoreInstanceState(Bundle savedInstanceState) {
            if (callback != null) {
                callback.afterRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void beforeStart() {
            if (callback != null) {
                callback.beforeStart();
            }
        }

        @Override
        public void afterStart() {
            if (callback != null) {
                callback.afterStart();
            }
        }

        @Override
        public void beforeResume() {
            if (callback != null) {
                callback.beforeResume();
            }
        }

        @Override
        public void afterResume() {
            if (callback != null) {
                callback.afterResume();
            }
        }

        @Override
        public void beforePause() {
            if (callback != null) {
                callback.beforePause();
            }
        }

        @Override
        public void afterPause() {
            if (callback != null) {
                callback.afterPause();
            }
        }

        @Override
        public void beforeStop() {
            if (callback != null) {
                callback.beforeStop();
            }
        }

        @Override
        public void afterStop() {
            if (callback != null) {
                callback.afterStop();
            }
        }

        @Override
        public void beforeRestart() {
            if (callback != null) {
                callback.beforeRestart();
            }
        }

        @Override
        public void afterRestart() {
            if (callback != null) {
                callback.afterRestart();
            }
        }

        @Override
        public void beforeDestroy() {
            if (callback != null) {
                callback.beforeDestroy();
            }
        }

        @Override
        public void afterDestroy() {
            if (callback != null) {
                callback.afterDestroy();
            }
        }
    }

    /**
     * Each lifecycle step has a before/after pair, called around the matching super call in the
     * activity.
     */
    public interface LifecycleCallback {
        void beforeCreate(Bundle savedInstanceState);

        void afterCreate(Bundle savedInstanceState);

        void beforeSaveInstanceState(Bundle outState);

        void afterSaveInstanceState(Bundle outState);

        void beforeRestoreInstanceState(Bundle savedInstanceState);

        void afterRestoreInstanceState(Bundle savedInstanceState);

        void beforeStart();

        void afterStart();

        void beforeResume();

        void afterResume();

        void beforePause();

        void afterPause();

        void beforeRestart();

        void afterRestart();

        void beforeDestroy();

        void afterDestroy();

        void beforeStop();

        void afterStop();
    }


    private String mRPage;
    private String mRPageSource;
    /**
     * Starts false and is set after super.onPause and cleared after super.onResume.
     */
    protected boolean isPaused = false;



    /** Get RPage key to generate RPage */
    public String getRPageKey() {
        // Overriding this changes only the RPage lookup; the instance registry still keys on
        // getClass().getSimpleName().
        return this.getClass().getSimpleName();
    }

    private void initRPage() {
        mRPage = RPageRegistry.getRpage(getRPageKey());
        RPageUtils.bindActivityPage(this, mRPage);
        AcgLog.log("RPage", this.getClass().getName() + ".initRPage() = " + mRPage);
        ActivityStackTracker.putActivityData(this, "RPage", mRPage);
    }

    private void initRPageSource(Intent intent) {
        String rpageSource = null;
        // Inherits the parent activity's SubRPage, or failing that its RPage, as this page's
        // source; without a parent or any value, the source is the empty string.
        ActivityStackTracker.ActivityNode node = ActivityStackTracker.findParentNode(this);
        if (node != null) {
            rpageSource = (String) node.getData("SubRPage");
            if (rpageSource == null) {
                rpageSource = (String) node.getData("RPage");
            }
        }
        if (rpageSource == null) rpageSource = "";
        mRPageSource = rpageSource;
        AcgLog.log("RPage", this.getClass().getName() + ".initRPageSource() = " + mRPageSource);
    }

    /**
     * Writes the current RPage and source onto the decor view; setRPage and setRPageSource later
     * update the same tags.
     */
    protected final void initViewRootRPageAndSource() {
        RPageUtils.setRPageSource(getWindow().getDecorView(), mRPageSource);
        RPageUtils.setRPageTag(getWindow().getDecorView(), mRPage);
    }

    public final String getRPage() {
        return mRPage;
    }

    public final String getRPageSource() {
        return mRPageSource;
    }

    public final void setRPage(String currentRPage) {
        // Null is stored as the empty string, and the decor view tag is kept in sync.
        mRPage = currentRPage != null ? currentRPage : "";
        RPageUtils.setRPageTag(getWindow().getDecorView(), mRPage);
        AcgLog.log("RPage", this.getClass().getName() + ".setRPage() = " + mRPage);
    }

    public final void setRPageSource(String newRPageSource) {
        mRPageSource = newRPageSource != null ? newRPageSource : "";
        RPageUtils.setRPageSource(getWindow().getDecorView(), mRPageSource);
        AcgLog.log("RPage", this.getClass().getName() + ".setRPageSource() = " + mRPageSource);
    }

    /** Binds Rx streams to this activity's lifecycle. */
    public <T> com.uber.autodispose.AutoDisposeConverter<T> bindLifecycle() {
        return RxHelper.bindLifecycle(this);
    }


    /**
     * Lazily creates one factory per activity; onCreate installs it on the layout inflater.
     */
    public CustomFontFactory getLayoutFactory() {
        if (customFontFactory == null) {
            customFontFactory = new CustomFontFactory();
        }
        return customFontFactory;
    }

    public boolean getIsPaused() {
        return this.isPaused;
    }

}
