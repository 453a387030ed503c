/*
 * A RecyclerView adapter for a fixed-length row of video cards, each inflated from
 * home_card_item_10201 and filled from one block data. Binding sets the cover, title, brief and
 * badge, and shows a video icon only when business is 1. It then calls the listener with the view
 * and position, and sets side margins through applyItemMargins, which the sibling adapters also
 * use.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_10201 extends RecyclerView.Adapter<HomeCardItemAdapter_10201.VideoCardViewHolder> {
    private OnCardItemClickListener listener;

    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    /**
     * An out-of-range position gets a new empty BlockDataBean instead of an exception, so bind
     * always has an object to read.
     */
    private CHCardBean.PageBodyBean.BlockDataBean getBlockData(int position) {
        return position < items.size() && position >= 0 ? items.get(position).blockData : new CHCardBean.PageBodyBean.BlockDataBean();
    }

    public void setListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public VideoCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_card_item_10201, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoCardViewHolder holder, int position) {
        holder.bind(getBlockData(position), position);
    }

    class VideoCardViewHolder extends RecyclerView.ViewHolder {
        public CommonItemCoverView cover;
        public TextView title;
        public TextView brief;
        public ImageView videoIcon;

        public VideoCardViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.tv_name);
            brief = itemView.findViewById(R.id.tv_brief);
            videoIcon = itemView.findViewById(R.id.img_video);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position) {
            // The first cover argument is BitmapUtils.readCachedValue applied to the image with
            // the "_1080_608" suffix. The raw image is passed as the second argument.
            cover.setCoverImageUrl(BitmapUtils.readCachedValue(blockDataBean.image, "_1080_608"), blockDataBean.image);
            title.setText(blockDataBean.title);
            brief.setText(blockDataBean.brief);
            // A missing icon clears the badge by passing null.
            cover.setBadgeTag(blockDataBean.icon != null ? blockDataBean.icon.rightTop : null);

            // Runs on every bind, not on a tap, so the listener sees each card as it is bound.
            if (listener != null) {
                listener.onCardItemClick(itemView, blockDataBean, position);
            }

            videoIcon.setVisibility(blockDataBean.business == 1 ? View.VISIBLE : View.GONE);
            // Margins are reset on every bind because a recycled view may have moved into or out
            // of the first or last slot.
            applyItemMargins(itemView, position, getItemCount(), 4);

        }
    }

    public void setItems(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
        // Null or empty input is ignored, and the previous items stay on screen.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 添加左边右边间隔，首项无左间隔，末项无右间隔
     */
    static void applyItemMargins(View view, int index, int totalCount, int gap) {
        // The cast requires the view to carry RecyclerView.LayoutParams. Example with 3 items:
        // index 0 gets only a right margin, index 1 gets both, and index 2 gets only a left
        // margin. A single item gets neither.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // gap is given in dp and converted to pixels here.
        int gapToPx = ScreenUtils2.dp2px(gap);
        lp.leftMargin = (index == 0) ? 0 : gapToPx;
        lp.rightMargin = (index == totalCount - 1) ? 0 : gapToPx;
        view.setLayoutParams(lp);
    }
}
