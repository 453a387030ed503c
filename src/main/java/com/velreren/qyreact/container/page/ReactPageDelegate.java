/*
 * Drives a page that shows a react view, a loading overlay and an error view inside a
 * RelativeLayout container. onCreate builds the react view with a component name and launch
 * options holding a page id and url, and registers a receiver for loading-dismiss and report-issue
 * broadcasts. onCreateView inflates the layout, adds the loading view and then the react view. The
 * receiver's callbacks switch between loading and error views, and a tap on the error view asks
 * the react side to retry. The hosting fragment must call setFragment, and setUrl, before
 * onCreate, since the Activity and the url are read there.
 */
package com.velreren.qyreact.container.page;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.velreren.baselib.utils.app.ResourceUtils;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.container.view.XReactView;

import java.util.UUID;

/**
 * 运营位页面委托，处理rn的展现，生命周期，props设置
 * 异常加载的处理，以及页面 pingback 统计
 */

public class ReactPageDelegate implements DefaultHardwareBackBtnHandler {

    /**
     * Every Activity access goes through this fragment; while it is unset, getActivity returns
     * null.
     */
    private Fragment mFragment;

    private View mLoadingView;

    private View mErrorView;

    private QYReactView mReactView;

    private RelativeLayout mContentViewContainer;

    private String mUrl;

    //标记返回时当前运营位在前端里的rctPageId
    private String rctPageId;

    /**
     * Created once and reused across registrations; unregistered in onDestroy.
     */
    private ReactPageReceiver receiver;

    private HostParamsParcel mHostParamsParcel;

    public ReactPageDelegate(HostParamsParcel paramsParcel) {
        mHostParamsParcel = paramsParcel;
    }


    private void registerCommonBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions share one receiver, which tells them apart by action.
        intentFilter.addAction(ReactPageReceiver.ACTION_CARD_LOADING_DISMISS);
        intentFilter.addAction(ReactPageReceiver.ACTION_CARD_REPORT_ISSUE);
        if (null == receiver) {
            receiver = new ReactPageReceiver(this);
        }

        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterCommonBroadcast() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    protected String getMainComponentName() {
        return "CardV3Page";
    }

    //收到关闭loading的广播后关闭loading
    public void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    //收到异常广播后展示异常
    public void showErrorPage(String id) {
        // Broadcasts meant for another page are ignored by comparing the id with this page's
        // rctPageId.
        if (!rctPageId.equals(id)) return;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        // The first error inflates and adds the error view on top of the container; later errors
        // just make it visible again.
        if (mErrorView == null) {
            int errorResId = ResourceUtils.getLayoutResId("card_page_data_exception_view");
            // If the layout name does not resolve, no error view appears and only the loading view
            // is hidden.
            if (errorResId > 0) {
                View errorView = LayoutInflater.from(getActivity()).inflate(errorResId, null);
                mErrorView = errorView;
                RelativeLayout.LayoutParams errorLp  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                errorLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentViewContainer.addView(errorView, errorLp);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap sends a retry event tagged with this page's id, then switches back
                        // to the loading view.
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("rctPageId", rctPageId);
                        writableMap.putString("action_type", "retry");
                        if (mReactView != null) {
                            mReactView.sendEvent("native_card_action", writableMap);
                        }
                        showLoading();
                    }
                });
            }
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // Showing loading always hides a visible error view, so the two never show together.
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactView != null) {
            mReactView.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public Bundle getLaunchOptions() {
        Bundle b = new Bundle();
        // The id is generated on the first call and reused, so launch options, retry events and
        // matched broadcasts all refer to the same page.
        if (rctPageId == null) {
            rctPageId = UUID.randomUUID().toString();
        }
        b.putString("rctPageId", rctPageId);
        b.putString("url", mUrl);
        return b;
    }

    public Activity getActivity(){
        return  null == mFragment ? null : mFragment.getActivity();
    }

    public void onPause(){
        if (null != mReactView) {
            mReactView.onHidden();
        }
        // Pingbacks are flushed on every pause, even when no react view exists.
        BaseLineService.flushCupidPingback(getActivity());
    }

    public void onResume() {
        if (null != mReactView) {
            mReactView.onShown();
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The react view is created once here; onCreateView reuses it each time the view hierarchy
        // is rebuilt.
        mReactView = new QYReactView(getActivity());
        mReactView.setReactArguments(getMainComponentName(),getLaunchOptions(),mHostParamsParcel);
        registerCommonBroadcast();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_react,container,false);
        mContentViewContainer = (RelativeLayout) root.findViewById(R.id.react_container);

        // The loading view is added before the react view, so the react view is drawn above it.
        int loadingResId = ResourceUtils.getLayoutResId("card_page_loading_view");
        if (loadingResId > 0) {
            View loadingView = inflater.inflate(loadingResId, null);
            mLoadingView = loadingView;
            RelativeLayout.LayoutParams loadingLp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingLp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContentViewContainer.addView(loadingView, loadingLp1);
        }

        // A view that still has a parent cannot be added again, so it is detached from any earlier
        // container first.
        if (mReactView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mReactView.getParent()).removeView(mReactView);
        }
        mContentViewContainer.addView(mReactView);
        return root;
    }

    public void onDestroy() {
        unregisterCommonBroadcast();
        if (mReactView != null) {
            mReactView.onDestroy();
        }
    }



    public void setFragment(Fragment fragment){
         mFragment = fragment;
    }

    public void setUrl(String url){
        mUrl = url;
    }
}
