/*
 * Declares the activity operations a React page host gives, on top of the loading calls from
 * ReactLoadingContainer.
 */
package com.velreren.qyreact.container.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.facebook.react.bridge.WritableMap;

/**
 *
 * 在此接口中声明一些对Activity的操作
 */
public interface ReactBaseActivity  extends ReactLoadingContainer{
    /**
     * QYReactActivity closes itself if a subclass makes both getDialog and getDialogFragment
     * non-null.
     */
    Dialog getDialog();
    DialogFragment getDialogFragment();
    String getMainComponentName();
    void sendEvent(String eventName, WritableMap params);
    Bundle getLaunchOptions();
    String getUniqueID();

    void showDialog();
    void dismissDialog();
    boolean isDialogShowing();
}
