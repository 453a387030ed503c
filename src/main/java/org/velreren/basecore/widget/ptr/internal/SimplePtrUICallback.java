/*
 * Base callback whose handlers do nothing: onInit stores the layout and indicator for subclasses,
 * onRemove clears them, and the two-argument onComplete drops the resource id and forwards to the
 * one-argument form.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.support.annotation.CallSuper;

public abstract class SimplePtrUICallback implements PtrUICallback {

    protected PtrAbstractLayout mPtrLayout;
    protected PtrIndicator mIndicator;

    /**
     * Overrides must call this, since subclasses such as the holder read both fields and skip work
     * while the indicator is null.
     */
    @CallSuper
    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        mPtrLayout = ptrLayout;
        mIndicator = indicator;
    }

    @Override
    public void onComplete(String msg, int resId) {
        onComplete(msg);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onComplete(String msg) {

    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onBeginRefresh() {

    }

    @Override
    public void onRemove() {
        mIndicator = null;
        mPtrLayout = null;
    }

    @Override
    public void onNoMoreDataRefresh() {

    }
}
