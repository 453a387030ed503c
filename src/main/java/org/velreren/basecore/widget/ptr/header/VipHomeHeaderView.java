/*
 * A pull-to-refresh header that, when canPop is set, drives stages from the pull offset. Below a
 * first threshold the circular loading view fades in. Between the two thresholds it fades out
 * while touching. Past the second threshold a text-and-arrow indicator appears and fades in.
 * initView builds that indicator inside the header, and onPrepare hands the first threshold to
 * mIndicator as its refresh offset. Without canPop, position changes are handled entirely by the
 * parent header. The tip text is stored by showOrHideTips or setSecondMessage and copied into the
 * text view only when the last stage is reached.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

public class VipHomeHeaderView extends HeaderWithSkin {

    private LinearLayout layoutIndicator;
    private TextView mTextView;
    private int mFirstCriticalValue;//圆形刷新条出现的的临界距离
    private int mSecondCriticalValue;//跳转指示文字层出现的临界距离
    private ImageView mIvArrow;
    private String mSecondMessage;

    public VipHomeHeaderView(Context context) {
        super(context);
        initDistance(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDistance(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs, int paramInt) {
        super(context, attrs, paramInt);
        initDistance(context);
    }

    /**
     * When false, onPositionChange delegates entirely to the parent and the staged behavior below
     * is skipped.
     */
    private boolean canPop;

    public VipHomeHeaderView setCanPop(boolean canPop) {
        this.canPop = canPop;
        return this;
    }

    /**
     * 初始化圆形刷新条出现和消失的临界距离
     * @param context
     */
    private void initDistance(Context context) {
        // The thresholds sit 110 and 116 density-scaled units down, and the small band between
        // them is where the circle fades out during a drag.
        mFirstCriticalValue = ViewDensityUtils.dpToPx(context, 110.0F);
        mSecondCriticalValue = ViewDensityUtils.dpToPx(context, 116.0F);
    }

    /*
     * 修改view的Y轴移动
     * */
    private void translationY(View view, float y) {
        if (view != null)
            view.setTranslationY(y);
    }

    /**
     * 制作下拉时看到的文字，和箭头的layout
     */
    private void buildJumpIndicatorLayout(Context context) {
        // build txt
        mTextView = new TextView(context);
        mTextView.setId(R.id.txt);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xB3FFFFFF); // 70%不透明的白色
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        // build arrow
        mIvArrow = new ImageView(context);
        mIvArrow.setImageResource(R.drawable.arrow_down_vip);

        // build linearLayout添加layoutheigjtwrapcontent
        layoutIndicator = new LinearLayout(context);
        layoutIndicator.setOrientation(LinearLayout.VERTICAL);
        layoutIndicator.setGravity(Gravity.CENTER_HORIZONTAL);

        layoutIndicator.addView(mTextView);
        // The arrow is fixed at 12x12 with a small gap below the text; the wrap-content values
        // passed to the constructor are overwritten.
        int iconSize = ViewDensityUtils.dpToPx(12.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        layoutParams.topMargin = ViewDensityUtils.dpToPx(3.0F);
        layoutIndicator.addView(mIvArrow, layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout spans the header width; onPositionChange later shifts it vertically with a
        // translation as the pull changes.
        params.topMargin = ViewDensityUtils.dpToPx(38.0F);
        addView(layoutIndicator, params);

        // 初始的时候隐藏起来
        layoutIndicator.setVisibility(View.INVISIBLE);
    }

    public void showOrHideTips(boolean isShown) {
        // The message is only stored here. onPositionChange copies it into the text view and makes
        // both views visible again once the pull passes the second threshold.
        mTextView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        mIvArrow.setVisibility(isShown ? View.VISIBLE : View.GONE);
        setSecondMessage(isShown?"继续下拉，呼出会员身份卡":"");
    }

    @Override
    protected void initView(Context context) {
        // bringToFront moves the loading view above the indicator layout added here, in drawing
        // order.
        super.initView(context);
        //制作一个跳转和第二层箭头的指示
        buildJumpIndicatorLayout(context);
        //不知道为什么不加这行代码会下拉的时候圆圈上移
        mCircleLoadingView.bringToFront();

    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        mCircleLoadingView.setVisibility(VISIBLE);
        // Centers the loading view within the refresh offset. For example, an offset of 300 and a
        // view height of 100 give a translation of 100 plus getMoreTranslation().
        mCircleLoadingView.setTranslationY((mIndicator.getOffsetToRefresh() - mCircleLoadingView.getHeight()) / 2.0F + getMoreTranslation());
        mCircleLoadingView.startAnimation();
        mCircleLoadingView.setAlpha(1);
    }

    @Override
    public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
    	if (!canPop) {
            super.onPositionChange(isInTouching, status);
            return;
        }
        int offset = mIndicator.getCurrentPosY();
        if (offset < mFirstCriticalValue) {
            mCircleLoadingView.setVisibility(VISIBLE);
            // Alpha rises linearly from 0 toward 1 at the first threshold, so an offset halfway
            // there gives 0.5. Meanwhile the hidden indicator is kept positioned just above the
            // current offset.
            mCircleLoadingView.setAlpha(offset * 1.0f / mFirstCriticalValue);
            layoutIndicator.setAlpha(0);
            layoutIndicator.setVisibility(View.GONE);
            translationY(layoutIndicator, offset - layoutIndicator.getHeight() + getMoreTranslation());
        } else if (offset < mSecondCriticalValue) {
            layoutIndicator.setVisibility(View.GONE);
            mCircleLoadingView.setVisibility(VISIBLE);
            if (isInTouching) {
                // While dragging, alpha falls from 1 at the first threshold to 0 at the second.
                // After release the circle stays fully opaque.
                mCircleLoadingView.setAlpha((mSecondCriticalValue - offset) * 1.0f /
                        (mSecondCriticalValue - mFirstCriticalValue));
            } else {
                mCircleLoadingView.setAlpha(1);
            }
        } else {
            mCircleLoadingView.setVisibility(INVISIBLE);

            mTextView.setText(mSecondMessage);
            layoutIndicator.setVisibility(VISIBLE);
            mTextView.setVisibility(VISIBLE);
            mIvArrow.setVisibility(VISIBLE);
            // The fade spans from the second threshold to 120 density-scaled units. At a density
            // of 1, an offset of 118 gives (118-116)/(120-116) = 0.5.
            float alpha = (offset - mSecondCriticalValue) * 1.0f /
                    (ViewDensityUtils.dpToPx(120.0F) - mSecondCriticalValue);
            layoutIndicator.setAlpha(alpha);
            mTextView.setAlpha(alpha);
            mIvArrow.setAlpha(alpha);

        }

        // Restarts the loading animation on the first move off the rest position.
        if (mIndicator.justLeftStartPosition()) {
            mCircleLoadingView.startAnimation();
        }
        mCircleLoadingView.setVisibleHeight(300);

        // Once the pull exceeds the loading view's height, its bottom follows the offset edge plus
        // getMoreTranslation(); before that it stays at mVisibleOffset.
        if (offset > mCircleLoadingView.getHeight()) {
            mCircleLoadingView.setTranslationY(offset - mCircleLoadingView.getHeight() + getMoreTranslation());
        } else {
            mCircleLoadingView.setTranslationY(mVisibleOffset);
        }
        // Requests a redraw so the inherited onDraw repaints the skin background for the new clip
        // height.
        invalidate();
    }


    @Override
    public void onPrepare() {
        super.onPrepare();
        // The first threshold becomes the refresh offset, matching the point where the circle
        // reaches full opacity.
        mIndicator.setOffsetToRefresh(mFirstCriticalValue);
        mCircleLoadingView.setTranslationY(0);
        mCircleLoadingView.setAlpha(1);
        mCircleLoadingView.startAnimation();
    }

    /**
     * 第二层的指示文字的最终文字
     * @param secondMessage
     */
    public void setSecondMessage(String secondMessage) {
        // The text takes effect on the next position change past the second threshold, not
        // immediately.
        this.mSecondMessage = secondMessage;
    }

    public void setTextColor(int paramInt) {
        // Needs initView to have built mTextView first.
        this.mTextView.setTextColor(paramInt);
    }

}
