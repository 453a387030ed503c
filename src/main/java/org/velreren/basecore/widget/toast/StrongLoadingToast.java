/*
 * Adds style rendering to the loading dialog from the tips package. applyCss styles the loading
 * image and the message view with their style keys, through the per-instance renderer or else the
 * global one in ToastUtils. The text key defaults to the base toast text style and the icon key
 * starts empty, so only the text is styled unless setIconCss is called.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class StrongLoadingToast extends LoadingDialog implements IToastRender {
    private IToastRender.ICssRender mRender = null;
    private String mIconCss = "";
    private String mTextCss = NormalToast.CSS_BASE_TOAST_TEXT;

    public StrongLoadingToast(@NonNull Context context) {
        super(context);
    }

    public StrongLoadingToast(@NonNull Context context, String message) {
        super(context, message);
    }

    public StrongLoadingToast(@NonNull Context context, ProgressLoadingDrawable progressLoadingDrawable) {
        super(context, progressLoadingDrawable);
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

        // Unlike NormalToast, this does not check visibility. A missing renderer leaves the view
        // untouched.
        if (render != null) {
            render.renderCss(getContext(), view, css);
        }
    }

    @Override
    public void applyCss() {
        // Null views and empty keys are skipped, so calling this before the views exist does
        // nothing.
        if (mLoadingImage != null && !TextUtils.isEmpty(mIconCss)) {
            renderCss(mLoadingImage, mIconCss);
        }

        if (mTintView != null && !TextUtils.isEmpty(mTextCss)) {
            renderCss(mTintView, mTextCss);
        }
    }

    @Override
    public void setCssRender(IToastRender.ICssRender render) {
        this.mRender = render;
    }

    public StrongLoadingToast setIconCss(String css) {
        this.mIconCss = css;
        return this;
    }

    public StrongLoadingToast setTextCss(String css) {
        this.mTextCss = css;
        return this;
    }
}
