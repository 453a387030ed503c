/*
 * RelativeLayout that inflates a follow hint layout into itself during construction. The hint is
 * placed at the bottom center, above a bottom margin taken from resources. Taps on its follow
 * button are forwarded to the listener given to setBtnListener, if one is set.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.acg.publicresources.R;

public class ReaderFollowToastView extends RelativeLayout {

    private OnClickListener btnListener;

    public ReaderFollowToastView(Context context) {
        this(context, null);
    }

    public ReaderFollowToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderFollowToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addFollowToast();
    }

    private void addFollowToast() {
        // Inflated without a parent so that the layout params built below decide its placement.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reader_follow_hint_toast, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.reader_follow_toast_margin_bottom);
        addView(view, layoutParams);

        view.findViewById(R.id.toast_follow_btn).setOnClickListener(v -> onFollowClick());
    }

    private void onFollowClick() {
        if (btnListener != null) {
            // The listener gets null instead of the tapped view, so it must not rely on its
            // argument.
            btnListener.onClick(null);
        }
    }

    public void setBtnListener(OnClickListener listener) {
        this.btnListener = listener;
    }
}
