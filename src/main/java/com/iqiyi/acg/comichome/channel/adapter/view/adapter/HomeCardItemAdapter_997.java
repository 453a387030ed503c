/*
 * Shows block-data entries as cards with a cover, a title and up to two tags, and opens a preview
 * screen when a card is tapped. setItems copies a non-empty list. onBindViewHolder passes
 * getItem's result to the holder's bind, which dispatches to TextCardViewHolder, the only holder
 * onCreateViewHolder creates. That bind sets padding by position, the cover image and a tap
 * handler. The handler launches "comic_preview" with the entry's id, title, tags and brief. Tag
 * text comes from one comma-separated string.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_997 extends RecyclerView.Adapter<HomeCardItemAdapter_997.BaseCardViewHolder> {
    private List<CHCardBean.PageBodyBean.BlockDataBean> items = new ArrayList<>();

    /**
     * Returns the stored entry for an in-range position and null otherwise.
     */
    private CHCardBean.PageBodyBean.BlockDataBean getItem(int position) {
        CHCardBean.PageBodyBean.BlockDataBean dataBean = null;
        if (position < items.size() && position >= 0) {
            dataBean = items.get(position);
        }
        return dataBean;
    }

    /**
     * Null or empty input keeps the current items. Anything else replaces them with a copy.
     */
    public void setItems(List<CHCardBean.PageBodyBean.BlockDataBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public TextCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_997_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCardViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    class BaseCardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that was passed to the ViewHolder constructor, and subclasses read
         * it from here.
         */
        protected View itemView;

        public BaseCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * Does nothing in the base type. The subclass override calls it first and then fills its
         * own views.
         */
        public void bind(CHCardBean.PageBodyBean.BlockDataBean dataBean, int position) {

        }
    }


    class TextCardViewHolder extends BaseCardViewHolder {

        public CommonItemCoverView coverView;
        public TextView titleView;
        public TextView tag1View;
        public TextView tag2View;


        public TextCardViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.item_cover);
            titleView = itemView.findViewById(R.id.item_title);
            tag1View = itemView.findViewById(R.id.item_tag1);
            tag2View = itemView.findViewById(R.id.item_tag2);
        }

        /**
         * Shows the first two comma-separated parts. "a,b,c" shows a and b and drops c. "a" shows
         * a and hides the second view. ",b" hides the first view and shows b. Null or empty input
         * hides both.
         */
        private void setTags(String tag) {
            if (TextUtils.isEmpty(tag)) {
                tag1View.setVisibility(View.GONE);
                tag2View.setVisibility(View.GONE);
                return;
            }
            // String.split drops trailing empty strings, so "a," yields only one part and the
            // second view is hidden.
            String tags[] = tag.split(",");
            // Input of just "," splits into an empty array, which takes the else branch and hides
            // the first view. Every branch sets visibility explicitly because recycled holders may
            // still show tags from an earlier item.
            if (tags.length > 0) {
                String tagString = tags[0];
                if (!TextUtils.isEmpty(tagString)) {
                    tag1View.setVisibility(View.VISIBLE);
                    tag1View.setText(tagString);
                } else {
                    tag1View.setVisibility(View.GONE);
                }

            } else {
                tag1View.setVisibility(View.GONE);
            }

            if (tags.length > 1) {
                String tagString = tags[1];
                if (!TextUtils.isEmpty(tagString)) {
                    tag2View.setVisibility(View.VISIBLE);
                    tag2View.setText(tagString);
                } else {
                    tag2View.setVisibility(View.GONE);
                }
            } else {
                tag2View.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(CHCardBean.PageBodyBean.BlockDataBean dataBean, int position) {
            super.bind(dataBean, position);

            // First and last items get triple padding on their outer side.
            int defaultMargin = ScreenUtils2.dp2px(AppState.context, 4.0f);
            // With the 4dp base, the first card gets 12dp on the left and 4dp on the right. A
            // single card (position 0 of 1) gets 12dp on both sides.
            itemView.setPadding(position == 0 ? defaultMargin * 3 : defaultMargin, 0
                    , position == getItemCount() - 1 ? defaultMargin * 3 : defaultMargin, 0);

            coverView.setCoverImageUrl(dataBean.image);
            // The tap handler is replaced on each bind and captures this dataBean, so a recycled
            // view opens the entry it currently shows.
            itemView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putString("comicId", dataBean.id);
                bundle.putString("comicTitle", dataBean.title);
                bundle.putString("comicTagList", dataBean.tag);
                bundle.putString("comicBrief", dataBean.brief);
                ActivityLauncher.launch(itemView.getContext(), "comic_preview", bundle);

            });
            titleView.setText(dataBean.title);
            setTags(dataBean.tag);
        }
    }
}
