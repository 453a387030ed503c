/*
 * Shows one line of up to three text segments, each taken from a Location; a segment with a url is
 * a tappable link that opens a web view, and one without is plain colored text. bindLinks joins
 * the non-empty texts in left, middle, right order, styles each range, and makes the view visible
 * when any segment has text. The view is never hidden here, so callers control the empty case.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.Location;
import com.iqiyi.paywidget.R;

public class VipYouthView extends RelativeLayout {
    private View rootView;
    private TextView youthTitle;

    public VipYouthView(Context context) {
        super(context);
        initViews();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public VipYouthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called from every constructor, so youthTitle is ready before bindLinks.
     */
    private void initViews() {
        rootView = LayoutInflater.from(VipYouthView.this.getContext()).inflate(R.layout.p_vip_youth, VipYouthView.this);
        youthTitle = (TextView) rootView.findViewById(R.id.youthTitle);
    }

    /**
     * A null location or empty text contributes an empty segment, so each later range starts where
     * the previous non-empty text ended. Example: texts "ab", none, "cde" give the title "abcde",
     * with the left range 0 to 2 and the right range 2 to 5.
     */
    public void bindLinks(final Location leftLinker, final Location middleLinker, final Location rightLinker) {
        String left = "";
        String middle = "";
        String right = "";

        if (leftLinker != null && !StringUtils2.isEmpty(leftLinker.text)) {
            left = leftLinker.text;
        }

        if (middleLinker != null && !StringUtils2.isEmpty(middleLinker.text)) {
            middle = middleLinker.text;
        }

        if (rightLinker != null && !StringUtils2.isEmpty(rightLinker.text)) {
            right = rightLinker.text;
        }
        String title = left + middle + right;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // A segment is styled only if its location is present and its text non-empty, so empty
        // ranges get no span.
        if (leftLinker != null && !StringUtils2.isEmpty(left)) {
            if (!StringUtils2.isEmpty(leftLinker.url)) {
                // Tapping opens a web view with only the url set, as from-page.
                ClickableSpan clickSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        PayConfig.Builder builder = new PayConfig.Builder();
                        builder.setFromPage(leftLinker.url);
                        PayConfig payConfig1 = builder.build();
                        BaseInfoUtils.toWebview(VipYouthView.this.getContext(), payConfig1);
                    }

                    // Replaces the default link look with a fixed color and no underline; super
                    // runs first so the rest of the paint setup is kept.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(clickSpan, 0, left.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A segment without url is plain text in p_color_a7a8aa and takes no taps.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(colorSpan, 0, left.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Any styled segment makes the whole view visible.
            this.setVisibility(VISIBLE);
        }
        if (middleLinker != null && !StringUtils2.isEmpty(middle)) {
            if (!StringUtils2.isEmpty(middleLinker.url)) {
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PayConfig.Builder builder = new PayConfig.Builder();
                        builder.setFromPage(middleLinker.url);
                        PayConfig payConfig1 = builder.build();
                        BaseInfoUtils.toWebview(VipYouthView.this.getContext(), payConfig1);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                };
                // The middle range starts right after the left text: a left length of 2 and a
                // middle length of 3 give 2 to 5.
                builder.setSpan(clickSpan, left.length(), left.length() + middle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(colorSpan, left.length(), left.length() + middle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setVisibility(VISIBLE);
        }
        if (rightLinker != null && !StringUtils2.isEmpty(right)) {
            if (!StringUtils2.isEmpty(rightLinker.url)) {
                ClickableSpan clickSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        PayConfig.Builder builder = new PayConfig.Builder();
                        builder.setFromPage(rightLinker.url);
                        PayConfig payConfig1 = builder.build();
                        BaseInfoUtils.toWebview(VipYouthView.this.getContext(), payConfig1);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                };
                // The right range follows both earlier texts and ends at the full title length.
                builder.setSpan(clickSpan, left.length() + middle.length(), left.length() + middle.length() + right.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(colorSpan, left.length() + middle.length(), left.length() + middle.length() + right.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setVisibility(VISIBLE);
        }
        // Text is set only when the view is visible, which includes a view already visible before
        // this call with all segments empty; it then gets an empty title.
        if( this.getVisibility() == View.VISIBLE ) {
            youthTitle.setText(builder);
            // LinkMovementMethod routes taps to the ClickableSpans; without it the links would
            // only be colored.
            youthTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
