/*
 * Lists recommended comics below the reader and launches a comic preview when one is tapped.
 * setItems replaces the list only when given a non-empty one. Each bind fills the cover, the title
 * and up to three tags split from a comma string, then reports a show event to the listener. A tap
 * builds a bundle of id, title, joined tags and brief, launches "comic_preview", then reports a
 * click event.
 */
package com.iqiyi.acg.comic.creader.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 阅读器底部推荐Adapter
 */

public class ReaderRecommendAdapter extends RecyclerView.Adapter<ReaderRecommendAdapter.RecommendViewHolder> {

    /**
     * Never null, so getItemCount and getItem can read it directly.
     */
    private List<RelatedRecommendBean> items = new ArrayList<>();

    private RecommendClickListener listener;

    /**
     * Returns null for positions outside the list.
     */
    private RelatedRecommendBean getItem(int position) {
        return (position < items.size() && position >= 0) ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses RecommendItemViewHolder2, matching the single view type.
        return new RecommendItemViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        holder.bind(getItem(position), position);
        // Runs on every bind, so a row that scrolls back into view reports the same position
        // again.
        if (listener != null) {
            listener.onRecommendShow(position, getItem(position));
        }
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;

        public RecommendViewHolder(View view) {
            super(view);
            rootView = view;
        }

        public void bind(RelatedRecommendBean item, int position) {

        }
    }

    class RecommendItemViewHolder2 extends RecommendViewHolder {

        public SimpleDraweeView cover;
        public TextView titleView;
        public TextView tag1View;
        public TextView tag2View;
        public TextView tag3View;

        public RecommendItemViewHolder2(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.item_cover);
            titleView = (TextView) view.findViewById(R.id.item_title);
            tag1View = (TextView) view.findViewById(R.id.item_tag1);
            tag2View = (TextView) view.findViewById(R.id.item_tag2);
            tag3View = (TextView) view.findViewById(R.id.item_tag3);
        }

        @Override
        public void bind(RelatedRecommendBean item, int position) {
            super.bind(item, position);
            cover.setImageURI(item.getImage_url());
            rootView.setOnClickListener(v -> {

                // Builds the tag string only on click. Empty tags are skipped and a comma separates
                // the remaining ones, so ["a","","b"] gives "a,b".
                StringBuilder tagList = new StringBuilder();
                if (!CollectionUtils.isEmpty(item.tags)) {
                    for (String label : item.tags) {
                        if (TextUtils.isEmpty(label)) {
                            continue;
                        }
                        if (!tagList.toString().isEmpty()) {
                            tagList.append(",");
                        }
                        tagList.append(label);
                    }
                }

                Bundle bundle = new Bundle();
                // The id goes through String.valueOf so the bundle holds it as a string.
                bundle.putString("comicId", String.valueOf(item.getId()));
                bundle.putString("comicTitle", item.title);
                bundle.putString("comicTagList", tagList.toString());
                bundle.putString("comicBrief", item.brief);
                ActivityLauncher.launch(rootView.getContext(), "comic_preview", bundle);
                if (listener != null) {
                    // The item is looked up at tap time from the captured position, after the
                    // preview has been launched.
                    listener.onRecommendClick(position, getItem(position));
                }
            });

            titleView.setText(item.title);

            // With no tags, bindTags is given an empty list so a recycled row hides its tags.
            if (!TextUtils.isEmpty(item.getComic_tags())) {
                // String.split drops trailing empty pieces: "a,,b" gives ["a","","b"], which hides
                // the middle tag, and "a,b," gives ["a","b"].
                bindTags(Arrays.asList(item.getComic_tags().split(",")));
            } else {
                bindTags(new ArrayList<>());
            }
        }

        /**
         * Shows up to three tags. An empty name hides that view.
         */
        private void bindTags(List<String> tags) {
            if (CollectionUtils.isEmpty(tags)) {
                tag1View.setVisibility(View.GONE);
                tag2View.setVisibility(View.GONE);
                tag3View.setVisibility(View.GONE);
                return;
            }

            // Each of the three slots is shown only when its index exists and its name is
            // non-empty. "a,b,c,d" shows a, b and c and ignores d.
            if (tags.size() > 0) {
                String name = tags.get(0);
                if (!TextUtils.isEmpty(name)) {
                    tag1View.setVisibility(View.VISIBLE);
                    tag1View.setText(name);
                } else {
                    tag1View.setVisibility(View.GONE);
                }
            } else {
                tag1View.setVisibility(View.GONE);
            }

            if (tags.size() > 1) {
                String name = tags.get(1);
                if (!TextUtils.isEmpty(name)) {
                    tag2View.setVisibility(View.VISIBLE);
                    tag2View.setText(name);
                } else {
                    tag2View.setVisibility(View.GONE);
                }
            } else {
                tag2View.setVisibility(View.GONE);
            }

            if (tags.size() > 2) {
                String name = tags.get(2);
                if (!TextUtils.isEmpty(name)) {
                    tag3View.setVisibility(View.VISIBLE);
                    tag3View.setText(name);
                } else {
                    tag3View.setVisibility(View.GONE);
                }
            } else {
                tag3View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * May be called at any time; both the bind path and the tap handler read the field when they
     * run.
     */
    public void setListener(RecommendClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list leaves the current items and rows unchanged.
     */
    public void setItems(List<RelatedRecommendBean> relatedItems){
        if(CollectionUtils.isEmpty(relatedItems)){
            return;
        }
        // The elements are copied into the adapter's own list, so the caller's list can change
        // later without affecting the rows.
        this.items.clear();
        this.items.addAll(relatedItems);
        notifyDataSetChanged();
    }
}
