/*
 * Hosts one QYReactView for a React Native page. In onCreate it reads the business id, bundle
 * path, debug flag, component name and initprops from the launching intent, builds a
 * HostParamsParcel from them and puts the view inside a wrapper layout. Lifecycle, back,
 * new-intent, activity-result, configuration and permission calls are then handed to the view.
 * mReactView stays null when React Native is disabled, the intent is missing or the business id is
 * empty, which is why each hand-off checks it first. A subclass may supply either a Dialog or a
 * DialogFragment to show from creation. A Dialog is hidden on stop and shown again on start.
 */
package com.velreren.qyreact.container.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.container.view.XReactView;
import com.velreren.qyreact.utils.QYReactLog;

/***
 *  react activity,创建前确定bizId
 */
public abstract class QYReactActivity extends FragmentActivity implements ReactBaseActivity ,PermissionAwareActivity,EventAwareListener{
    /**
     * Built in onCreate. It stays null when onCreate returns early.
     */
    protected QYReactView mReactView;
    /**
     * Whatever this returns is passed to setLoadingView on the view, and the default is null.
     */
    protected View createLoadingView(){
        //支持自定义loading
        return null;
    }
    /**
     * Set in onStop when a showing Dialog was hidden, so that onStart knows to show it again.
     * dismissDialog clears it, so a dismissed dialog is not reopened.
     */
    private boolean mDialogHidden;
    //无继承关系的两个dialog，不能同时使用
    @Override
    public Dialog getDialog() {
        // It is called several times in a row in onStop and elsewhere, so it must return the same
        // instance each time. Otherwise show, hide and isShowing would act on different dialogs.
        return null;
    }

    @Override
    public DialogFragment getDialogFragment() {
        return null;
    }

    @Nullable
    @Override
    public String getMainComponentName() {
        return null;
    }

    /**
     * Applied to the react view in onCreate, after the arguments are set.
     */
    @ColorInt protected int getReactViewBackgroundColor(){
        return Color.WHITE;
    }

    /**
     * Returning false skips all of onCreate's setup and leaves mReactView null.
     */
    protected boolean isRNEnable(){
        return true;
    }

    @Override
    public void sendEvent(String eventName, WritableMap args) {
        // Events are dropped when no view exists.
        if(mReactView != null){
            mReactView.sendEvent(eventName,args);
        }
    }

    @Override
    public Bundle getLaunchOptions(){
        // Start-up props come from the intent's "initprops" bundle extra. The result is null when
        // there is no intent or no such extra.
        Intent intent = getIntent();
        if(intent == null){
            return null;
        }
        return intent.getBundleExtra("initprops");
    }

    @Override
    public final String getUniqueID() {
        // The field is copied to a local so that the null check and the call use the same
        // reference.
        XReactView reactView = mReactView;
        if(reactView != null){
            return reactView.getUniqueID();
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this early return the activity stays open with no content view.
        if(getIntent() == null ||!isRNEnable()){
            return;
        }
        //checkout the params of the intent
        String bizId = getIntent().getStringExtra("bizId");
        String bundlePath = getIntent().getStringExtra("bundlepath");
        boolean isDebug = getIntent().getBooleanExtra("isdebug",false);

        // An empty or missing "bizId" extra closes the activity before any dialog or view is
        // created.
        if(TextUtils.isEmpty(bizId)){
            QYReactLog.e("biz id is null!");
            finish();
            return;
        }

        // Both hooks returning non-null is refused and the activity closes.
        if(getDialog() != null && getDialogFragment() != null){
            QYReactLog.e("you can't create dialog or dialog fragment at the same time!!\nJust override getDialog or getDialogFragment");
            finish();
            return;
        }

        // The dialog goes up before the view is built, so it covers the loading time.
        showDialog();
        //create a reactview
        mReactView = new QYReactView(this);
        mReactView.setLoadingView(createLoadingView());

        String mainComponentName = getIntent().getStringExtra("mainComponentName");
        // The intent's "mainComponentName" extra wins over getMainComponentName(). For example,
        // with no extra the name comes from getMainComponentName(), which is null by default.
        HostParamsParcel params = new HostParamsParcel.Builder()
                .bizId(bizId)
                .bundlePath(bundlePath)
                .debugMode(isDebug)
                .componentName(TextUtils.isEmpty(mainComponentName) ? getMainComponentName():mainComponentName)
                .launchOptions(getLaunchOptions()).build();
        mReactView.setReactArguments(params);
        mReactView.setBackgroundColor(getReactViewBackgroundColor());

        /**
         * wrap the react view in an outer layout,
         * so that a background can be set around it in dialog mode.
         */
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.react_activity_layout,null);
        // -1 is MATCH_PARENT, so the view fills the wrapper in both directions.
        viewGroup.addView(mReactView,new ViewGroup.LayoutParams(-1,-1));
        setContentView(viewGroup);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStateResume is skipped on the first resume after creation and called on every later
        // one. onShown runs on every resume.
        if(!isFirstShow){
            if(mReactView != null){
                mReactView.onStateResume();
            }
        }
        isFirstShow = false;
        if(mReactView != null){
            mReactView.onShown();
        }

    }
    /**
     * Starts true and is cleared after the first onResume.
     */
    private boolean isFirstShow = true;
    @Override
    protected void onPause() {
        super.onPause();
        if(mReactView != null){
            // Called on every pause, paired with onShown in onResume.
            mReactView.onHidden();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only a Dialog that onStop hid is shown again. A DialogFragment is not touched here.
        if(mDialogHidden && getDialog() != null){
            getDialog().show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset on every stop so that a dialog already closed before the stop is not reopened.
        mDialogHidden = false;
        if(getDialog() != null && getDialog().isShowing()){
            mDialogHidden = true;
            getDialog().hide();
        }
    }

    @Override
    public void showDialog() {
        if(getDialog() != null){
            getDialog().show();
        }
        if(getDialogFragment() != null){
            // The fragment is added under the tag "loading".
            getDialogFragment().show(getSupportFragmentManager(),"loading");
        }
    }

    @Override
    public void dismissDialog() {
        // Clearing the flag first stops onStart from showing the dialog again after a stop.
        mDialogHidden = false;
        if(getDialog() != null){
            getDialog().dismiss();
        }
        if(getDialogFragment() != null){
            getDialogFragment().dismiss();
        }
    }


    @Override
    public boolean isDialogShowing() {
        // When both exist, the Dialog's state is reported. The fragment's state is used only if it
        // has a dialog.
        if(getDialog() != null){
            return getDialog().isShowing();
        }
        if(getDialogFragment() != null && getDialogFragment().getDialog() != null){
            return getDialogFragment().getDialog().isShowing();
        }
        return false;
    }

    @Override
    public void showLoading() {
        if(mReactView != null){
            mReactView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if(mReactView != null){
            mReactView.hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // The view gets the first chance to handle back, and the default handling runs only if it
        // did not. The "onBackPressed" event is sent afterwards in both cases.
        if(mReactView == null || !mReactView.onBackPressed()){
            super.onBackPressed();
        }
        sendEvent("onBackPressed", Arguments.createMap());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The default handling runs only when there is no view or the view does not take the
        // intent.
        if(mReactView == null || !mReactView.onNewIntent(intent)){
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is given to the react view.
        if(mReactView != null){
            mReactView.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A Dialog that is still showing is dismissed before the view is destroyed.
        if(getDialog() != null && getDialog().isShowing()){
            getDialog().dismiss();
        }
        if(mReactView != null){
            // The react view is torn down after the activity's own onDestroy.
            mReactView.onDestroy();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mReactView != null){
            // The new configuration is passed on only when the view exists.
            mReactView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Permission requests are dropped when no view exists, so the listener is not called.
        if(mReactView != null){
            mReactView.requestPermissions(permissions,requestCode,listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(mReactView != null){
            // Grant results go to the view, which holds the listener from requestPermissions.
            mReactView.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
