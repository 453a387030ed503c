/*
 * Full-screen, focusable popup for picking a province and a city. The two RecyclerViews are backed
 * by the static ProvinceItem and CityItem selections and are scrolled near the current choice.
 * Confirm passes the click to the caller's listener and then reports true to the page if it
 * implements CityPickCallback. Cancel dismisses and reports false, while a tap on the root layout
 * dismisses without any report.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CityItem;
import com.iqiyi.passportsdk.bean.ProvinceItem;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

public class CityPopWindow extends PopupWindow {

    private CityPickCallback callback;

    public CityPopWindow(Activity activity, PUIPage fragment, final View.OnClickListener onClickListener) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_city_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Pages that do not implement CityPickCallback get no confirm or cancel result.
        if (fragment instanceof CityPickCallback)
            callback = (CityPickCallback) fragment;
        TextView cancelButton = (TextView) getContentView().findViewById(R.id.tv_cancel),
                confirmButton = (TextView) getContentView().findViewById(R.id.tv_sexy_ok);
        final RecyclerView provinceListView = (RecyclerView) getContentView().findViewById(R.id.rv_prov);
        final RecyclerView cityListView = (RecyclerView) getContentView().findViewById(R.id.rv_city);
        provinceListView.setLayoutManager(new LinearLayoutManager(activity));
        provinceListView.setAdapter(new ProvinceAdapter(this, activity, provinceListView, cityListView));
        // Scrolls so that one row shows above the selected province: index 5 scrolls to 4, and
        // index 0 or below scrolls to 0.
        provinceListView.scrollToPosition(Math.max(0, ProvinceItem.getSelectedIndex() - 1));
        cityListView.setLayoutManager(new LinearLayoutManager(activity));
        cityListView.setAdapter(new CityAdapter(this, activity, cityListView));
        cityListView.scrollToPosition(Math.max(0, CityItem.getSelectedIndex() - 1));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null)
                    callback.onConfirmResult(false);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the popup itself. The caller's listener runs first,
                // then the page callback.
                if (onClickListener != null)
                    onClickListener.onClick(v);
                if (callback != null)
                    callback.onConfirmResult(true);
            }
        });
        getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without notifying the callback, unlike cancel.
                dismiss();
            }
        });
    }

    /**
     * Row holder shared by the province and city adapters, both of which inflate psdk_item_city.
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radioButton;

        public CityViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.tv_city);
        }
    }

    public interface CityPickCallback {
        void onConfirmResult(boolean success);
    }
}
