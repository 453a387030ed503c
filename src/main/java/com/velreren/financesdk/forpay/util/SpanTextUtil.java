package com.velreren.financesdk.forpay.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.velreren.financesdk.forpay.tools.TextSpanUtils;

/**
 * Text with its marked parts ({...}, as the pay strings mark them) in a colour of their own; the
 * braces are dropped.
 */
public final class SpanTextUtil {

    private SpanTextUtil() {
    }

    public static SpannableString toColoredSpan(String source, int color) {
        TextSpanUtils.SpanText spanText = TextSpanUtils.buildSpannable(source);
        SpannableString spannable = new SpannableString(spanText.text);
        for (TextSpanUtils.SpanInfo info : spanText.spans) {
            spannable.setSpan(new ForegroundColorSpan(color), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
