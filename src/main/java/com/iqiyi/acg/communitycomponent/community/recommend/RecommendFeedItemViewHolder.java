/*
 * Binds one recommend card: cover image, optional title, source line, author and like count. The
 * constructor looks up the views and computes a default square cover size from the screen width.
 * bind fills the views from a FeedModel and attaches click listeners that read actionListener at
 * click time, so setActionListener may be called before or after bind. bindLikeState redraws the
 * like icon and count from the last bound model.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class RecommendFeedItemViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView coverImage;
    private TextView titleText;

    private LinearLayout srcContainer;
    private TextView srcDescText;

    private ViewGroup authorContainer;
    private SimpleDraweeView authorAvatar;
    private TextView authorNameText;
    private TextView likeCountText;

    private int coverWidth = -1;
    private int coverHeight = -1;

    private FeedItemListener actionListener;
    private FeedModel feedModel;

    public RecommendFeedItemViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.feed_cover);
        titleText = itemView.findViewById(R.id.title);

        srcContainer = itemView.findViewById(R.id.feed_src_container);
        srcDescText = itemView.findViewById(R.id.src_desc);

        authorContainer = itemView.findViewById(R.id.author_container);
        authorAvatar = itemView.findViewById(R.id.author_avatar);
        ImageView authorVipIcon = itemView.findViewById(R.id.author_vip);
        authorNameText = itemView.findViewById(R.id.author_name);
        likeCountText = itemView.findViewById(R.id.like_count);
        // One dp in pixels shifts the like icon down. setCompoundDrawables draws with the bounds
        // already set, so they must be set first.
        int winld = DensityUtil.dipToPx(itemView.getContext(), 1);
        Drawable drawable= itemView.getContext().getResources().getDrawable(R.drawable.ic_like_28_normal);
        drawable.setBounds(0, winld, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()+winld);
        likeCountText.setCompoundDrawables(drawable, null, null, null);

        if (coverWidth < 0) {
            // Both sizes start below their thresholds, so they are always computed here. With a
            // 1080 px screen and a 30 px margin, the width is (1080 - 120) / 2 = 480, and the
            // height then copies it to give 480.
            coverWidth = (DensityUtil.getScreenWidth(itemView.getContext()) - itemView.getResources().getDimensionPixelSize(R.dimen.recommend_feed_content_margin) * 4) / 2;
        }
        if (coverHeight < 1) {
            coverHeight = coverWidth;
        }
    }

    private void setCoverSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        coverImage.setLayoutParams(layoutParams);
    }

    public void bindLikeState() {
        if (feedModel != null) {
            updateLikeView(feedModel.getLikeCount(), feedModel.isLiked());
        }
    }

    public void bind(@Nullable final FeedModel model, final int position) {
        // A null model leaves whatever the recycled holder showed before.
        if (model == null)
            return;

        this.feedModel = model;
        loadCover(model);
        bindSource(model.isFollowed(), model.getTopicTitle());
        if (TextUtils.isEmpty(model.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(model.getTitle());
        }

        authorAvatar.setImageURI(model.getUser().icon);
        authorNameText.setText(model.getUser().nickName);
        updateLikeView(model.getLikeCount(), model.isLiked());

        itemView.setClickable(true);
        // Listeners are replaced on every bind, so a recycled holder reports its current model and
        // the position captured at bind time.
        itemView.setOnClickListener(v -> {
            if (actionListener != null)
                actionListener.onFeedCommentClick("" + model.feedId, model.getCommentCount(), position);
        });

        authorContainer.setOnClickListener(v -> {
            if (actionListener != null)
                actionListener.onAvatarClick("" + model.getUser().uid);
        });

        likeCountText.setOnClickListener(v -> {
            if (actionListener != null)
                actionListener.onLikeClick("" + model.feedId, "" + model.getUser().uid, model.isLiked());
        });
    }

    private void updateLikeView(long likeCount, boolean liked) {
        int winld = DensityUtil.dipToPx(itemView.getContext(), 1);
        // Liked feeds get the pressed icon and others the normal one, both with the same 1 dp
        // downward offset.
        if (liked) {
            Drawable drawable= itemView.getResources().getDrawable(R.drawable.ic_like_28_pressed);
            drawable.setBounds(0, winld, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()+winld);
            likeCountText.setCompoundDrawables(drawable,null, null, null);
        } else {
            Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_like_28_normal);
            drawable.setBounds(0, winld, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()+winld);
            likeCountText.setCompoundDrawables(drawable,null, null, null);
        }

        // A positive count is shown in short form, while zero or a negative count shows the "喜欢"
        // label.
        if (likeCount > 0) {
            likeCountText.setText(NumberFormatter.formatCountShort(likeCount));
        } else {
            likeCountText.setText("喜欢");
        }
    }

    public void bindSource(boolean isFollowed, String topicTitle) {
        // The source line is hidden only when the feed is not followed and has no topic. A topic
        // title wins over the follow label even for followed feeds.
        if (!isFollowed && TextUtils.isEmpty(topicTitle)) {
            srcContainer.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(topicTitle)) {
            srcContainer.setVisibility(View.VISIBLE);
            srcDescText.setText(topicTitle);
        } else {
            srcContainer.setVisibility(View.VISIBLE);
            srcDescText.setText(R.string.recommend_from_follow);
        }
    }

    public void loadCover(FeedModel feedModel) {
        // The first content whose item type is 2 sets the cover. If there is none, the cover is
        // left at the default square size with no image.
        setCoverSize(coverWidth, coverHeight);
        // Clears the image left by an earlier bind before any new load.
        coverImage.setImageURI((Uri) null);
        if (feedModel.getContents().size() < 1)
            return;

        for (FeedContentsBean content : feedModel.getContents()) {
            if (content.getItemType() == 2) {

                int containerWidth = coverWidth;
                int containerHeight;
                // Images taller than 4:3 get a cover 1.333 times the default height. For example,
                // a 600x900 image (ratio 1.5) with a 480 cover becomes 639 tall, while 800x600
                // stays 480. A zero width with a positive height also counts as tall, and 0x0
                // stays square.
                if (content.height * 1.0f / content.width > 1.333f) { //图片比较长
                    containerHeight = (int) (1.333f * coverHeight);
                } else {
                    containerHeight = coverWidth;
                }
                setCoverSize(containerWidth, containerHeight);
                // Animated images auto-play only while connected to Wi-Fi.
                FeedImageLoader.loadImageAutoPlay(content.width, content.height, content.imageUrl, null,
                        coverImage, NetUtils.isWifiConnected(itemView.getContext()));

                break;
            }
        }
    }

    public void setActionListener(FeedItemListener actionListener) {
        this.actionListener = actionListener;
    }
}
