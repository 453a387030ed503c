/*
 * Hosts a react view inside a FrameLayout that is created in onAttach and returned from
 * onCreateView, building that view once params, root and visibility allow it. Call initReactParams
 * before the fragment attaches, or before it becomes visible under lazy load, or the view is never
 * created. Until the view exists, the lifecycle, result, permission, back, intent and event calls
 * do nothing. Subclasses supply an optional loading Dialog or DialogFragment, a component name and
 * launch options by overriding hooks that return null here. The Dialog is hidden in onStop and
 * shown again in onStart.
 */
package com.velreren.qyreact.container.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.view.LoadingView;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.container.view.XReactView;

public class QYReactFragment extends Fragment implements EventAwareListener {
    //页面默认的rpage
    protected String mPageRPage;

    /**
     * Set to true in onPause and back to false in onResume, so it tells whether the fragment sits
     * between a pause and the next resume.
     */
    protected boolean mIsFromOnPause = false;
    /**
     * Created at most once, by renderReactView, and released in onDestroy.
     */
    private QYReactView mReactView;
    /**
     * Built in onAttach and handed to the system in onCreateView; the react view is added to it as
     * a full-size child.
     */
    private ViewGroup mRootview;
    /**
     * May be updated by renderReactView, which fills in a missing component name and launch
     * options.
     */
    private HostParamsParcel mReactParams;
    /**
     * dismissDialog clears it, so a dismissed Dialog is not brought back by onStart.
     */
    private boolean mDialogHidden;

    //当前页面是否可见状态
    private boolean mUserVisible = true;
    //是否懒加载，true的时候fragment可见时才加载rn
    private boolean mLazyLoad = false;
    private boolean mApplyReactChildSize = false;
    private boolean mDisplayLoading = false;

    /**
     * Lets onResume skip onStateResume on the first resume and call it on every later one.
     */
    private boolean isFirstResume = true;

    public QYReactFragment() {
    }

    /**
     * Empty hook, called from setUserVisibleHint(true) and from onResume while the page is
     * visible.
     */
    protected void onFragmentShow() {

    }

    /**
     * Empty hook, called from setUserVisibleHint(false) and from each onPause once the react view
     * exists.
     */
    protected void onFragmentHidden() {

    }

    @Override
    public void handleEvent(String eventName, ReadableMap params, Promise callback) {

    }

    //当前页面是否已经有初始化的param
    public boolean hasReactParam() {
        return mReactParams != null;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.mLazyLoad = lazyLoad;
    }

    /**
     * Null until the react view has been created and again after onDestroy.
     */
    public final String getUniqueID() {
        return mReactView != null ? mReactView.getUniqueID() : null;
    }

    public void setPageRPage(String r) {
        mPageRPage = r;
    }

    /**
     * Dismisses both kinds of loading dialog, each only if a subclass supplies it.
     */
    public void dismissDialog() {
        mDialogHidden = false;
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (getDialogFragment() != null) {
            getDialogFragment().dismiss();
        }
    }

    public void showDialog() {
        if (getDialog() != null) {
            getDialog().show();
        }
        if (getDialogFragment() != null) {
            // The DialogFragment is added to the child fragment manager under the tag "loading".
            getDialogFragment().show(getChildFragmentManager(), "loading");
        }
    }

    /**
     * The Dialog is checked first; a DialogFragment counts only once its own Dialog exists.
     */
    public boolean isDialogShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        } else if (getDialogFragment() != null && getDialogFragment().getDialog() != null) {
            return getDialogFragment().getDialog().isShowing();
        }
        return false;
    }

    /**
     * Subclasses override at most one of getDialog and getDialogFragment; renderReactView throws
     * if both return non-null.
     */
    public Dialog getDialog() {
        return null;
    }

    public DialogFragment getDialogFragment() {
        return null;
    }

    /**
     * Used only when the params carry no component name of their own.
     */
    public String getMainComponentName() {
        return null;
    }

    public Bundle getLaunchOptions() {
        return null;
    }

    /**
     * Returning false makes renderReactView return before creating anything, so the root stays
     * empty.
     */
    protected boolean isRNEnable(HostParamsParcel params) {
        return true;
    }

    public void initReactParams(HostParamsParcel params) {
        mReactParams = params;
    }

    /**
     * Stored for a view created later and also pushed to a view that already exists.
     */
    public void setApplyReactChildSize(boolean applyReactViewHeight) {
        this.mApplyReactChildSize = applyReactViewHeight;
        if (mReactView != null) {
            mReactView.setApplyReactChildSize(mApplyReactChildSize);
        }
    }

    public void sendEvent(String eventName, WritableMap params) {
        if (mReactView != null) {
            mReactView.sendEvent(eventName, params);
        }
    }

    /**
     * Only turning it on affects an existing view; passing false does not hide a loading view
     * already on screen.
     */
    public void displayLoading(boolean displayLoading) {
        this.mDisplayLoading = displayLoading;
        if (this.mDisplayLoading && mReactView != null) {
            mReactView.showLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The root is created here, so renderReactView calls made before attach return early.
        mRootview = new FrameLayout(getActivity());
        // mUserVisible starts as true, so lazy load defers rendering only when
        // setUserVisibleHint(false) came before attach; a later setUserVisibleHint(true) then
        // renders.
        if (!mLazyLoad || mUserVisible) {
            renderReactView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootview != null) {
            mRootview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mRootview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactView != null) {
            mReactView.onDestroy();
            mReactView = null;
        }
        // With both references dropped, the forwarding methods do nothing after destroy.
        mRootview = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisible = isVisibleToUser;
        // Without a view, visibility is only recorded; rendering here still needs params and an
        // attached root.
        if (mReactView == null) {
            if (mUserVisible) {
                //lazy load状态，第一次fragment可见，去创建React View
                renderReactView();
            }

            return;
        }

        mReactView.setUserVisible(mUserVisible);
        checkLoadingAnimation(mUserVisible);

        if (mUserVisible) {
            // Lifecycle code 1 is sent when the page is shown and 2 when it is hidden.
            mReactView.sendLifeCycleEvent(1);
            onFragmentShow();
        } else {
            mReactView.sendLifeCycleEvent(2);
            onFragmentHidden();
        }
    }

    /**
     * Only a LoadingView gets animation control; its animation starts when the page is visible and
     * the loading view is VISIBLE, and stops whenever the page is hidden.
     */
    private void checkLoadingAnimation(boolean isVisibleToUser) {
        if (mReactView == null || mReactView.getLoadingView() == null ||
                !(mReactView.getLoadingView() instanceof LoadingView)) {
            return;
        }

        LoadingView loadingView = (LoadingView) mReactView.getLoadingView();
        if (isVisibleToUser && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.showAnimation();
        } else if (!isVisibleToUser) {
            loadingView.hideAnimation();
        }
    }

    protected ViewGroup getRootView() {
        return mRootview;
    }

    private void renderReactView() {
        // Guards make this idempotent: no second view, nothing before params and root exist, and
        // nothing when isRNEnable refuses.
        if (mReactView != null) {//已创建mReactView, 直接返回
            return;
        }

        if (mReactParams == null
                || mRootview == null) {
            return;
        }

        if (!isRNEnable(mReactParams)) {
            return;
        }

        // A missing biz id is treated as fatal rather than silently skipped.
        if (TextUtils.isEmpty(mReactParams.getBizId())) {
            throw new RuntimeException("biz id or bundle path is null");
        }

        if (getDialog() != null && getDialogFragment() != null) {
            throw new UnsupportedOperationException("you can't create dialog or dialog fragment at the same time!!\n" +
                    "Just override getDialog or getDialogFragment");
        }

        // The loading dialog goes up before the view is built.
        showDialog();

        mReactView = createQYReactView();
        mReactView.setBackgroundColor(Color.WHITE);
        mReactView.setParentFragment(this);

        // The hooks only fill gaps, so values already in the params win.
        if (TextUtils.isEmpty(mReactParams.getComponentName())) {
            mReactParams.setComponentName(getMainComponentName());
        }

        if (mReactParams.getLaunchOptions() == null) {
            mReactParams.setLaunchOptions(getLaunchOptions());
        }

        // Stored size, visibility and loading settings are applied to the new view before it
        // receives its arguments.
        mReactView.setApplyReactChildSize(mApplyReactChildSize);
        mReactView.setUserVisible(mUserVisible);
        mReactView.setReactArguments(mReactParams);

        if (mDisplayLoading) {
            mReactView.showLoading();
            checkLoadingAnimation(mUserVisible);
        }
        mRootview.addView(mReactView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private QYReactView createQYReactView() {
        return new QYReactView(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactView != null) {
            mReactView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactView != null) {
            mReactView.onResume();
            if (mUserVisible) {
                // onStateResume runs only on resumes after the first, and only while the page is
                // visible.
                if (!isFirstResume) {
                    mReactView.onStateResume();
                }
                mReactView.onActivityResume();
                onFragmentShow();
            }
        }
        // Cleared whether or not a view exists yet.
        isFirstResume = false;
        mIsFromOnPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactView != null) {
            // Unlike onResume, the hidden hook runs whatever the visibility.
            mReactView.onActivityPause();
            onFragmentHidden();
        }

        mIsFromOnPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is hidden while stopped and the flag lets onStart bring it back; onStart
        // clears the flag after that.
        if (getDialog() != null && getDialog().isShowing()) {
            mDialogHidden = true;
            getDialog().hide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialogHidden && getDialog() != null) {
            getDialog().show();
        }
        mDialogHidden = false;
    }

    /**
     * Returns false when there is no view, so the caller handles the intent itself.
     */
    public boolean onNewIntent(Intent intent) {
        return mReactView != null && mReactView.onNewIntent(intent);

    }

    public boolean onBackPressed() {
        // False without a view, leaving the back press to the caller.
        return mReactView != null && mReactView.onBackPressed();
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (mReactView != null) {
            mReactView.requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] paramArrayOfInt) {
        if (mReactView != null) {
            mReactView.onRequestPermissionsResult(requestCode, permissionNames, paramArrayOfInt);
        }
    }
}
