/*
 * Floats a centred white text label over a pull-to-refresh list, used to show a short message when
 * a pulled refresh completes. The TextView is built once, added to the layout at a fixed 35dp
 * height and kept fully transparent. It follows the pull offset while the list moves. On
 * completion its alpha jumps to 1, then it fades out after a delay. onInit must run before a
 * message can appear, because showMessage needs the layout reference and onComplete needs the
 * indicator.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 榜单头部定制刷新样式
 */
public class HeaderRankTopic extends SimplePtrUICallback implements IPtrLayout {
    private static final String TAG = "HeaderFloatTop";
    private final TextView mTextView;
    private final String mDefaultMessage;
    private final int mHeight;
    private static final long  DEFAULT_FLOAT_TIME = 1000;
    /**
     * When true, onComplete returns at once and shows nothing; it is changed only through
     * setDoNotShowInComplete.
     */
    private boolean mDoNotShowInComplete = false;

    public HeaderRankTopic(Context context) {
        mTextView = initView(context);
        mHeight = ViewDensityUtils.dpToPx(context, 35.0f);

        // The completion label is looked up by name through the host resource tool and read from
        // the original context. Any exception falls back to a built-in label, so the final
        // mDefaultMessage is always assigned.
        String _completeLabel;
        try {
            _completeLabel = ContextUtils.getOriginalContext(context).getString(
                    ContextUtils.getHostResourceTool(
                            context).getResourceIdForString("pull_to_refresh_complete_label"));
        } catch (Exception e) {
            String msg = "GetStringError: " + e.getLocalizedMessage();
            // The lookup failure is reported at level 3 and logged; the stack trace is printed
            // only when debug logging is on.
            QYExceptionReportUtils.report(3, "widget", TAG,  msg, e);
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            DebugLog.e(TAG, msg);
            _completeLabel = "加载完成";
        }

        mDefaultMessage = _completeLabel;
    }

    private TextView initView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // The size is given in pixels converted from 15dp, so the text scales with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewDensityUtils.dpToPx(context, 15.0f));
        textView.setVisibility(View.VISIBLE);

        // Top padding of 10dp shifts the text down inside its 35dp box.
        textView.setPadding(0, ViewDensityUtils.dpToPx(10.0f), 0, 0);

        return textView;
    }

    @Override
    public void addToLayout(IPtrLayoutControl ptrLayout) {
        // Adds the label with width -1 and the fixed 35dp height; removeFromLayout removes this
        // same TextView instance.
        ptrLayout.addToLayoutList(mTextView, new PtrAbstractLayout.LayoutParams(-1, mHeight));
    }

    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        super.onInit(ptrLayout, indicator);
        // Starts fully transparent, so the label stays invisible until showMessage sets alpha to
        // 1.
        mTextView.setAlpha(0);

    }

    @Override
    public void onComplete(String _message) {
        if(mDoNotShowInComplete){
            return;
        }
        // Shows only when the indicator exists and reports a downward pull; otherwise completion
        // passes silently.
        if (null == mIndicator || !mIndicator.isPullingDown()) {
            return;
        }
        // A null or empty message is replaced by the completion label resolved in the constructor.
        if (TextUtils.isEmpty(_message)) {
            _message = mDefaultMessage;
        }

        showMessage(_message);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (null != mIndicator) {
            // Keeps the label moving with the pull: at a current position of 50px, it is drawn
            // 50px below its laid-out place.
            mTextView.setTranslationY(mIndicator.getCurrentPosY());
        }
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl ptrLayout) {
        ptrLayout.removeFromLayoutList(mTextView);
    }

    public void setDoNotShowInComplete(boolean doNotShowInComplete) {
        mDoNotShowInComplete = doNotShowInComplete;
    }

    /**
     * Uses the 1000ms default, so the label stays fully visible for one second and is gone about
     * two seconds after the call.
     */
    public void showMessage(String _message) {
        showMessage(_message, DEFAULT_FLOAT_TIME);
    }

    public void showMessage(String _message, long _delay) {
        if (null == mPtrLayout) {
            return;
        }
        // Brings the label to the front so it draws over the other children of the layout.
        mPtrLayout.bringChildToFront(mTextView);
        mTextView.setText(_message);
        mTextView.setAlpha(1);
        // Alpha is set to 1 at once, then animates to 0 over 1000ms after _delay ms. A new call
        // restarts this from full opacity.
        mTextView.animate().setDuration(1000).setStartDelay(_delay).alpha(0).start();
    }
}
