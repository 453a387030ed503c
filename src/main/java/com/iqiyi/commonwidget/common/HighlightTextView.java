/*
 * Redraws the current text with every literal match of keyword colored #1CDD74, and keeps a suffix
 * after any "..." truncation. onTextChanged stores the plain text. onDraw reads the ellipsis count
 * of the platform layout. When text is ellipsized it calls setText with a rebuilt "..." string and
 * marks ellipsizing, so the next pass treats the last three characters as the marker. When nothing
 * is ellipsized it draws its own spanned StaticLayout. A missing layout, empty text or empty
 * keyword falls back to the normal draw.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 1.该组件只支持一种颜色高亮
 * 2.该组件只支持一种颜色后缀文本
 */
public class HighlightTextView extends AppCompatTextView {
    private Pattern pattern;
    private String highlightColor = "#1CDD74";
    private String keyword;
    private String text;
    private String suffix = "";
    /**
     * True after onDraw has replaced the text with a "..." version; it changes how many trailing
     * characters are excluded before trimming and highlighting.
     */
    private volatile boolean ellipsizing = false;

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() == null || TextUtils.isEmpty(text)
                || TextUtils.isEmpty(keyword)) {
            super.onDraw(canvas);
            return;
        }
        // Pattern.quote makes the keyword literal, so characters such as "." match only
        // themselves.
        pattern = Pattern.compile(Pattern.quote(keyword));
        int lineCount = getLayout().getLineCount();
        int maxLine = lineCount - 1;
        int ellipsisCount = getLayout().getEllipsisCount(maxLine > 0 ? maxLine : 0);
        String destText = text;
        // Example: text "abcdefgh", empty suffix, not ellipsizing, ellipsisCount 3 gives index 8,
        // seg "abcdefgh", then _seg "abcde" and destText "abcde...".
        int index = text.length() - (ellipsizing ? "...".length() : suffix.length());
        String seg = index > 0 ? text.substring(0, index) : text;
        if (seg.length() > ellipsisCount) {
            if (ellipsisCount > 0 && ellipsisCount < text.length()) {
                String _seg = seg.substring(0, seg.length() - (ellipsizing ? 1 : ellipsisCount));
                destText = _seg + "..." + suffix;
            } else {
                String e = ellipsizing ? "..." : "";
                destText = seg + e + suffix;
            }
        }
        // This pass draws nothing itself; setText fires onTextChanged and a new layout and draw,
        // which see ellipsizing set.
        if (ellipsisCount > 0) {
            ellipsizing = true;
            setText(destText);
        } else {
            SpannableString sp = new SpannableString(destText);
            Matcher matcher = pattern.matcher(destText);
            // Matches that end after _min, inside "..." or the suffix, stay uncolored.
            int _min = destText.length() - (ellipsizing ? "...".length() : 0) - suffix.length();
            while (matcher.find()) {
                if (matcher.end() > _min) continue;
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(highlightColor));
                sp.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ellipsizing = false;
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            // Only the text size and current color are taken from the view; the layout width is
            // the canvas width.
            StaticLayout staticLayout = new StaticLayout(sp, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            staticLayout.draw(canvas);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only the plain string is kept, so any spans are dropped; null becomes "".
        this.text = text != null ? text.toString() : "";
    }

}
