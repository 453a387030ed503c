/*
 * Shows a small fixed-size drop-down PopupWindow with detail and share entries below an anchor
 * view. A tap on either entry first dismisses the popup and then notifies the MenuListener. The
 * share path also calls a tracking hook, whose body is empty. dismiss() casts the stored context
 * to Activity, so that context must be an Activity.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class ReaderMenuPopup implements View.OnClickListener {

    private View detailView;
    private PopupWindow popupWindow;
    private View shareView;
    private Context context;
    private MenuListener listener;

    public interface MenuListener {
        void onDetailSelected();
        void onShareSelected();
    }

    public ReaderMenuPopup(Context context, MenuListener handler, String pingbackRpage) {
        this.context = context;
        listener = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.view_reader_menu_dialog, null);
        // The fixed size of 116 by 114 dp is converted to pixels for this screen's density.
        int width = ScreenUtils2.dp2px(context, 116);
        int height = ScreenUtils2.dp2px(context, 114);
        // The last argument makes the window focusable, so it takes input while shown.
        popupWindow = new PopupWindow(view, width, height, true);
        detailView = view.findViewById(R.id.menu_detail_lay);
        shareView = view.findViewById(R.id.menu_share_lay);
        detailView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // The content is measured with no constraints, so its size is computed before the first
        // show.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setOutsideTouchable(true);
        // Touches outside close the popup, and the empty BitmapDrawable gives the window a
        // background to go with that setting.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAt(View anchor, int xOffset, int yOffset) {
        // A call while the popup is already showing does nothing, so repeated taps do not show it
        // again.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_detail_lay) {
            dismiss();
            if (listener != null)
                listener.onDetailSelected();
        } else if (v.getId() == R.id.menu_share_lay) {
            dismiss();
            onShareClicked();
        }
    }

    /**
     * The tracking call runs before the listener is notified.
     */
    void onShareClicked() {
        trackEvent("500100","mgshare");

        if (listener != null)
            listener.onShareSelected();
    }

    public void dismiss() {
        // The cast assumes an Activity context; dismissal is skipped once the context has been
        // cleared or the activity is finishing.
        if (context == null || ((Activity)context).isFinishing()) return;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void trackEvent(String rseat, String block) {

    }
}
