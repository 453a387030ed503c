package com.sylara.dxmpay.miniapp.handler.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar's "more" menu of a mini-app page: one popup shared by the pages (SingletonHolder),
 * filled by the page's setMenu call and dropped below the title bar's more button.
 */
public class PopMenuMore {

    public interface OnItemSelectedListener {
        void onItemSelected(View v, String name, int index);
    }

    public static class SingletonHolder {
        public static final PopMenuMore INSTANCE = new PopMenuMore();
    }

    private final List<String> items = new ArrayList<>();
    private PopupWindow popupWindow;
    private LinearLayout itemsLayout;
    private OnItemSelectedListener listener;

    /** Puts the given items in the menu, replacing those of an earlier call; an open menu closes. */
    public void show(Context context, List<String> data) {
        dismiss();
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final String name = items.get(i);
            TextView item = new TextView(context);
            item.setText(name);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(v, name, index);
                    }
                }
            });
            itemsLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popupWindow = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Opens the menu below the anchor (the title bar's more button); an empty menu stays closed. */
    public void showAt(View anchor) {
        if (popupWindow == null || items.isEmpty() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** The items the menu holds now. */
    public List<String> getItems() {
        return new ArrayList<>(items);
    }

    /** The menu's item views, in order (null before the first setMenu). */
    public LinearLayout getItemsLayout() {
        return itemsLayout;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
