/*
 * Footer with up to two tappable slots, "more" and "change", each filled from the bottom item at
 * the same index, showing that item's title and binding its tap.
 */
package com.iqiyi.acg.comichome.channel.adapter.footer.variant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.channel.adapter.footer.AbsFooterCard;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.card.action.ActionCallback;

import java.util.ArrayList;
import java.util.List;

public class MultiFooterCard extends AbsFooterCard {
    @Override
    public View createView(Context context, ViewGroup group, CHCardBean.PageBodyBean.CardBottomBean bottomBean, int cardPos, CardActionListener listener, ActionCallback callback) {
        View root = LayoutInflater.from(context).inflate(R.layout.home_card_foot_30102, group, false);
        List<View> groups = new ArrayList<>();
        groups.add(root.findViewById(R.id.fl_more));
        groups.add(root.findViewById(R.id.fl_change));
        // bottomDatas must not be null; bindFoot calls this only after checking that it is
        // non-empty.
        for (int i = 0; i < bottomBean.bottomDatas.size(); i++) {
            // 某栏无数据
            if (bottomBean.bottomDatas.get(i).blockData == null || i >= groups.size()) {
                continue;
            }
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bottomBean.bottomDatas.get(i).blockData;
            // Each slot's first child must be the title TextView and its second the icon, which is
            // always hidden.
            TextView titleView = (TextView) ((ViewGroup) groups.get(i)).getChildAt(0);
            titleView.setText(blockDataBean.title);
            SimpleDraweeView iconImage = (SimpleDraweeView) ((ViewGroup) groups.get(i)).getChildAt(1);
            iconImage.setVisibility(View.GONE);
            bindClick(groups.get(i), blockDataBean, cardPos, listener, callback);
        }
        return root;
    }

    @Override
    public int getViewType() {
        // Matches the layout it inflates and the bottomType that selects it.
        return 30102;
    }
}
