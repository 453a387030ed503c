/*
 * Gives a RelativeLayout the same do-nothing PtrUICallback defaults as SimplePtrUICallback, so a
 * header or footer can be a view and still be attached to the holder. onInit stores the layout and
 * indicator, onRemove clears them, and the two-argument onComplete forwards to the one-argument
 * form.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class SimplePtrUICallbackView extends RelativeLayout implements PtrUICallback {

    protected PtrAbstractLayout mPtrLayout;
    protected PtrIndicator mIndicator;

    public SimplePtrUICallbackView(Context context) {
        super(context);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RelativeLayout's four-argument constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Unlike in SimplePtrUICallback, this is not marked CallSuper, so an override must call it
     * itself or the fields stay null.
     */
    @Override
    public void onInit(PtrAbstractLayout layout, PtrIndicator indicator) {
        mPtrLayout = layout;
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
