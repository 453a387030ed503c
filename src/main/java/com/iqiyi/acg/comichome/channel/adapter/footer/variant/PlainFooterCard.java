/*
 * Single-action footer built from the first bottom item only. It shows a "more" entry with the
 * item's title and binds its tap, or hides that entry when there is nothing to show.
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

public class PlainFooterCard extends AbsFooterCard {
    @Override
    public View createView(Context context, ViewGroup group, CHCardBean.PageBodyBean.CardBottomBean bottomBean, int cardPos, CardActionListener listener, ActionCallback callback) {
        View root = LayoutInflater.from(context).inflate(R.layout.home_card_foot_30101, group, false);
        View moreView = root.findViewById(R.id.card_more);
        TextView titleTv = root.findViewById(R.id.tv_title);
        SimpleDraweeView iconImage = root.findViewById(R.id.sd_icon);
        // 无数据，则隐藏底部
        if (bottomBean.bottomDatas.get(0).blockData == null) {
            moreView.setVisibility(View.GONE);
            return root;
        }
        // 无事件 直接隐藏
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bottomBean.bottomDatas.get(0).blockData;
        // Without a click event the entry would do nothing, so it is hidden instead of shown.
        if (blockDataBean.clickEvent == null) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            titleTv.setText(blockDataBean.title);
            // The icon is always hidden; only the title is shown.
            iconImage.setVisibility(View.GONE);
            bindClick(moreView, blockDataBean, cardPos, listener, callback);
        }
        return root;
    }

    @Override
    public int getViewType() {
        return 30101;
    }
}
