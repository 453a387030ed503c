package com.velreren.financesdk.forpay.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clickable parts of a pay page's text. In the source text a clickable part stands in braces:
 * "Agree to {the protocol}" shows "Agree to the protocol" with "the protocol" clickable. A part
 * that names several items separates them with '|' ("{a|b}" shows "a、b") and reports the list.
 */
public class TextSpanUtils {

    public static class SpanInfo {
        /** The clickable text as shown. */
        public String text;
        public int start;
        public int end;
        /** The part's items when it names several, else a list of its text alone. */
        public List<String> items = new ArrayList<>();
    }

    public interface SpanClickListener {
        void onSpanClick(SpanInfo spanInfo);

        void onMultiSpanClick(SpanInfo spanInfo, List<String> list);
    }

    /** The text as shown, with the clickable parts found in it. */
    public static class SpanText {
        public String text;
        public List<SpanInfo> spans = new ArrayList<>();
    }

    public static SpanText buildSpannable(String source) {
        SpanText result = new SpanText();
        StringBuilder shown = new StringBuilder();
        String src = source == null ? "" : source;
        int i = 0;
        while (i < src.length()) {
            int open = src.indexOf('{', i);
            int close = open < 0 ? -1 : src.indexOf('}', open);
            if (open < 0 || close < 0) {
                shown.append(src.substring(i));
                break;
            }
            shown.append(src, i, open);
            String inner = src.substring(open + 1, close);
            SpanInfo info = new SpanInfo();
            info.items = new ArrayList<>(Arrays.asList(inner.split("\\|")));
            info.text = inner.replace("|", "、");
            info.start = shown.length();
            shown.append(info.text);
            info.end = shown.length();
            result.spans.add(info);
            i = close + 1;
        }
        result.text = shown.toString();
        return result;
    }

    /** The text with each part clickable in the given colour, not underlined. */
    public static CharSequence applyClickSpan(SpanText spanText, final int color, final SpanClickListener listener) {
        SpannableString spannable = new SpannableString(spanText.text);
        for (final SpanInfo info : spanText.spans) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener == null) {
                        return;
                    }
                    if (info.items.size() > 1) {
                        listener.onMultiSpanClick(info, info.items);
                    } else {
                        listener.onSpanClick(info);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
