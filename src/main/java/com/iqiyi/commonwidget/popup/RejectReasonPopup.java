/*
 * Popup list of three reject reasons, reported as 1, 2 and 3, placed to the left of an anchor
 * view. While it shows, the host window is set to 60% alpha with dimming. The dismiss listener
 * restores full alpha however the popup closes. The context is cast to Activity, so it must be an
 * Activity, and the listener must be set before a row is tapped.
 */
package com.iqiyi.commonwidget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commonwidget.R;

public class RejectReasonPopup {
    public interface OnReasonSelectedListener {
        void onReasonSelected(int reason);
    }

    private View anchorView;
    private Context context;


    private OnReasonSelectedListener listener;

    private View contentView;
    private PopupWindow popupWindow;


    private RelativeLayout unlikeLayout;

    private RelativeLayout repeatedLayout;

    private RelativeLayout readLayout;

    public RejectReasonPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;

        initPopup();
    }

    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ll_pop_reject_reason, null);
        unlikeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_unlike);
        // Tapping a row only reports the reason. Closing the popup is left to the listener or to a
        // tap outside.
        unlikeLayout.setOnClickListener((v) -> listener.onReasonSelected(1));

        repeatedLayout = (RelativeLayout) contentView.findViewById(R.id.rl_repeated);
        repeatedLayout.setOnClickListener((v) -> listener.onReasonSelected(2));

        readLayout = (RelativeLayout) contentView.findViewById(R.id.rl_read);
        readLayout.setOnClickListener((v) -> listener.onReasonSelected(3));

        popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(DensityUtil.dip2px(context, 260.0F));
        popupWindow.setHeight(DensityUtil.dip2px(context, 145.0F));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1);
            }
        });

    }

    public void show() {
        if (popupWindow != null) {
            // When the popup is already showing, dismissing it first fires the dismiss listener,
            // which restores alpha before it is lowered again.
            popupWindow.dismiss();
        }

        int[] location = calculatePosition(anchorView, contentView);
        // The window is dimmed before showing, so the dim is already in place when the popup
        // appears.
        setWindowAlpha((Activity) context, 0.6F);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    public void setListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Places the popup to the left of the anchor, vertically centered on it.
     */
    private int[] calculatePosition(View anchor, View contentView) {
        int[] location = new int[2];
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int h = anchor.getHeight();
        AcgLog.logNetMessage( "calculate : anchor===" + anchor.getWidth() + "=====" + h + "==" + anchorLocation[0] + "==" + anchorLocation[1]);
        // UNSPECIFIED lets the content report its natural size, which is separate from the fixed
        // 260 by 145 dp window size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h1 = contentView.getMeasuredHeight();
        int w1 = contentView.getMeasuredWidth();
        // Example: anchor at screen (900, 400), 60 px tall, content 780 by 435 px. Then x = 900 −
        // 780 = 120 and y = 400 + 30 − 217 = 213. The popup's right edge meets the anchor's left
        // edge and their vertical centres line up.
        location[0] = anchorLocation[0] - w1;
        location[1] = anchorLocation[1] + h/2 - h1/2;
        return location;
    }


    /**
     * Any alpha other than exactly 1 adds FLAG_DIM_BEHIND, and 1 clears it. The attributes must be
     * set back on the window for the new alpha to take effect.
     */
    private void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }
}
