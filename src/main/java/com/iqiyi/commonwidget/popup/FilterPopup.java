/*
 * Drop-down menu with three sort choices, all, hot and new, reported as 0, 1 and 2. The
 * constructor builds the popup once. It colours the current choice, wires each row to pass its
 * number to the listener and sizes the window at 104 by 133 dp. show() places the popup below the
 * anchor, near the right edge of the screen. The listener must be set before any row is tapped,
 * and tapping a row does not close the popup.
 */
package com.iqiyi.commonwidget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.commonwidget.R;

public class FilterPopup {
    public interface OnFilterSelectedListener {
        void onFilterSelected(int sort);
    }

    private View anchorView;
    private Context context;


    private OnFilterSelectedListener listener;

    private View contentView;
    private PopupWindow popupWindow;


    private TextView allText;
    private RelativeLayout allLayout;

    private TextView hotText;
    private RelativeLayout hotLayout;

    private TextView newText;
    private RelativeLayout newLayout;


    /**
     * 0 is all, 1 is hot and 2 is new. Any other value leaves all three labels in their layout
     * colours.
     */
    private int sortType = -1;

    public FilterPopup(Context context, View anchorView, int sortType) {
        this.context = context;
        this.anchorView = anchorView;
        this.sortType = sortType;

        initPopup();
    }

    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ll_pop_filter, null);
        allText = (TextView) contentView.findViewById(R.id.tv_all);
        hotText = (TextView) contentView.findViewById(R.id.tv_hot);
        newText = (TextView) contentView.findViewById(R.id.tv_new);
        if (sortType == 0) {
            allText.setTextColor(ContextCompat.getColor(context, R.color.color_00e699));
            hotText.setTextColor(ContextCompat.getColor(context, R.color.white));
            newText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (sortType == 1) {
            allText.setTextColor(ContextCompat.getColor(context, R.color.white));
            hotText.setTextColor(ContextCompat.getColor(context, R.color.color_00e699));
            newText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (sortType == 2) {
            allText.setTextColor(ContextCompat.getColor(context, R.color.white));
            hotText.setTextColor(ContextCompat.getColor(context, R.color.white));
            newText.setTextColor(ContextCompat.getColor(context, R.color.color_00e699));
        }


        allLayout = (RelativeLayout) contentView.findViewById(R.id.rl_all);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call has no null check, so setListener must run before the user can tap a
                // row.
                listener.onFilterSelected(0);
            }
        });

        hotLayout = (RelativeLayout) contentView.findViewById(R.id.rl_hot);
        hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(1);
            }
        });
        newLayout = (RelativeLayout) contentView.findViewById(R.id.rl_new);
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(2);
            }
        });

        popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A non-null background lets the PopupWindow react to touches outside its bounds, so a tap
        // outside closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The size is fixed in dp and the content is never measured, so the layout has to fit 104
        // by 133 dp.
        popupWindow.setWidth(DensityUtil.dip2px(context, 104.0F));
        popupWindow.setHeight(DensityUtil.dip2px(context, 133.0F));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void show() {
        if (popupWindow != null) {
            // Dismissing first means a second show() hides the current window before it opens
            // again at the anchor.
            popupWindow.dismiss();
            // The x offset is screen width minus 120 dp, counted from the anchor's left edge. For
            // example, on a 1080 px screen at 3x density the offset is 1080 − 360 = 720 px. A 104
            // dp (312 px) popup under an anchor at x 0 then ends 48 px from the right edge.
            popupWindow.showAsDropDown(anchorView, DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 120.0F), 0);
        }
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
