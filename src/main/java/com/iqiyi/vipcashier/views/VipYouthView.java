/*
 * Shows a single line built from up to three Location texts joined end to end, where each segment
 * with a URL becomes a tappable link and each segment without one is drawn in a theme colour.
 * setContent makes the view visible when any segment has text, and it sets the text only while the
 * view is visible. With all three segments empty the view keeps its current visibility and text.
 * Links route through ActionRouter with the segment's URL.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.model.Location;

public class VipYouthView extends RelativeLayout {

    private View rootView;
    private TextView titleView;

    public VipYouthView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates into this view and looks up the text view that setContent fills; every constructor
     * calls it.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_youth, this);
        titleView = rootView.findViewById(R.id.youthTitle);
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipYouthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Missing locations and empty texts become "", so offsets stay valid. With t1 "ab", t2 "cde"
     * and t3 "f", the spans cover 0–2, 2–5 and 5–6 of "abcdef".
     */
    public void setContent(Location first, Location second, Location third) {
        String t1, t2, t3;
        if (first != null && !CommonUtils.isEmpty(first.text)) {
            t1 = first.text;
        } else {
            t1 = "";
        }
        if (second != null && !CommonUtils.isEmpty(second.text)) {
            t2 = second.text;
        } else {
            t2 = "";
        }
        if (third != null && !CommonUtils.isEmpty(third.text)) {
            t3 = third.text;
        } else {
            t3 = "";
        }
        // All three segments live in one builder, so each span's range is its segment's offset
        // inside the joined string.
        SpannableStringBuilder spb = new SpannableStringBuilder(t1 + t2 + t3);
        if (first != null && !CommonUtils.isEmpty(t1)) {
            if (!CommonUtils.isEmpty(first.url)) {
                spb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActionParams params = new ActionParams();
                        // Reads the URL from the Location when the link is tapped, not when the
                        // span is created.
                        params.url = first.url;
                        ActionRouter.route(getContext(), 6, params);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The base call applies the default link styling; the colour and underline
                        // settings after it override that default.
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        // Turns off the underline that ClickableSpan draws by default.
                        ds.setUnderlineText(false);
                    }
                }, 0, t1.length(), 0x21);
            } else {
                spb.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_sub_title_text")),
                        0, t1.length(), 0x21);
            }
            // Any non-empty segment makes the whole view visible; setContent never hides it.
            setVisibility(VISIBLE);
        }
        if (second != null && !CommonUtils.isEmpty(t2)) {
            if (!CommonUtils.isEmpty(second.url)) {
                spb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActionParams params = new ActionParams();
                        params.url = second.url;
                        ActionRouter.route(getContext(), 6, params);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                }, t1.length(), t1.length() + t2.length(), 0x21);
            } else {
                spb.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_sub_title_text")),
                        t1.length(), t1.length() + t2.length(), 0x21);
            }
            setVisibility(VISIBLE);
        }
        if (third != null && !CommonUtils.isEmpty(t3)) {
            if (!CommonUtils.isEmpty(third.url)) {
                spb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ActionParams params = new ActionParams();
                        params.url = third.url;
                        ActionRouter.route(getContext(), 6, params);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                }, t1.length() + t2.length(), t1.length() + t2.length() + t3.length(), 0x21);
            } else {
                spb.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_sub_title_text")),
                        t1.length() + t2.length(), t1.length() + t2.length() + t3.length(), 0x21);
            }
            setVisibility(VISIBLE);
        }
        if (getVisibility() == VISIBLE) {
            titleView.setText(spb);
            // LinkMovementMethod is what makes taps reach the ClickableSpans; without it the links
            // would not respond.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
