/*
 * A pull-to-refresh header that, on completion, swaps its loading circle for a message bar and
 * holds itself open at 40dp so the message stays visible. onPrepare restores the circle and the
 * original height for the next pull. The message view is built here and added before the views
 * inherited from HeaderWithSkin.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.bribeVex.ScreenSizeUtils;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HeaderStickTop extends HeaderWithSkin {

    private static final String TAG = "HeaderStickTop";
    private TextView mTextView;
    private int mHeight;

    public HeaderStickTop(Context context) {
        super(context);
    }

    public HeaderStickTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        mHeight = ScreenSizeUtils.dip2px(context, 40);
        mTextView = new TextView(context);
        try {
            Context ctx = ContextUtils.getOriginalContext(context);
            ResourcesToolForPlugin resTool = ContextUtils.getHostResourceTool(context);
            int stringRes = resTool.getResourceIdForString("pull_to_refresh_complete_label");
            // The initial label comes from the host string resource. If the lookup fails, the
            // failure is reported and a fixed label is used instead.
            mTextView.setText(ctx.getString(stringRes));
        } catch (Exception e) {
            String message = "GetStringError: " + e.getLocalizedMessage();
            QYExceptionReportUtils.report(3, "widget",
                    TAG, message, e);
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            DebugLog.e(TAG, message);
            mTextView.setText("加载完成");
        }
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xff0bbe06);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTextView.setBackgroundColor(0xfff0f0f0);
        mTextView.setVisibility(View.GONE);
        // Laid out at the inherited original height, the same height onPrepare restores.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                   mOriginHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mTextView, layoutParams);
        // Called after addView, so the text view is added before the parent's own views.
        super.initView(context);
    }

    @Override
    public void onComplete(String message) {
        super.onComplete(message);
        mCircleLoadingView.setVisibility(View.GONE);
        // Replaces the label set in initView, and a null message shows empty text.
        mTextView.setText(message);
        mTextView.setVisibility(View.VISIBLE);
        mPtrLayout.abortScrollChecker();
        // A chained assignment that sets the layout height to 40dp and keeps that pixel value to
        // move the indicator to the same position, for example 120px at density 3.
        int height = getLayoutParams().height = mHeight;
        mIndicator.setCurrentPosY(height);
        requestLayout();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        mCircleLoadingView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        // Undoes the height set in onComplete so the next pull starts from the original size.
        getLayoutParams().height = mOriginHeight;
        requestLayout();

    }


}
