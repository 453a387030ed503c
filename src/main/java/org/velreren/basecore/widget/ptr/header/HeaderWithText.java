/*
 * A 60dp pull-to-refresh header holding a loading circle with a hint text to its right. Both start
 * hidden and shifted up by the full header height. When the pull first leaves the start position
 * they appear, and they slide down with the pull until it reaches the header height, after which
 * they stay in place. onInit sets that same height as the refresh threshold, and onReset hides
 * them again.
 */
package org.velreren.basecore.widget.ptr.header;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HeaderWithText extends SimplePtrUICallbackView {
    private static final String TAG = "HeaderWithText";
    private final CircleLoadingView mLoadingView; // loading动画
    /**
     * Pixel value of 60dp, also used as the refresh offset and as the hidden start translation.
     */
    protected final int mHeight; // 下拉刷新View的高度
    /**
     * 下拉刷新提示文字的view
     */
    private final TextView mHintText;

    public HeaderWithText(Context context) {
        this(context, null);
    }

    public HeaderWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeight = ScreenSizeUtils.dip2px(context, 60);
        mHintText = new TextView(context, attrs, defStyleAttr);
        mLoadingView = new CircleLoadingView(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderWithText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRa) {
        super(context, attrs, defStyleAttr, defStyleRa);
        mHeight = ScreenSizeUtils.dip2px(context, 60);
        mHintText = new TextView(context, attrs, defStyleAttr);
        mLoadingView = new CircleLoadingView(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        ResourcesToolForPlugin resTool = ContextUtils.getHostResourceTool(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        final int loadingHeight = ScreenSizeUtils.dip2px(context, 22);
        int loadingViewId;
        // RIGHT_OF below needs an id on the loading view. API 17 and later generate a unique one,
        // older versions take an id resource from the host, and 1 is used if that lookup fails.
        if (Build.VERSION.SDK_INT >= 17) {
            loadingViewId = View.generateViewId();
        } else {
            try {
                loadingViewId = resTool.getResourceIdForID("pull_to_refresh_header_text");
            } catch (Exception e) {
                String message = "GetIdError: " + e.getLocalizedMessage();
                QYExceptionReportUtils.report(3, "widget",
                        TAG, message, e);
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
                DebugLog.e(TAG, message);
                loadingViewId = 1;
            }
        }

        mLoadingView.setAutoAnimation(true);
        mLoadingView.setStaticPlay(true);
        mLoadingView.setId(loadingViewId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(loadingHeight, loadingHeight);
        // -1 is RelativeLayout.TRUE, the value a rule without an anchor view expects.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(mLoadingView, lp);
        // Pushed up by the whole header height so the view starts out of sight.
        mLoadingView.setTranslationY(-mHeight);
        mLoadingView.setVisibility(View.GONE);

        mHintText.setGravity(Gravity.CENTER);
        mHintText.setTextColor(0xff666666);
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mHintText.setText("");
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeight);
        lp2.leftMargin = ScreenSizeUtils.dip2px(context, 8);
        lp2.addRule(RelativeLayout.RIGHT_OF, loadingViewId);
        addView(mHintText, lp2);
        mHintText.setTranslationY(-mHeight);
        mHintText.setVisibility(View.GONE);
    }

    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        super.onInit(ptrLayout, indicator);
        // Refresh triggers once the pull reaches the header's full height.
        indicator.setOffsetToRefresh(mHeight);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);
        //首次下拉的时候，拖动位置只要超过起始位置，就显示动画
        if (mIndicator.justLeftStartPosition()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mHintText.setVisibility(View.VISIBLE);
        }

        int curPosY = mIndicator.getCurrentPosY();
        // This is the distance still left to reach full header height. With mHeight at 180px (60dp
        // at density 3), a 50px pull gives -130 and the views sit 130px above their place. At a
        // 200px pull disY is 20, and they are clamped to 0.
        int disY = curPosY - mHeight;

        if (disY <= 0) {
            //下拉的距离小于等于刷新的最小距离
            mLoadingView.setTranslationY(disY);
            mHintText.setTranslationY(disY);
        } else {
            //下拉的距离大于刷新的最小距离
            mLoadingView.setTranslationY(0);
            mHintText.setTranslationY(0);
        }

    }

    @Override
    public void onReset() {
        // Only visibility is reset, because translation is recomputed on the next position change.
        mLoadingView.setVisibility(View.GONE);
        mHintText.setVisibility(View.GONE);
    }

    /**
     * 设置header中的文字
     */
    public void setHintText(String text) {
        if (mHintText != null) {
            mHintText.setText(text);
        }
    }
}
