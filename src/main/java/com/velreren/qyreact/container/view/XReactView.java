/*
 * Hosts one ReactRootView at a time and forwards the screen's lifecycle, results, back presses and
 * permission answers to the instance manager of whatever host getReactNativeHost returns at that
 * moment. Each forwarding method asks for the manager afresh and does nothing when there is none,
 * so calls made before a host exists are dropped rather than queued. setReactArguments mounts or
 * replaces the root view, and onDestroy detaches and drops it while leaving the host itself
 * running.
 */
package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.velreren.qyreact.base.QYReactHost;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view a React page is mounted in: it holds the page's root view, gives it the host's
 * instance manager, and passes the screen's lifecycle, results, back presses and permission
 * answers on to it. Subclasses say which host serves the page and how the application starts.
 */
public abstract class XReactView extends FrameLayout implements DefaultHardwareBackBtnHandler {
    /**
     * Shared by every instance and atomic, so views built on different threads never get the same
     * number; it starts at 1, so the first view is "ReactView_1" and the third is "ReactView_3".
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mUniqueID = "ReactView_" + sNextId.getAndIncrement();
    protected String mMainComponentName;
    protected Bundle mLaunchOptions;
    /**
     * The single mounted root view; null until setReactArguments finds a manager, and again after
     * onDestroy.
     */
    private ReactRootView mReactRootView;
    private Fragment mParentFragment;
    private boolean mApplyReactChildSize;
    /**
     * Holds only the latest request's listener, so a second requestPermissions replaces one that
     * has not been answered yet.
     */
    private PermissionListener mPermissionListener;

    public XReactView(Context context) {
        super(context);
    }

    public XReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract QYReactHost getReactNativeHost();

    protected abstract void startReactApplication(ReactRootView rootView, ReactInstanceManager reactInstanceManager,
                                                  String componentName, Bundle launchOptions, boolean needTrace);

    public String getUniqueID() {
        return mUniqueID;
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    /**
     * Not cached: it follows whatever host the subclass returns now, and it is null when there is
     * no host or the host has no manager yet.
     */
    public ReactInstanceManager getReactInstanceManager() {
        QYReactHost host = getReactNativeHost();
        return host != null ? host.getReactInstanceManager() : null;
    }

    public void setParentFragment(Fragment fragment) {
        mParentFragment = fragment;
    }

    public Fragment getParentFragment() {
        return mParentFragment;
    }

    /** When set, the view takes the size of the page's content instead of filling its parent. */
    public void setApplyReactChildSize(boolean apply) {
        mApplyReactChildSize = apply;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first, so the root view and its content have measured sizes to read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is taken from the content, and the width stays as measured; e.g. 240px
        // of content in a 1920px parent makes this view 240px tall, while content of height 0 (not
        // laid out yet) keeps the full size.
        if (mApplyReactChildSize && mReactRootView != null && mReactRootView.getChildCount() > 0) {
            View content = mReactRootView.getChildAt(0);
            if (content.getMeasuredHeight() > 0) {
                setMeasuredDimension(getMeasuredWidth(), content.getMeasuredHeight());
            }
        }
    }

    /**
     * Mounts the named component with its props: a new root view is added to this view and the
     * application is started on the host's instance manager.
     */
    public void setReactArguments(String mainComponentName, Bundle launchOptions, boolean debugMode) {
        mMainComponentName = mainComponentName;
        mLaunchOptions = launchOptions;
        // The name and props are stored even when no manager is found, but in that case nothing is
        // mounted.
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager == null) {
            return;
        }
        // The old root view is detached from the manager before it is removed, so the manager
        // stops rendering into a view that is no longer shown; calling this again swaps the page.
        if (mReactRootView != null) {
            manager.detachRootView(mReactRootView);
            removeView(mReactRootView);
        }
        mReactRootView = new ReactRootView(getContext());
        // Index 0 places the root view beneath any children this layout already has.
        addView(mReactRootView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        startReactApplication(mReactRootView, manager, mainComponentName, launchOptions, true);
    }

    public void onResume() {
        ReactInstanceManager manager = getReactInstanceManager();
        // The manager needs an Activity and a back button handler; this view is that handler, so
        // back presses the page leaves come to invokeDefaultOnBackPressed. With a non-Activity
        // context, resume is skipped.
        if (manager != null && getContext() instanceof Activity) {
            manager.onResume((Activity) getContext(), this);
        }
    }

    public void onPause() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onPause();
        }
    }

    public void onDestroy() {
        QYReactHost host = getReactNativeHost();
        if (mReactRootView != null) {
            if (host != null && host.getReactInstanceManager() != null) {
                host.getReactInstanceManager().detachRootView(mReactRootView);
            }
            removeView(mReactRootView);
            // Nulling makes a second onDestroy a no-op and makes onMeasure fall back to the
            // parent's size.
            mReactRootView = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The served framework takes no new intents: the screen handles them itself. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    /** A running page gets the back press (it calls back invokeDefaultOnBackPressed if it leaves it). */
    public boolean onBackPressed() {
        ReactInstanceManager manager = getReactInstanceManager();
        // Without a current context no page is running, so false tells the screen to handle the
        // back press itself.
        if (manager != null && manager.getCurrentReactContext() != null) {
            manager.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    /**
     * The screen must pass the answer on to onRequestPermissionsResult for the stored listener to
     * hear it.
     */
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).requestPermissions(permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is kept until it returns true for an answer; a false return leaves it in
        // place for later results.
        if (mPermissionListener != null
                && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
