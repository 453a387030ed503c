/*
 * Lets an Activity subclass run either as a normal Activity or embedded inside another
 * FragmentActivity, where a MixWrappedActivityFragment owns it and replays its own lifecycle on
 * it. setContainerActivity switches an instance into wrapped mode. It borrows the container's base
 * context and several Activity fields by reflection, installs its own FragmentController as
 * mFragments, and builds a FrameLayout that the fragment shows as its view. Nearly every override
 * then branches on isWrapped(): unwrapped calls go to the superclass, and wrapped calls go to the
 * container, to rootView or to fragmentController. Starting activities and finishing in wrapped
 * mode go through the MixSplitContainer given by setMixSplitContainer.
 */
package com.velreren.mixui.wrap;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.velreren.baselib.utils.ReflectionUtils;
import com.velreren.baselib.utils.screen.ScreenMetrics;
import com.velreren.baselib.utils.screen.ScreenOrientationHelper;
import com.velreren.mixui.api.R;
import com.velreren.mixui.splitscreen.MixSplitContainer;
import com.velreren.mixui.transform.AspectRatioTransformer;
import com.velreren.screen.split.SplitScreenHelper;

import org.velreren.basecore.widget.ui.BaseActivity;

public abstract class MixWrappedActivity extends BaseActivity implements WrappedActivity {
    /**
     * A non-null value here is what isWrapped() checks, together with wrapEnable(); it is assigned
     * only by setContainerActivity.
     */
    private FragmentActivity containerActivity;
    private MixSplitContainer parentContainer;
    private MixWrappedActivityFragment wrappedActivityFragment;

    /**
     * Root of the wrapped content: setContentView adds into it, findViewById searches it, and
     * getContentView hands it to the wrapping fragment. It is created in setContainerActivity, so
     * it stays null while unwrapped.
     */
    private FrameLayout rootView;
    /**
     * Used only in wrapped mode, where getIntent() returns this field instead of the Activity's
     * own intent; null until setIntent is called.
     */
    private Intent mIntent;
    /**
     * Drives this instance's fragments in wrapped mode; it is written into mFragments so inherited
     * fragment APIs use it.
     */
    private FragmentController fragmentController;
    /**
     * Guards dispatchActivityCreated so that it runs only on the first wrapped onStart.
     */
    private boolean mCreated;
    private WindowManager windowManager;
    /**
     * Last applied aspect ratio, rounded to two decimals. It starts at 0, so the first
     * notifyAspectRatio call applies unless the ratio itself rounds to 0.
     */
    private float currentAspectRatio;

    /**
     * Main-looper handler that finish() uses in wrapped mode to defer fragment removal.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The notifyOn* methods are how the wrapping fragment replays its lifecycle; each calls the
     * matching protected callback, which then takes its wrapped branch.
     */
    @Override
    public void notifyOnCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    public void notifyOnStart() {
        onStart();
    }

    @Override
    public void notifyOnResume() {
        onResume();
    }

    @Override
    public void notifyOnPause() {
        onPause();
    }

    @Override
    public void notifyOnStop() {
        onStop();
    }

    @Override
    public void notifyOnDestroy() {
        onDestroy();
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (isNotWrapped()) {
            super.setIntent(newIntent);
        } else {
            mIntent = newIntent;
        }
    }

    @Override
    public Intent getIntent() {
        if (isNotWrapped()) {
            return super.getIntent();
        } else {
            return mIntent;
        }
    }

    /**
     * 复制宿主容器 Activity 的特定 field 到当前 Activity
     *
     * @param fieldName field 名称
     */
    private void cloneContainerField(String fieldName) {
        // Reads the named field from the container and writes it onto this instance through
        // resetField, so both objects refer to the same value.
        Object object = ReflectionUtils.on(containerActivity).get(fieldName);
        resetField(fieldName, object);
    }

    /**
     * Writes a field on this instance by reflection; an exception from the write is swallowed, so
     * a field that cannot be set keeps its old value.
     */
    private void resetField(String fieldName, Object object) {
        try {
            ReflectionUtils.on(this).set(fieldName, object);
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * 设置容器 Activity
     */
    @Override
    public void setContainerActivity(FragmentActivity containerActivity) {
        // Once this is set, isWrapped() is true (given wrapEnable()), so any override called from
        // here on takes its wrapped branch.
        this.containerActivity = containerActivity;
        // ContextWrapper accepts a base context only once and throws IllegalStateException on a
        // second call, so this method can run only once per instance.
        attachBaseContext(containerActivity);

        // These Activity fields are normally filled when the system attaches an Activity; copying
        // the container's values gives inherited code that reads them a window, an application and
        // a thread to use.
        cloneContainerField("mWindow");
        cloneContainerField("mApplication");
        cloneContainerField("mActivityInfo");
        cloneContainerField("mMainThread");
        cloneContainerField("mInstrumentation");

        // 在子线程调用时需要替换mHandler，mUiThread
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // Activity.runOnUiThread compares the current thread with mUiThread and posts to
            // mHandler, so both are pointed at the main thread here.
            resetField("mHandler", new Handler(Looper.getMainLooper()));
            resetField("mUiThread", (Looper.getMainLooper().getThread()));
        }

        // mFragments 替换为以当前 Activity 为 Host 的 FragmentController
        fragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(
                this,
                new Handler(Looper.getMainLooper()),
                0) {
            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivity.this;
            }

            @NonNull
            @Override
            public LayoutInflater onGetLayoutInflater() {
                // Cloning the inflater into this instance makes fragment views inflate with this
                // instance as their context.
                return MixWrappedActivity.this.getLayoutInflater().cloneInContext(MixWrappedActivity.this);
            }

            @Override
            public boolean onHasView() {
                // Reporting a view lets fragments be placed into containers inside rootView.
                return true;
            }

            @Nullable
            @Override
            public View onFindViewById(int id) {
                // Goes through the overridden findViewById, so in wrapped mode container ids are
                // resolved inside rootView.
                return MixWrappedActivity.this.findViewById(id);
            }
        });
        ReflectionUtils reflectionUtils = ReflectionUtils.on(this);
        // FragmentActivity's fragment APIs, getSupportFragmentManager among them, read mFragments,
        // so after this write they work on fragmentController.
        reflectionUtils.set("mFragments", fragmentController);

        // 创建根布局
        rootView = new FrameLayout(containerActivity);
        rootView.setId(R.id.mix_id_root_container);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A subclass that returns false here makes isWrapped() false even after setContainerActivity;
     * it is checked on every call.
     */
    public boolean wrapEnable() {
        return true;
    }

    public boolean isWrapped() {
        return wrapEnable() && containerActivity != null;
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    public int getContainerWidth() {
        // Returns -1 when no split container is set; otherwise the width comes from the container.
        return (parentContainer == null ? -1 : parentContainer.getWrappedContainerWidth());
    }

    /******************************* life ******************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);
            // Unwrapped: after the normal create, an unspecified orientation becomes BEHIND on
            // large screens, and a BEHIND request becomes PORTRAIT on other screens. Any other
            // requested orientation is left alone.
            if (SplitScreenHelper.isLargeScreen(this)) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    ScreenOrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    ScreenOrientationHelper.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            // Wrapped: super.onCreate is not called. attachHost must run before any dispatch call;
            // null means the host has no parent fragment. Exceptions from either call are
            // swallowed, so the fragment's callback still completes.
            try {
                fragmentController.attachHost(null);
                fragmentController.dispatchCreate();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    protected void onStart() {
        if (isNotWrapped()) {
            super.onStart();
        } else {
            try {
                // dispatchActivityCreated happens only on the first start; later starts skip it.
                if (!mCreated) {
                    mCreated = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Clears the saved-state flag and runs queued transactions before fragments start,
                // so transactions committed during create are applied first.
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    protected void onResume() {
        if (isNotWrapped()) {
            super.onResume();
            // The aspect ratio is recomputed only when unwrapped and on a large screen or in
            // multi-window. A wrapped instance never reaches notifyAspectRatio from this callback.
            if (SplitScreenHelper.isLargeScreen(this) || SplitScreenHelper.isMultiWindow(this)) {
                notifyAspectRatio();
            }
        } else {
            try {
                fragmentController.dispatchResume();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    protected void onPause() {
        if (isNotWrapped()) {
            super.onPause();
        } else {
            try {
                fragmentController.dispatchPause();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotWrapped()) {
            super.onStop();
        } else {
            try {
                fragmentController.dispatchStop();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // super runs in both modes; only an unwrapped instance, under the same screen condition as
        // onResume, re-applies the aspect ratio.
        super.onConfigurationChanged(newConfig);
        if (isNotWrapped() && (SplitScreenHelper.isLargeScreen(this) || SplitScreenHelper.isMultiWindow(this))) {
            notifyAspectRatio();
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotWrapped()) {
            super.onDestroy();
        } else {
            try {
                fragmentController.dispatchDestroy();
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isNotWrapped()) {
            super.onBackPressed();
        } else {
            // Wrapped: a back press ends this instance through finish(), which removes the
            // wrapping fragment instead of finishing an Activity.
            finish();
        }
    }

    /*END OF LIFE===============================================================*/

    /**
     * 返回包装后的根布局
     *
     * @return 根布局
     */
    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isNotWrapped()) {
            super.setContentView(layoutResID);
        } else {
            // Wrapped: the layout is inflated into rootView with the container's inflater. Unlike
            // Activity.setContentView, a second call adds more children instead of replacing the
            // first.
            LayoutInflater.from(containerActivity).inflate(layoutResID, rootView);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            // The view is appended to rootView at MATCH_PARENT in both directions, not swapped in.
            rootView.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isNotWrapped()) {
            super.setContentView(view, params);
        } else {
            rootView.addView(view, params);
        }
    }

    /**
     * 包装模式下将 FragmentManager 的 mParent 设为 wrappedActivityFragment
     *
     * @return FragmentManager
     */
    @Override
    @NonNull
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        }
        // super returns the manager of mFragments, which is now fragmentController. mParent is
        // rewritten to wrappedActivityFragment on every call, so the manager reports the wrapping
        // fragment as its parent; it is null until setWrappedActivityFragment runs.
        androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
        ReflectionUtils reflectionUtils = ReflectionUtils.on(fragmentManager);
        reflectionUtils.set("mParent", wrappedActivityFragment);
        return fragmentManager;
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (isNotWrapped()) {
            return super.getFragmentManager();
        }
        // The framework fragment manager is taken from the container in wrapped mode.
        return containerActivity.getFragmentManager();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (isNotWrapped()) {
            return super.getSystemService(name);
        } else {
            // Wrapped: system services are looked up on the container.
            return containerActivity.getSystemService(name);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (isNotWrapped()) {
            return super.findViewById(id);
        }

        // Wrapped: only rootView is searched. On a miss, android.R.id.content resolves to rootView
        // itself, so callers that expect the content frame, such as notifyAspectRatio, get a
        // FrameLayout. Every other miss returns null.
        if (rootView != null) {
            View view = rootView.findViewById(id);
            if (view != null) {
                return (T) view;
            }
            if (id == android.R.id.content) {
                return (T) rootView;
            }
        }
        return null;
    }

    @Override
    public Window getWindow() {
        if (isNotWrapped()) {
            return super.getWindow();
        }
        return containerActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped()) {
            return super.getWindowManager();
        }
        // Taken from the container once, then cached for later calls.
        if (windowManager == null) {
            windowManager = containerActivity.getWindowManager();
        }
        return windowManager;
    }

    @Override
    public Resources.Theme getTheme() {
        if (isNotWrapped()) {
            return super.getTheme();
        }
        return containerActivity.getTheme();
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (isNotWrapped()) {
            // Unwrapped starts also go through normalStartActivity, which uses request code -1.
            normalStartActivity(intent, options);
        } else {
            startSplitActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isNotWrapped()) {
            // Unwrapped keeps the caller's request code. Wrapped passes only the intent and
            // options to startSplitActivity.
            super.startActivityForResult(intent, requestCode, options);
        } else {
            startSplitActivity(intent, options);
        }
    }

    private void startSplitActivity(Intent intent, Bundle options) {
        // When the split helper handles the intent, it returns true and nothing else is started.
        // Otherwise, or when unwrapped, the intent is started normally.
        if (isWrapped()) {
            // 是否命中切屏
            if (SplitScreenHelper.startInSplitScreen(false, parentContainer, intent, options)) {
                return;
            }
        }
        normalStartActivity(intent, options);
    }

    protected void normalStartActivity(Intent intent, @Nullable Bundle options) {
        // Wrapped starts are issued on the container. Both branches pass -1, so no result is
        // delivered back.
        if (isWrapped()) {
            containerActivity.startActivityForResult(intent, -1, options);
        } else {
            super.startActivityForResult(intent, -1, options);
        }
    }

    /**
     * notify aspect ratio
     */
    protected void notifyAspectRatio() {
        // Width over height, rounded to two decimals. For example, 1080 by 2340 gives 0.4615;
        // times 100 that is 46.15, which rounds to 46, so the result is 0.46. The rounding stops
        // tiny size changes from triggering a re-apply.
        float aspectRatio = Math.round((ScreenMetrics.getWidth(this) * 1.0f / ScreenMetrics.getHeight((Context) this)) * 100) / 100f;
        // Only a changed ratio is applied, both to the content root and to every fragment in the
        // support manager.
        if (aspectRatio != currentAspectRatio) {
            currentAspectRatio = aspectRatio;
            // Unwrapped, the system content frame is cast to FrameLayout; wrapped, rootView stands
            // in for it.
            FrameLayout contentRoot = isWrapped() ? rootView : (FrameLayout) findViewById(android.R.id.content);
            AspectRatioTransformer.applyAspectRatio(contentRoot, currentAspectRatio);
            AspectRatioTransformer.applyAspectRatio(getSupportFragmentManager().getFragments(), currentAspectRatio);
        }
    }

    @Override
    public void setMixSplitContainer(MixSplitContainer container) {
        this.parentContainer = container;
    }

    @Override
    public void setWrappedActivityFragment(MixWrappedActivityFragment fragment) {
        this.wrappedActivityFragment = fragment;
    }

    @Override
    public void finish() {
        if (isNotWrapped()) {
            super.finish();
        } else {
            // Wrapped: no Activity is finished. Removal of the wrapping fragment is posted to the
            // main thread, so it runs after the current call returns, and it is skipped when no
            // split container is set.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (parentContainer != null) {
                        parentContainer.removeWrappedFragment(wrappedActivityFragment);
                    }
                }
            });
        }
    }
}
