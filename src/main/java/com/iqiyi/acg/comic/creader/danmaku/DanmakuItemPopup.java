/*
 * Shows a small two-button popup over a danmaku item so the reader can like or unlike it. The
 * static show method builds the popup, attaches the callback and places it centred horizontally
 * above the item. Each button calls the callback and then closes the popup. dismiss reports the
 * close to the callback and then drops it, so onDismiss fires at most once per attached callback.
 */
package com.iqiyi.acg.comic.creader.danmaku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.DensityUtils;

public class DanmakuItemPopup extends PopupWindow {
    private DanmakuContainerView.DanmakuActionCallback actionListener;

    public DanmakuItemPopup(Context context) {
        super(context);

        // The size is fixed at 44dp by 100dp. The width must match popupWidthPx in show, or the
        // horizontal centring comes out wrong.
        setHeight(DensityUtils.dp2px(AppState.context, 44));
        setWidth(DensityUtils.dp2px(AppState.context, 100));

        View contentView = LayoutInflater.from(context).inflate(R.layout.comic_reader_danmaku_item_popup, null, false);
        setContentView(contentView);
        // With no background drawable, the inflated layout supplies the whole look.
        setBackgroundDrawable(null);

        contentView.findViewById(R.id.danmaku_item_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLikeDone();
                }
                // Because dismiss runs after the callback, the listener gets onLikeDone (or
                // onUnlikeDone) before onDismiss.
                dismiss();
            }
        });

        contentView.findViewById(R.id.danmaku_item_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUnlikeDone();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (actionListener != null) {
            actionListener.onDismiss();
        }
        // Clearing the listener makes a second dismiss call skip onDismiss and drops the reference
        // to the caller's callback.
        actionListener = null;
    }

    public void setActionListener(DanmakuContainerView.DanmakuActionCallback actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * These pixel sizes are computed on the first show and shared by all popups. A value of zero
     * means they have not been computed yet.
     */
    private static int dropOffsetX = 0;
    private static int dropOffsetY = 0;
    private static int popupWidthPx = 0;

    public static DanmakuItemPopup show(DanmakuItemView itemView, DanmakuContainerView.DanmakuActionCallback actionListener) {
        DanmakuItemPopup popup = new DanmakuItemPopup(itemView.getContext());
        popup.setActionListener(actionListener);

        // Only dropOffsetX is tested because all three values are set together.
        if (dropOffsetX == 0) {
            dropOffsetX = DensityUtils.dp2px(itemView.getContext(), 20);
            dropOffsetY = DensityUtils.dp2px(itemView.getContext(), 88);
            popupWidthPx = DensityUtils.dp2px(itemView.getContext(), 100);
        }

        // The x offset centres the popup on the item. For a 300px-wide item and a 100dp popup at
        // 3x density (300px), x = 150 - 150 = 0. The negative y offset lifts the popup 88dp from
        // the item's bottom edge so it sits above the item.
        popup.showAsDropDown(itemView, itemView.getWidth() / 2 - popupWidthPx / 2, - dropOffsetY);
        return popup;
    }
}
