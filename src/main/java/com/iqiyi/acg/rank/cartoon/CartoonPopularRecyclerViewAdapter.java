/*
 * Binds cartoon rank rows from CartoonRankBean items into a RecyclerView through the base rank
 * adapter. The base class supplies items, inflater and listener, and this class adds only the
 * common-row view holder. Each bind fills cover, title, episode status, badge, prompt and weekly
 * plays, then sets the rank label and click handler from the adapter position.
 */
package com.iqiyi.acg.rank.cartoon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.basewidget.UpdateTextHelper;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.bean.CartoonRankBean;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;

public class CartoonPopularRecyclerViewAdapter extends BaseRankRecyclerViewAdapter<CartoonRankBean> {

    public CartoonPopularRecyclerViewAdapter(Context context, OnItemClickListener<CartoonRankBean> listener) {
        super(context, listener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        return new PopularCommonViewHolder(inflater.inflate(R.layout.view_popular_cartoon_common_item, parent, false));
    }

    public class PopularCommonViewHolder extends CommonViewHolder {
        View containerView;
        CommonItemCoverView coverView;
        TextView titleView;
        TextView briefView;
        TextView promptView;
        TextView rankNumberView;

        PopularCommonViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.ll_container);
            coverView = itemView.findViewById(R.id.im_cover);
            rankNumberView = itemView.findViewById(R.id.tv_rank_number);
            titleView = itemView.findViewById(R.id.tv_title);
            briefView = itemView.findViewById(R.id.tv_brief);
            promptView = itemView.findViewById(R.id.tv_brief);
        }

        @Override
        public void bind(final int position) {
            // A null entry returns early, so a recycled holder keeps the views set by its previous
            // binding.
            final CartoonRankBean item = items.get(position);
            if (item == null) {
                return;
            }
            // The cover URL is passed through BitmapUtils.readCachedValue with the "_440_608"
            // argument before it is loaded.
            coverView.setCoverImageUrl(BitmapUtils.readCachedValue(item.album_pic_url, "_440_608"));

            // A null name leaves the previous title in place rather than clearing it.
            if (item.album_name != null) {
                titleView.setText(item.album_name);
            }
            if (item.album_id.endsWith("00")) {
                briefView.setText("全1集");
            } else {
                // For any other id, the status text comes from the finished flag, tv_program,
                // latest episode and total episode count.
                briefView.setText(UpdateTextHelper.getUpdateStatusText(item.is_finished, item.tv_program, item.latest_episode, item.total_episode_num));
            }
            coverView.setBadgeTag(item.sub_url);
            // The prompt is set only when it is non-empty; otherwise the view keeps its current
            // text.
            if(!TextUtils.isEmpty(item.prompt_description)) {
                promptView.setText(item.prompt_description);
            }
            coverView.setPlayInfo(NumberFormatter.formatCountOneDecimal(item.vv_week));
            rankNumberView.setVisibility(View.VISIBLE);
            // The label is offset by 4 and the click index by 3. For example, row position 0 shows
            // "4" and reports index 3 to the listener, so the label is the 1-based form of the
            // reported index.
            rankNumberView.setText(String.valueOf(position + 4));
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; clicks are ignored when none was given.
                    if (listener != null) {
                        listener.onItemClick(item, position + 3);
                    }
                }
            });
        }
    }
}
