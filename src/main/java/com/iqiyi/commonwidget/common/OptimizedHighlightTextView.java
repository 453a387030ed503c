/*
 * Shows content cut to getMaxLines with "..." plus an optional suffix, and colors pattern matches
 * and the suffix. setContent sets the plain text at once and posts applyContent for later.
 * applyContent needs a measured width, so before the first onMeasure it parks its arguments in
 * fields and clears ready; onMeasure or onFinishInflate replays them. Once measured, applyContent
 * finds the cut index using the view's paint, and renderSpans builds the final spans and calls
 * setText.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptimizedHighlightTextView extends AppCompatTextView {
    private static int highlightColor = Color.parseColor("#1CDD74");

    /**
     * false means a call is parked in the fields below; measured turns true at the first onMeasure
     * and stays true.
     */
    private boolean ready = true;
    private boolean measured = false;
    private SpannableString spannable;
    private Pattern pattern;
    /**
     * Holds the parked suffix, because applyContent stores its suffix argument here.
     */
    private String content;
    private int highlightColor2;
    private int suffixColor;

    public OptimizedHighlightTextView(Context context) {
        this(context, null);
    }

    public OptimizedHighlightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizedHighlightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If measurement has not happened yet, the replayed call simply parks the same values
        // again.
        if (!ready) {
            applyContent(spannable, pattern, content, highlightColor2, suffixColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measured = true;
        // ready is set before posting, so later measures do not post again. The runnable reads the
        // fields when it runs, so the newest parked call wins.
        if (!ready) {
            ready = true;
            post(new Runnable() {
                @Override
                public void run() {
                    applyContent(spannable, pattern, content, highlightColor2, suffixColor);
                }
            });
        }
    }

    public void setContent(CharSequence content) {
        // Resolves to the String-keyword overload with "" and 0, giving no pattern and no
        // highlight color.
        setContent(content, "", 0);
    }

    public void setContent(CharSequence content, Pattern pattern, @ColorInt int highlightColor) {
        setContent(content, pattern, highlightColor, "", 0);
    }

    /**
     * An empty keyword becomes a null pattern; the suffix is "" and the suffix color 0, which
     * disables suffix coloring.
     */
    public void setContent(CharSequence content, String keyword, @ColorInt int highlightColor) {
        Pattern pattern = TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword));
        setContent(content, pattern, highlightColor, "", 0);
    }

    /**
     * Empty or null content clears the text and posts nothing. The content is expected to already
     * end with suffix, since applyContent treats its last suffix.length() characters as the
     * suffix. Runnables posted by earlier calls are not removed, so they run in order and the last
     * one decides the result.
     */
    public void setContent(CharSequence content, String keyword, @ColorInt int highlightColor, String suffix, @ColorInt int suffixColor) {
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        setText(content);
        post(new Runnable() {
            @Override
            public void run() {
                SpannableString spannable = new SpannableString(content);
                Pattern pattern = TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword));
                applyContent(spannable, pattern, suffix, highlightColor, suffixColor);
            }
        });
    }

    public void setContent(CharSequence content, Pattern pattern, @ColorInt int highlightColor, String suffix, @ColorInt int suffixColor) {
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        setText(content);
        post(new Runnable() {
            @Override
            public void run() {
                SpannableString spannable = new SpannableString(content);
                applyContent(spannable, pattern, suffix, highlightColor, suffixColor);
            }
        });
    }

    /**
     * Argument order is spannable, pattern, suffix, highlight color, suffix color.
     */
    private void applyContent(SpannableString spannable, Pattern pattern, String suffix, @ColorInt int highlightColor, @ColorInt int suffixColor) {
        if (!measured) {
            ready = false;
            this.spannable = spannable;
            this.pattern = pattern;
            this.content = suffix;
            this.highlightColor2 = highlightColor;
            this.suffixColor = suffixColor;
            return;
        }
        String sString = spannable.toString();
        // textWidth is the one-line width of the whole string; maxWidth is the inner width without
        // padding.
        float textWidth = StaticLayout.getDesiredWidth(sString, getPaint());
        float maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int totalSpannableLength = sString.length();
        int suffixLength = TextUtils.isEmpty(suffix) ? 0 : suffix.length();
        int contentEndIndex = totalSpannableLength - suffixLength;
        int breakIndex = totalSpannableLength;
        final String ellipsizeSuffix = "..." + (TextUtils.isEmpty(suffix) ? "" : suffix);
        String displayString = sString;
        // Holds true when the whole string fits in one line's width; the cut search below runs
        // only when it does not.
        boolean overflow = textWidth <= maxWidth;
        if (!overflow) {
            int maxLines = getMaxLines();
            String contentString = sString.substring(0, contentEndIndex);
            // A trailing "..." from an earlier cut is removed so the marker is not doubled.
            if (contentString.endsWith("...")) {
                contentString = contentString.substring(0, contentString.length() - "...".length());
            }
            float widthAdd = StaticLayout.getDesiredWidth(ellipsizeSuffix, getPaint());
            breakIndex = -1;
            // Finds the first prefix whose width plus the "..."+suffix width, divided by maxWidth
            // and rounded up, needs more than maxLines lines. Example: maxWidth 100, one line,
            // marker width 20, each char 10: i=8 gives 110, so breakIndex 8 and 8 chars are kept
            // (80+20=100).
            for (int i = 0; i < contentString.length(); ++i) {
                float segWidth = widthAdd + StaticLayout.getDesiredWidth(contentString, 0, i + 1, getPaint());
                if ((int) Math.ceil(segWidth / maxWidth) > maxLines) {
                    breakIndex = i;
                    break;
                }
            }
            if (breakIndex < 0) {
                // No break point found, so the text fits and is shown whole, without "...".
                breakIndex = totalSpannableLength;
                displayString = sString;
            } else {
                // breakIndex 0 means even one character plus the marker is too wide, so only the
                // marker is shown.
                if (breakIndex != 0) {
                    displayString = sString.substring(0, breakIndex) + ellipsizeSuffix;
                } else {
                    displayString = ellipsizeSuffix;
                }
            }
        }
        // Copied spans and highlights stop at whichever comes first, the cut or the start of the
        // suffix.
        contentEndIndex = Math.min(contentEndIndex, breakIndex);
        renderSpans(sString, spannable, displayString, pattern, contentEndIndex, highlightColor, suffix, suffixColor);
    }

    /**
     * origin is the uncut string, searched for matches; its positions hold in sString because both
     * share the same prefix up to contentEndIndex.
     */
    private void renderSpans(String origin, SpannableString existingSpans, String sString, Pattern pattern, int contentEndIndex, @ColorInt int color, String suffix, @ColorInt int suffixColor) {
        SpannableString spannable = new SpannableString(sString);
        Typeface typeface = getTypeface();
        if (typeface != null) {
            // The typeface style is applied first as a whole-text span, so later spans sit on top
            // of it.
            StyleSpan style = new StyleSpan(typeface.getStyle());
            spannable.setSpan(style, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // existing spans are copied only up to this index
        int spanLimit = Math.min(spannable.length(), contentEndIndex);

        if (existingSpans != null) {
            // Spans starting past the limit are skipped; spans need not come back in start order.
            CharacterStyle[] spans = existingSpans.getSpans(0, existingSpans.length(), CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                // 遍历预统计的spans
                for(CharacterStyle span: spans) {
                    int spanStartIndex = existingSpans.getSpanStart(span);
                    // 在现渲染的range之外的就不应用了
                    if (spanStartIndex >= spanLimit) continue;
                    // Spans that cross the limit are clipped to it; the same span objects are
                    // attached to the new string.
                    int spanEndIndex = Math.min(spanLimit, existingSpans.getSpanEnd(span));
                    spannable.setSpan(span, spanStartIndex, spanEndIndex, existingSpans.getSpanFlags(span));
                }
            }
        }

        if (pattern != null && color != 0) {
            Matcher matcher = pattern.matcher(origin);
            // The loop ends at the first match past contentEndIndex, since later matches end even
            // further along.
            while (matcher.find() && matcher.end() <= contentEndIndex) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // The suffix color covers the last suffix.length() characters shown, which is where the
        // suffix sits both after "..." and when no cut was made.
        if (suffixColor != 0 && !TextUtils.isEmpty(suffix)) {
            ForegroundColorSpan suffixStyle = new ForegroundColorSpan(suffixColor);
            spannable.setSpan(suffixStyle, spannable.length() - suffix.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        // Marks that no call is waiting.
        ready = true;
    }
}
