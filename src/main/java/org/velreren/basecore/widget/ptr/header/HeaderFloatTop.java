/*
 * Shows the pull-to-refresh result as a banner laid over the list. addToLayout hands the 35dp text
 * view to the layout, onInit makes it transparent, and onPositionChange moves it with the pull. If
 * the user was pulling down, onComplete shows the given or default message, which stays for two
 * seconds and then fades out over one. The default message is read from the host app's string
 * resource and falls back to a fixed label after the failure is reported.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.velreren.baselib.utils.bribeVex.ScreenSizeUtils;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 不占用布局空间，直接置顶显示的，下拉刷新结果信息
 */
public class HeaderFloatTop extends SimplePtrUICallback implements IPtrLayout {

    private static final String TAG = "HeaderFloatTop";
    private final TextView mTextView;
    private final int mHeight;
    /**
     * When true, onComplete shows nothing, but showMessage can still be called directly.
     */
    private boolean mDoNotShowInComplete = false;
    /**
     * 默认提示信息
     */
    private final String mDefaultMessage;
    private static final long DEFAULT_FLOAT_TIME = 2000;

    public HeaderFloatTop(Context context) {
        mTextView = initView(context);
        mHeight = ScreenSizeUtils.dip2px(context, 35);
        String message;
        try {
            Context ctx = ContextUtils.getOriginalContext(context);
            ResourcesToolForPlugin resTool = ContextUtils.getHostResourceTool(context);
            int stringRes = resTool.getResourceIdForString("pull_to_refresh_complete_label");
            message = ctx.getString(stringRes);
        } catch (Exception e) {
            // The error text is built first for the report and log, then replaced by the fixed
            // label so users never see it.
            message = "GetStringError: " + e.getLocalizedMessage();
            QYExceptionReportUtils.report(3, "widget",
                    TAG, message, e);
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            DebugLog.e(TAG, message);
            message = "加载完成";
        }
        mDefaultMessage = message;
    }

    private TextView initView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenSizeUtils.dip2px(context, 15));
        // An ARGB colour whose alpha byte e6 leaves the banner slightly see-through.
        textView.setBackgroundColor(0xe60bbe06);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    @Override
    public void addToLayout(IPtrLayoutControl layoutControl) {
        layoutControl.addToLayoutList(mTextView, new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mHeight));
    }

    @Override
    public void onComplete(String message) {
        // mIndicator is inherited and null-checked, so a completion before it is set shows
        // nothing. A null or empty message falls back to mDefaultMessage.
        if (!mDoNotShowInComplete && mIndicator != null && mIndicator.isPullingDown()) {
            showMessage(TextUtils.isEmpty(message) ? mDefaultMessage : message);
        }
    }

    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        super.onInit(ptrLayout, indicator);
        // The banner starts invisible, and only showMessage raises alpha to 1.
        mTextView.setAlpha(0);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (mIndicator != null) {
            // Offsets the banner by the current pull distance in pixels, so at a 100px pull it is
            // drawn 100px below its laid-out top.
            mTextView.setTranslationY(mIndicator.getCurrentPosY());
        }
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl layoutControl) {
        layoutControl.removeFromLayoutList(mTextView);
    }

    public void setDoNotShowInComplete(boolean doNotShowInComplete) {
        mDoNotShowInComplete = doNotShowInComplete;
    }

    public void showMessage(String message) {
        showMessage(message, DEFAULT_FLOAT_TIME);
    }

    public void showMessage(String message, long delayMillis) {
        // Nothing happens until the layout is known, because bringChildToFront needs it.
        if (mPtrLayout == null) {
            return;
        }
        // 将TextView置顶
        mPtrLayout.bringChildToFront(mTextView);
        mTextView.setText(message);
        // Setting alpha back to 1 before animating lets a new message appear even after an earlier
        // one has faded. With the default delay the text is fully visible for 2000 ms and gone
        // 3000 ms after the call.
        mTextView.setAlpha(1);
        ViewPropertyAnimator animator = mTextView.animate();
        animator.setDuration(1000).setStartDelay(delayMillis).alpha(0).start();
    }
}
