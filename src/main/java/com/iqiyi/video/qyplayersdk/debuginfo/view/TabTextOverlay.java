/*
 * Adds a small green-on-dark text label to the given container and displays multi-line key/value
 * text in it, with TabAlignHelper turning each tab into a spacer so the values line up in one
 * column. The helper is sized from the label's own paint, so its measurements match what is drawn.
 */
package com.iqiyi.video.qyplayersdk.debuginfo.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugView;
import com.iqiyi.video.qyplayersdk.overlay.tab.TabAlignHelper;
import com.velreren.baselib.utils.display.ViewDensityUtils;

public class TabTextOverlay implements DebugView<String> {

    private ViewGroup parent;
    private TextView textView;
    private TabAlignHelper tabHelper;

    public TabTextOverlay(ViewGroup parent) {
        this.parent = parent;

        createView();

        // Must follow createView, which sets the 6sp size; getPaint().getTextSize() returns it in
        // pixels, the unit the helper's Paint measures in.
        tabHelper = new TabAlignHelper();
        tabHelper.setTextSize(textView.getPaint().getTextSize());
    }

    @Override
    public void release() {
        // After this, show does nothing, and the helper forgets its cached keys and spacers.
        parent = null;

        textView = null;
        tabHelper.reset();
    }


    @Override
    public void bind(DebugPresenter listener) {

    }

    private void createView() {
        if (textView == null) {
            textView = new TextView(parent.getContext());
            ViewGroup.MarginLayoutParams lp = null;
            // RelativeLayout: 20dp from the left and vertically centred; FrameLayout:
            // start-aligned and vertically centred; other containers use their defaults.
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp = rlp;
                rlp.leftMargin = ViewDensityUtils.dpToPx(20.0F);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp = flp;
                flp.rightMargin = ViewDensityUtils.dpToPx(10.0F);
                flp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }

            textView.setBackgroundColor(Color.parseColor("#77000000"));
            int padding8 = ViewDensityUtils.dpToPx(8.0F);
            int padding4 = ViewDensityUtils.dpToPx(4.0F);
            textView.setPadding(padding8, padding4, padding8, padding4);
            textView.setTextColor(Color.GREEN);
            textView.setTextSize(6.f);
            if (lp != null) {
                parent.addView(textView, lp);
            } else {
                parent.addView(textView);
            }
        }
    }

    @Override
    public void show(String value) {
        if (textView != null) {
            // A new SpannableString is built on each call; spacers are reused while the keys stay
            // unchanged.
            SpannableString ss = tabHelper.buildText(value);
            textView.setText(ss);
        }
    }
}
