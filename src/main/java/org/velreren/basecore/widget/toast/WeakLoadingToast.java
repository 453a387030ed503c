/*
 * Provides the same style rendering as StrongLoadingToast, built on the small loading dialog
 * instead, and applies it automatically when the dialog is created. The text key defaults to the
 * base toast text style. The icon key stays empty, and so unstyled, until setIconCss is called.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.SmallLoadingDialog;

/**
 * 轻量loading toast
 */
public class WeakLoadingToast extends SmallLoadingDialog implements IToastRender {
    private IToastRender.ICssRender mRender = null;
    private String mIconCss = "";
    private String mTextCss = NormalToast.CSS_BASE_TOAST_TEXT;

    public WeakLoadingToast(@NonNull Context context) {
        super(context);
    }

    public WeakLoadingToast(@NonNull Context context, String message) {
        super(context, message);
    }

    private IToastRender.ICssRender getRender() {

        if (mRender != null) {//peculiar render
            return mRender;
        }

        if (ToastUtils.sGlobalRender != null) {//common render
            return ToastUtils.sGlobalRender;
        }

        //return null will only show origin style.
        return null;
    }

    private void renderCss(View view, String css) {
        IToastRender.ICssRender render = getRender();

        // Visibility is not checked here. A missing renderer leaves the view as it is.
        if (render != null) {
            render.renderCss(getContext(), view, css);
        }
    }

    @Override
    public void applyCss() {
        if (mLoadingImage != null && !TextUtils.isEmpty(mIconCss)) {
            renderCss(mLoadingImage, mIconCss);
        }

        if (mTintView != null && !TextUtils.isEmpty(mTextCss)) {
            renderCss(mTintView, mTextCss);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCss();
    }

    @Override
    public void setCssRender(IToastRender.ICssRender render) {
        this.mRender = render;
    }

    public WeakLoadingToast setIconCss(String css) {
        this.mIconCss = css;
        return this;
    }

    public WeakLoadingToast setTextCss(String css) {
        this.mTextCss = css;
        return this;
    }
}
