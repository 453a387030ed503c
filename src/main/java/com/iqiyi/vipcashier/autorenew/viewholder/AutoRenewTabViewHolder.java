/*
 * Binds a horizontal strip of membership tabs. Each bind builds a new CenterLayoutManager and
 * AutoRenewTabAdapter over the same data object. When a tab is selected, the holder records the
 * index on that data, redraws the tabs, notifies the parent through notifyIndexChanged and scrolls
 * the strip to the chosen tab.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.view.CenterLayoutManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.adapter.AutoRenewTabAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class AutoRenewTabViewHolder extends AutoRenewAdapter.BaseViewHolder {

    private RecyclerView tabList;
    private AutoRenewTabAdapter tabAdapter;

    public AutoRenewTabViewHolder(View itemView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(itemView, context, callback);
        tabList = (RecyclerView)itemView.findViewById(R.id.tab_view);
    }

    @Override
    public void bindData(int position, final AutoRenewData data) {
        // A new layout manager and adapter replace the previous ones on every bind, so no tab
        // state carries over in the views; it lives only in data.
        CenterLayoutManager layoutManager = new CenterLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabList.setLayoutManager(layoutManager);
        tabAdapter = new AutoRenewTabAdapter(context, data);
        tabList.setAdapter(tabAdapter);
        SkinUtils.applyBackground(itemView, -12763840, -15131615, 0);
        tabAdapter.setOnCallback(new AutoRenewTabAdapter.TabSelectCallback() {
            @Override
            public void onTabSelected(AutoRenewData.AutoRenewVip vip, int selectTabIndex) {
                // The index is stored on the shared data before the refresh and the notifications
                // that follow.
                data.selectTabIndex = selectTabIndex;
                /**
                 * once click to change the tab, switch the content of the goods.
                 * it need to be refresh
                 */
                tabAdapter.notifyDataSetChanged();
                // The first argument is the selected index offset by getTabLayoutType of the vip
                // list; the second is the raw index.
                notifyIndexChanged(getTabLayoutType(data.autoRenewVipList) + selectTabIndex, selectTabIndex);
                // The strip scrolls to the chosen tab's position, which matches its index in the
                // adapter.
                tabList.smoothScrollToPosition(selectTabIndex);
            }
        });
    }
}
