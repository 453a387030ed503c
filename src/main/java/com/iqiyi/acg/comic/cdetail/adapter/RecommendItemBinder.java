/*
 * Binds related-recommendation beans into cards that show a cover, a formatted title, and either
 * up to three tag labels (preview mode) or the latest chapter number. Each bind reports an
 * exposure to the optional listener and installs a click handler. The click reports to the
 * listener and then sends a MarchManager request to the comic component. In preview mode that
 * request starts the preview. Otherwise it starts the reader, resuming at the chapter stored in
 * local read history for the current user, or "0" when logged out. previewMode is fixed per binder
 * instance, so every card of one binder looks and behaves the same way.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.utils.TitleFormatter;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

public class RecommendItemBinder extends me.drakeet.multitype.ItemViewBinder<RelatedRecommendBean, RecommendItemBinder.RecommendViewHolder> {
    /**
     * Selects both the card layout (tag row or update line) and the click target (preview or
     * reader).
     */
    private boolean previewMode;
    private final RecommendClickListener itemListener;

    public RecommendItemBinder(boolean previewMode, RecommendClickListener itemListener) {
        this.previewMode = previewMode;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    protected RecommendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_recommend_child_item, viewGroup, false);
        return new RecommendViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final RecommendViewHolder holder, @NonNull final RelatedRecommendBean bean) {

        // Fires on every bind, so a reused holder scrolled back into view reports the same item
        // again.
        if (itemListener != null) {
            itemListener.onRecommendShow(getPosition(holder), bean);
        }

        loadCover(holder.coverView, bean.getImage_url());
        holder.titleView.setText(TitleFormatter.format(bean.getTitle()));

        // Both visibilities are set on each bind so that exactly one of the tag row and the update
        // line is visible.
        holder.tagsLayout.setVisibility(previewMode ? View.VISIBLE : View.GONE);
        holder.updateView.setVisibility(previewMode ? View.GONE : View.VISIBLE);
        if (previewMode) {
            loadTags(holder.tagsLayout, bean.getComic_tags(), holder.itemView.getContext());
        } else {
            // For example, a last chapter order of 12 gives "更新至第12话".
            holder.updateView.setText("更新至第" + bean.getLast_chapter_order() + "话");
        }

        // The listener is replaced on each bind, so it captures the current bean; getPosition is
        // read when the click happens, not at bind time.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onRecommendClick(getPosition(holder), bean);
                }

                // The bean's getId() wins if non-empty, then the comicId field, else "". For
                // example, an empty id with comicId "123" yields "123".
                String finalComicId = TextUtils.isEmpty(bean.getId()) ? (TextUtils.isEmpty(bean.comicId) ? "" : bean.comicId) : bean.getId();
                if (previewMode) {
                    MarchManager.RequestBuilder builder = MarchManager
                            .createRequest("Acg_Comic_Component", view.getContext(), "ACTION_START_PREVIEW");
                    builder.putString("EXTRA_COMIC_ID", finalComicId);
                    builder.build().execute();
                } else {
                    // History is keyed by comic id and user id, with "0" standing in for a
                    // logged-out user. With no record, the reader gets an empty episode id.
                    ReadHistoryBean historyBean = PureComicDataBaseHolder.getInstance().getDatabase().findHistory(String.valueOf(finalComicId), UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
                    String episodeId = historyBean != null ? historyBean.getChapterId() : "";
                    MarchManager.RequestBuilder builder = MarchManager
                            .createRequest("Acg_Comic_Component", view.getContext(), "ACTION_START_READER");
                    builder.putString("EXTRA_COMIC_ID", finalComicId);
                    builder.putString("EXTRA_EPISODE_ID", episodeId);
                    builder.putBoolean("EXTRA_BOOT_UP", false);
                    builder.build().execute();
                }


            }
        });
    }

    private void loadCover(CommonCoverDraweeView coverView, String imageUrl) {
        // An empty URL clears whatever image the recycled view already holds, because a null
        // request is set.
        if (TextUtils.isEmpty(imageUrl)) {
            coverView.setImageRequest(null);
            return;
        }
        // Builds a Fresco request from the parsed URL with default options.
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        coverView.setImageRequest(request);
    }

    private void loadTags(FlexboxLayout tagLayout, String tags, Context context) {
        // Labels from an earlier bind are cleared first, so that a reused holder does not stack
        // tags or keep them when the new item has none.
        tagLayout.removeAllViews();
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        // Trailing empty entries are dropped by split, but inner ones stay. "a,,b,c" gives four
        // entries: the empty second entry is skipped yet still uses one of the three slots, so
        // only "a" and "b" appear.
        String[] tagList = tags.split(",");
        if (tagList == null || tagList.length <= 0) {
            return;
        }

        // One LayoutParams instance is shared by every tag added in this call: wrap width, parent
        // height, and a 4dp right margin.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, DensityUtil.dip2px(context, 4.0F), 0);
        lp.setFlexShrink(0.0f); // shrunk a(float): the tag keeps its width

        for (int i = 0; i < tagList.length; i++) {
            // Only the first three split entries are considered, whether or not they are empty.
            if (i >= 3) {
                return;
            }
            // Inflated without a parent, so the params given to addView decide the layout.
            View child = LayoutInflater.from(context).inflate(R.layout.common_item_tag_label, null, false);
            TextView tv = (TextView) child.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(tagList[i])) {
                tv.setText(tagList[i]);
                tagLayout.addView(child, lp);
            }
        }
    }

    /**
     * Looks up the card's child views once per holder, so binds do not repeat findViewById.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private CommonCoverDraweeView coverView;
        private TextView titleView;
        private TextView updateView;
        private FlexboxLayout tagsLayout;
        private LinearLayout containerLayout;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.img_comic_cover);
            titleView = itemView.findViewById(R.id.tv_related_comic_title);
            updateView = itemView.findViewById(R.id.tv_related_update);
            tagsLayout = itemView.findViewById(R.id.fl_tags);
            containerLayout = itemView.findViewById(R.id.ll_recommend_comic);
        }
    }
}
