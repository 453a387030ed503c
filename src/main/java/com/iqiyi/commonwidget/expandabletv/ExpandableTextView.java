/*
 * A collapsible text block that shows a two-line preview and animates its height open and shut.
 * The constructor reads the style attributes and inflates the layout. `setContent` then estimates
 * the line count from a 14dp `TextPaint` and the screen width. Short text is shown as it is. Long
 * text gets an ellipsized preview in `tempText`, while `contentText` is measured twice, once
 * limited to `minLines` and once unlimited, by one-shot layout listeners that record
 * `collapsedHeight` and `expandedHeight`. Clicking the button animates both views' heights between
 * those values, and `ExpandAnimatorListener` flips `expanded` and swaps the text, icon and label
 * when the animation ends.
 */
package com.iqiyi.commonwidget.expandabletv;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.R;

public class ExpandableTextView extends RelativeLayout {
    private Context context;

    private View rootView;
    private ScrollView scrollView;
    private RelativeLayout expandRoot;
    private TextView contentText;
    private TextView tempText;
    private LinearLayout expandButtonLayout;
    private ImageView expandIcon;
    private TextView actionText;

    private TextPaint textPaint;
    private CharSequence ellipsizedText;
    /**
     * Measured by the first layout pass in `setContent`; it stays 0 until that pass runs, so a
     * click before layout animates from 0.
     */
    private int collapsedHeight;
    private int expandedHeight;
    private String fullContent;
    /**
     * The constructor always overwrites `minLines` and `expandDuration`; when the attributes are
     * absent they become 2 and 200 ms.
     */
    private int minLines = 2;
    private int expandDuration = 500;
    private int expandIconRes;
    private int collapseIconRes;
    private String expandText;
    private String collapseText;

    /**
     * Flipped only when an animation ends, so during an animation it still describes the state the
     * animation started from.
     */
    private boolean expanded = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The `TypedArray` must be recycled after reading, as done below, before the views are
        // inflated.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTVStyle);
        minLines = typedArray.getInt(R.styleable.ExpandTVStyle_minLineNum, 2);
        expandDuration = typedArray.getInt(R.styleable.ExpandTVStyle_expandTime, 200);
        expandIconRes = typedArray.getResourceId(R.styleable.ExpandTVStyle_expandPicID, 0);
        collapseIconRes = typedArray.getResourceId(R.styleable.ExpandTVStyle_notExpandPicID, 0);
        expandText = typedArray.getString(R.styleable.ExpandTVStyle_expandTv);
        collapseText = typedArray.getString(R.styleable.ExpandTVStyle_notExpandTv);
        typedArray.getInt(R.styleable.ExpandTVStyle_tvSize, 0);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        // Inflates into this `RelativeLayout` itself, so `rootView` is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_expand_tv_layout, this);
        scrollView = rootView.findViewById(R.id.expand_sv);
        expandRoot = rootView.findViewById(R.id.expand_tv_root_rl);
        contentText = rootView.findViewById(R.id.expand_content_tv);
        tempText = rootView.findViewById(R.id.expand_temp_tv);
        expandButtonLayout = rootView.findViewById(R.id.ll_expand);
        expandIcon = rootView.findViewById(R.id.img_expand);
        actionText = rootView.findViewById(R.id.tv_action);
        // The line estimate in `setContent` assumes the text renders at this 14dp size.
        int dp14 = ScreenUtils2.dp2px(14);
        textPaint = new TextPaint();
        textPaint.setTextSize(dp14);
        // The view starts collapsed, so it shows the expand icon and text.
        expandIcon.setBackgroundResource(expandIconRes);
        actionText.setText(expandText);
    }

    public void setContent(String content) {
        // Empty or null content is ignored, and the previous content and listeners stay in place.
        if (TextUtils.isEmpty(content)) return;

        fullContent = content;
        // Estimate how many lines the text needs at full screen width
        float availableWidth = ScreenUtils.getScreenWidth() - ScreenUtils2.dp2px(32);
        float measureTextWidth = textPaint.measureText(fullContent);
        // Example: on a 1080px-wide screen at density 3, 32dp is 96px, so the width is 984px. Text
        // measuring 2500px gives ceil(2.54) = 3 lines, which takes the collapsible path.
        int lineCount = (int) Math.ceil(measureTextWidth / availableWidth);
        // The threshold is a fixed 2 lines and does not follow `minLines`.
        if (lineCount <= 2) {
            expandButtonLayout.setVisibility(GONE);
            tempText.setVisibility(GONE);
            contentText.setVisibility(VISIBLE);
            contentText.setText(fullContent);
        } else {
            // Reserves room for the expand action: its measured text plus 14dp.
            float expandActionWidth = textPaint.measureText("") + ScreenUtils2.dp2px(14);
            // `TextUtils.ellipsize` cuts the text to fit one run of this width, ending with an
            // ellipsis. Two lines' width, less the action width and a 30dp margin, gives a preview
            // that fits in about two lines.
            float ellipWidth = (availableWidth * 2) - expandActionWidth - ScreenUtils2.dp2px(30);
            ellipsizedText = TextUtils.ellipsize(fullContent, textPaint, ellipWidth, TextUtils.TruncateAt.END);
            // When the estimated lines are too full to also hold the action, a trailing newline
            // adds an empty last line to the expanded text.
            if (measureTextWidth + expandActionWidth > availableWidth * lineCount)
                fullContent += "\n";
            contentText.setText(fullContent);
            // The first layout pass measures the height at `minLines`, which becomes the collapsed
            // height.
            contentText.setMaxLines(minLines);
            // Measure the collapsed height first, then the full height
            contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Each listener removes itself first, so it runs once. Otherwise every later
                    // layout would re-measure and reset the max lines.
                    contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    collapsedHeight = contentText.getMeasuredHeight();
                    // Lifting the line limit makes the next layout pass measure the full text
                    // height.
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            expandedHeight = contentText.getMeasuredHeight();
                            expandButtonLayout.setVisibility(VISIBLE);
                            // Both heights are pinned to the collapsed value, so the view stays
                            // collapsed even though the line limit is now lifted.
                            expandRoot.getLayoutParams().height = collapsedHeight;
                            contentText.getLayoutParams().height = collapsedHeight;
                            expandRoot.requestLayout();
                        }
                    });
                }
            });
            // The ellipsized preview shows here until the first animation starts and hides it.
            tempText.setVisibility(VISIBLE);
            tempText.setText(ellipsizedText);
        }

        // The listener is set in both branches, but the button is hidden for short text.
        expandButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAnimator valueAnimator;
                // The current state picks the direction: expanded text shrinks to
                // `collapsedHeight`, and collapsed text grows to `expandedHeight`.
                if (expanded)
                    valueAnimator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
                else valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedHeight = (int) animation.getAnimatedValue();
                        // The root and the text view are resized together on every frame so the
                        // text is clipped to the animated height.
                        expandRoot.getLayoutParams().height = animatedHeight;
                        contentText.getLayoutParams().height = animatedHeight;
                        expandRoot.requestLayout();
                        // While expanding, each frame scrolls the `ScrollView` by how far the
                        // current height exceeds the collapsed height.
                        if (!expanded) {
                            int offset = animatedHeight - collapsedHeight;
                            scrollView.scrollBy(0, offset);
                        }
                    }
                });
                valueAnimator.setDuration(expandDuration);
                valueAnimator.addListener(new ExpandAnimatorListener());
                valueAnimator.start();
            }
        });
    }


    private class ExpandAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // At the start of either direction, the full text replaces the preview, so the text is
            // visible as the height changes.
            tempText.setVisibility(GONE);
            contentText.setVisibility(VISIBLE);
            contentText.setText(fullContent);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Toggled at the end, so `expanded` now names the state just reached.
            expanded = !expanded;
            if (expanded) {
                contentText.setText(fullContent);
                expandIcon.setBackgroundResource(collapseIconRes);
                actionText.setText(collapseText);
            } else {
                // After collapsing, the text view shows the ellipsized preview instead of the full
                // text.
                contentText.setText(ellipsizedText);
                expandIcon.setBackgroundResource(expandIconRes);
                actionText.setText(expandText);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
