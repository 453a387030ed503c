/*
 * A static variant of the collapsible text block, with no animation and no click handling.
 * `setContent` estimates the line count from a 16dp `TextPaint` and the screen width, the same way
 * as `ExpandableTextView`. Text of up to two lines is shown in `contentText`. Longer text shows
 * only an ellipsized preview in `tempText` and reveals the expand button layout. Each branch
 * clears the text of the view it hides.
 */
package com.iqiyi.commonwidget.expandabletv;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.R;

public class PackUpTextView extends RelativeLayout {

    private Context context;
    private View rootView;
    private TextView contentText;
    private TextView tempText;
    private LinearLayout expandButtonLayout;
    private TextPaint textPaint;
    private CharSequence ellipsizedText;
    private String fullContent;

    public PackUpTextView(Context context) {
        this(context, null);
    }

    public PackUpTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackUpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_expand_tv_all, this);
        RelativeLayout root = rootView.findViewById(R.id.expand_tv_root_rl);
        contentText = rootView.findViewById(R.id.expand_content_tv);
        tempText = rootView.findViewById(R.id.expand_temp_tv);
        expandButtonLayout = rootView.findViewById(R.id.ll_expand);
        ImageView expandIcon = rootView.findViewById(R.id.img_expand);
        TextView actionText = rootView.findViewById(R.id.tv_action);
        int dp16 = ScreenUtils2.dp2px(16);
        textPaint = new TextPaint();
        // The line estimate in `setContent` assumes the text renders at this 16dp size.
        textPaint.setTextSize(dp16);

    }

    public void setContent(String content) {
        // Empty or null content is ignored, and the views keep what they showed before.
        if (TextUtils.isEmpty(content)) return;

        fullContent = content;
        // Estimate how many lines the text needs at full screen width
        float availableWidth = ScreenUtils.getScreenWidth() - ScreenUtils2.dp2px(32);
        float measureTextWidth = textPaint.measureText(fullContent);
        // Example: a 984px available width and text measuring 1500px give ceil(1.52) = 2 lines, so
        // the text is shown in full without a button.
        int lineCount = (int) Math.ceil(measureTextWidth / availableWidth);
        if (lineCount <= 2) {
            expandButtonLayout.setVisibility(GONE);
            tempText.setVisibility(GONE);
            // The hidden preview is cleared, so no text from an earlier call stays in it.
            tempText.setText("");
            contentText.setVisibility(VISIBLE);
            contentText.setText(fullContent);
        } else {
            // Room for the expand action is its measured text plus 18dp. The preview width below
            // is two lines less that room and a 20dp margin.
            float expandActionWidth = textPaint.measureText("") + ScreenUtils2.dp2px(18);
            float ellipWidth = (availableWidth * 2) - expandActionWidth - ScreenUtils2.dp2px(20);
            ellipsizedText = TextUtils.ellipsize(fullContent, textPaint, ellipWidth, TextUtils.TruncateAt.END);
            // The newline is added only to `fullContent`, which is not shown by either branch
            // here.
            if ((measureTextWidth + expandActionWidth) > availableWidth * lineCount)
                fullContent += "\n";
            expandButtonLayout.setVisibility(VISIBLE);
            tempText.setVisibility(VISIBLE);
            tempText.setText(ellipsizedText);
            contentText.setVisibility(GONE);
            // `contentText` is hidden and emptied, so only the preview and the button remain
            // visible.
            contentText.setText("");
        }
    }
}
