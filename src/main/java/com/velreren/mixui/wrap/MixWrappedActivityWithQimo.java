/*
 * Gives a BaseQimoActivity subclass the same two modes as MixWrappedActivity: it can run as a
 * normal Activity, or embedded in a host FragmentActivity under a MixWrappedActivityFragment that
 * relays its lifecycle. setContainerActivity enters embedded mode by adopting the host as base
 * context, copying several Activity fields by reflection, replacing mFragments with a local
 * FragmentController and creating the FrameLayout root. Each override then checks isWrapped():
 * unwrapped calls go to super, and wrapped calls go to the host, rootView or fragmentController.
 * parentContainer is protected, so subclasses can reach the split container that handles split
 * starts and fragment removal.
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

import org.velreren.basecore.widget.ui.BaseQimoActivity;

/**
 * Qimo的基类
 */
public abstract class MixWrappedActivityWithQimo extends BaseQimoActivity implements WrappedActivity {
    /**
     * isWrapped() tests this for non-null together with wrapEnable(); only setContainerActivity
     * assigns it.
     */
    private FragmentActivity containerActivity;
    /**
     * Split container used for split starts and for removing the wrapping fragment on finish; null
     * until setMixSplitContainer.
     */
    protected MixSplitContainer parentContainer;
    private MixWrappedActivityFragment wrappedActivityFragment;

    /**
     * Holds all wrapped content. It is created in setContainerActivity, filled by setContentView,
     * searched by findViewById and returned by getContentView; it is null while unwrapped.
     */
    private FrameLayout rootView;
    /**
     * getIntent() returns this instead of the Activity's own intent in wrapped mode; it stays null
     * until setIntent.
     */
    private Intent intent;
    /**
     * Wrapped-mode fragment controller, installed as mFragments.
     */
    private FragmentController fragmentController;
    /**
     * Set on the first wrapped onStart so that dispatchActivityCreated never repeats.
     */
    private boolean created;
    private WindowManager windowManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rounded ratio last applied. Its initial 0 makes the first notifyAspectRatio call apply
     * unless the ratio rounds to 0.
     */
    private float currentAspectRatio;

    /**
     * Each notifyOn* method simply calls the protected lifecycle callback; the wrapping fragment
     * uses them to drive this instance.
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
            this.intent = newIntent;
        }
    }

    @Override
    public Intent getIntent() {
        if (isNotWrapped()) {
            return super.getIntent();
        } else {
            return this.intent;
        }
    }

    /**
     * 复制宿主容器 Activity 的特定 field 到当前 Activity
     *
     * @param fieldName field 名称
     */
    private void cloneContainerField(String fieldName) {
        // Copies one field from the host onto this instance by reflection, via resetField.
        Object object = ReflectionUtils.on(containerActivity).get(fieldName);
        resetField(fieldName, object);
    }

    /**
     * A failed reflective write is swallowed, leaving the field unchanged.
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
        // After this assignment isWrapped() is true (if wrapEnable() allows it), so later
        // overrides take the wrapped branch.
        this.containerActivity = containerActivity;
        // A second call would throw IllegalStateException, because ContextWrapper takes a base
        // context only once.
        attachBaseContext(containerActivity);

        // These fields are normally set when the system attaches an Activity; copying them from
        // the host gives inherited code a window, an application and thread objects to read.
        cloneContainerField("mWindow");
        cloneContainerField("mApplication");
        cloneContainerField("mActivityInfo");
        cloneContainerField("mMainThread");
        cloneContainerField("mInstrumentation");

        // 在子线程调用时需要替换mHandler，mUiThread
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // runOnUiThread checks mUiThread and posts to mHandler, so both are bound to the main
            // looper when this runs on another thread.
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
                return MixWrappedActivityWithQimo.this;
            }

            @NonNull
            @Override
            public LayoutInflater onGetLayoutInflater() {
                // A clone bound to this instance, so fragment views inflate with it as their
                // context.
                return MixWrappedActivityWithQimo.this.getLayoutInflater().cloneInContext(MixWrappedActivityWithQimo.this);
            }

            @Override
            public boolean onHasView() {
                // Returning true allows fragments to sit in containers inside rootView.
                return true;
            }

            @Nullable
            @Override
            public View onFindViewById(int id) {
                // Resolves through the overridden findViewById, which searches rootView when
                // wrapped.
                return MixWrappedActivityWithQimo.this.findViewById(id);
            }
        });
        ReflectionUtils reflectionUtils = ReflectionUtils.on(this);
        // Inherited fragment APIs read mFragments, so after this they operate on
        // fragmentController.
        reflectionUtils.set("mFragments", fragmentController);

        // 创建根布局
        rootView = new FrameLayout(containerActivity);
        rootView.setId(R.id.mix_id_root_container);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Overriding this to return false keeps an instance on the unwrapped path even after
     * setContainerActivity.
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

    /*****************************             life                   *********************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);
            // Unwrapped: on large screens an unspecified orientation is changed to BEHIND;
            // elsewhere a BEHIND request is changed to PORTRAIT. Other orientations are kept.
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
            // Wrapped: super.onCreate is skipped. The host is attached without a parent fragment
            // before dispatchCreate, and any exception is swallowed.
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
                // The activity-created step is dispatched once, on the first start only.
                if (!created) {
                    created = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Pending transactions are executed before dispatchStart, after clearing the
                // saved-state flag, so fragments committed earlier are in place when they start.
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
            // Only an unwrapped instance on a large screen or in multi-window recomputes the
            // aspect ratio on resume.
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
        super.onConfigurationChanged(newConfig);
        // super always runs; the aspect ratio is re-applied only when unwrapped and on a large
        // screen or in multi-window.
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
            // Wrapped: back is handled by finish(), which schedules removal of the wrapping
            // fragment.
            finish();
        }
    }

    /*****************************                   end           *********************************************************/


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
            // Wrapped: the layout is inflated into rootView with the host's inflater. Repeated
            // calls add children rather than replace them.
            LayoutInflater.from(containerActivity).inflate(layoutResID, rootView);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            // The view joins rootView with MATCH_PARENT width and height; existing children stay.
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
        // super hands back the manager of mFragments, which is fragmentController here. Each call
        // sets mParent to wrappedActivityFragment, which is null until setWrappedActivityFragment.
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
        // Wrapped: the framework fragment manager belongs to the host.
        return containerActivity.getFragmentManager();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (isNotWrapped()) {
            return super.getSystemService(name);
        } else {
            // Wrapped: system services come from the host.
            return containerActivity.getSystemService(name);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (isNotWrapped()) {
            return super.findViewById(id);
        }

        // Only rootView is searched. A miss on android.R.id.content returns rootView itself, which
        // notifyAspectRatio casts to FrameLayout; other misses return null.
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
        // Cached after the first lookup on the host.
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
            // Goes through normalStartActivity, so the request code is -1.
            normalStartActivity(intent, options);
        } else {
            startSplitActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Only the unwrapped branch forwards requestCode; the wrapped branch passes intent and
        // options on.
        if (isNotWrapped()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            startSplitActivity(intent, options);
        }
    }

    private void startSplitActivity(Intent intent, Bundle options) {
        // A true result from the split helper means it took the intent; in every other case the
        // intent is started normally.
        if (isWrapped()) {
            // 是否命中切屏
            if (SplitScreenHelper.startInSplitScreen(false, parentContainer, intent, options)) {
                return;
            }
        }
        normalStartActivity(intent, options);
    }

    protected void normalStartActivity(Intent intent, @Nullable Bundle options) {
        // Wrapped starts run on the host, and both branches use request code -1, so no result
        // comes back.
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
        // Width divided by height, kept to two decimals: 1080 by 2340 is 0.4615, times 100 is
        // 46.15, rounded to 46, giving 0.46. The rounding avoids re-applying for tiny size
        // changes.
        float aspectRatio = Math.round((ScreenMetrics.getWidth(this) * 1.0f / ScreenMetrics.getHeight((Context) this)) * 100) / 100f;
        // Nothing is applied when the rounded ratio equals the last applied one.
        if (aspectRatio != currentAspectRatio) {
            currentAspectRatio = aspectRatio;
            // Wrapped uses rootView; unwrapped casts the system content frame to FrameLayout.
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
            // Wrapped: the Activity itself is not finished. Removing the wrapping fragment is
            // deferred to the main thread and is skipped while parentContainer is null.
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
