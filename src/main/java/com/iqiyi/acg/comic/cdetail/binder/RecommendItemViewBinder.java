/*
 * Turns one related-comic bean into a cover, a title and either a tag row or an update line, and
 * opens the comic on click. The isShowTag flag, fixed at construction, picks both what is shown
 * and where a click leads. With tags, the click starts the comic preview in Acg_Comic_Component.
 * Without tags, it starts the reader at the chapter saved in the local read history for the
 * current user. The optional listener is told of every bind as a show and of every click, each
 * with the holder's position, and the click is reported before navigation starts.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.basewidget.text.TextFormatter;
import com.iqiyi.acg.basewidget.DensityUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.purecomic.PureComicDataManager;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import me.drakeet.multitype.ItemViewBinder;

public class RecommendItemViewBinder extends ItemViewBinder<RelatedRecommendBean, RecommendItemViewBinder.RecommendViewHolder> {
    /**
     * True when built by DetailRelatedItemViewBinder; controls visibility, the rendered content
     * and the click target together.
     */
    private boolean isShowTag;
    private final RecommendClickListener mListener;

    public RecommendItemViewBinder(boolean isShowTag, RecommendClickListener listener) {
        this.isShowTag = isShowTag;
        this.mListener = listener;
    }

    /**
     * An empty or null url returns without any request, leaving the view as it was.
     */
    private void renderBookCover(CommonCoverDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        view.setImageRequest(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
        );
    }

    private void renderTagLayout(FlexboxLayout layout, String tags, Context context) {
        // Earlier tags are cleared first, so a recycled holder neither accumulates tags nor keeps
        // them for an empty or null tag string.
        layout.removeAllViews();
        if (TextUtils.isEmpty(tags)) return;
        // Splits on commas. For example "a,b,,c,d" gives five parts, and the loop below stops at
        // index 3, so only "a" and "b" are added and the empty third part is skipped, showing two
        // tags.
        String tagSplit[] = tags.split(",");
        if (tagSplit != null) {
            if (tagSplit.length <= 0) return;
            // One params object is shared by every tag view added in this call.
            FlexboxLayout.LayoutParams tagLp = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
            // A 4dp right margin spaces tags apart.
            tagLp.setMargins(0, 0, DensityUtils.dip2px(context, 4.0F), 0);
            tagLp.setFlexShrink(0.0F); // shrunk a(float): the tag keeps its width
            // at most three tags are shown
            for (int index = 0; index < tagSplit.length; index++) {
                if (index >= 3) {
                    break;
                }
                // Inflated without a parent and attached below with the shared params, and only
                // when its text is non-empty.
                View view = LayoutInflater.from(context).inflate(R.layout.common_item_tag_label, null, false);
                TextView tag = view.findViewById(R.id.tv_content);
                if (!TextUtils.isEmpty(tagSplit[index])) {
                    tag.setText(tagSplit[index]);
                    layout.addView(view, tagLp);
                }
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendViewHolder recommendViewHolder, @NonNull final RelatedRecommendBean relatedRecommendBean) {
        if (mListener != null) {
            // Fires on every bind, so a row that scrolls back into view is reported again.
            mListener.onRecommendShow(getPosition(recommendViewHolder), relatedRecommendBean);
        }
        renderBookCover(recommendViewHolder.cover, relatedRecommendBean.getImage_url());
        recommendViewHolder.titleText.setText(TextFormatter.format(relatedRecommendBean.getTitle()));
        // The two visibility calls are complementary, so exactly one of the tag row and the update
        // line shows.
        recommendViewHolder.tagLayout.setVisibility(isShowTag ? View.VISIBLE : View.GONE);
        recommendViewHolder.updateText.setVisibility(isShowTag ? View.GONE : View.VISIBLE);
        if (isShowTag) {
            renderTagLayout(recommendViewHolder.tagLayout, relatedRecommendBean.getComic_tags(), recommendViewHolder.itemView.getContext());
        } else {
            // The last chapter number is placed into fixed text, e.g. 36 gives "更新至第36话".
            recommendViewHolder.updateText.setText("更新至第" + relatedRecommendBean.getLast_chapter_order() + "话");
        }
        // Replaced on each bind so the click uses the bean now shown.
        recommendViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRecommendClick(getPosition(recommendViewHolder), relatedRecommendBean);
                }
                // prefer the id, fall back to comicId
                String bookId = TextUtils.isEmpty(relatedRecommendBean.getId()) ? "" :
                        relatedRecommendBean.getId();
                // When both ids are empty, an empty id is still sent with the request.
                if (TextUtils.isEmpty(bookId)) {
                    bookId = TextUtils.isEmpty(relatedRecommendBean.comicId) ? "" : relatedRecommendBean.comicId;
                }

                if (isShowTag) {
                    March.createRequest("Acg_Comic_Component", v.getContext(), "ACTION_START_PREVIEW")
                            .extra("EXTRA_COMIC_ID", bookId)
                            .build()
                            .run();
                } else {
                    String chapterId = "";
                    // History is keyed by book id and by the user id, or "0" when not logged in.
                    // With no saved history the chapter id stays empty.
                    ReadHistoryBean historyBean = PureComicDataManager.getInstance().getReadHistoryDao().queryReadHistory(
                            String.valueOf(bookId), UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0");
                    if (historyBean != null) {
                        chapterId = historyBean.getChapterId();
                    }
                    March.createRequest("Acg_Comic_Component", v.getContext(), "ACTION_START_READER")
                            .extra("EXTRA_COMIC_ID", bookId)
                            .extra("EXTRA_EPISODE_ID", chapterId)
                            .extra("EXTRA_BOOT_UP", false)
                            .build()
                            .run();
                }

            }
        });
    }

    @NonNull
    @Override
    protected RecommendViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new RecommendViewHolder(layoutInflater.inflate(R.layout.item_recommend_child_item, viewGroup, false));
    }

    /**
     * Caches the five views looked up once in item_recommend_child_item; the click listener goes
     * on the container, not on the whole item view.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        private CommonCoverDraweeView cover;
        private TextView titleText;
        private TextView updateText;
        private FlexboxLayout tagLayout;
        private LinearLayout container;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_comic_cover);
            titleText = itemView.findViewById(R.id.tv_related_comic_title);
            updateText = itemView.findViewById(R.id.tv_related_update);
            tagLayout = itemView.findViewById(R.id.fl_tags);
            container = itemView.findViewById(R.id.ll_recommend_comic);
        }
    }
}
