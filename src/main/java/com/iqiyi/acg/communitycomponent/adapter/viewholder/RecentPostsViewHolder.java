/*
 * Row with a vertically scrolling banner of recent feed posts. setPosts wraps the list in a new
 * RecentPostsFeedAdapter, installs it and starts auto-scroll. Each page gets the poster's avatar,
 * name and VIP badge, plus a text in which a bold, coloured title is followed by the description.
 * Taps on a page or an avatar go to the FeedItemListener held by the outer holder.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.VerticalBannerView;
import com.iqiyi.acg.communitycomponent.widget.BannerAdapter;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class RecentPostsViewHolder extends RecyclerView.ViewHolder {

    private VerticalBannerView bannerView;
    private RecentPostsFeedAdapter postsAdapter;
    /**
     * Read by the inner adapter's click handlers at click time, so it can be set before or after
     * setPosts; while null, taps do nothing.
     */
    private FeedItemListener feedListener;

    public RecentPostsViewHolder(View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.feeds_banner);
    }

    public void setPosts(List<FeedModel> posts) {
        // Each call builds a new adapter rather than updating the old one, then starts auto-scroll
        // on the banner again.
        postsAdapter = new RecentPostsFeedAdapter(posts);
        bannerView.setAdapter(postsAdapter);
        bannerView.startAutoScroll();
    }

    public void setFeedListener(FeedItemListener listener) {
        feedListener = listener;
    }

    /**
     * Non-static inner class so its click handlers can reach feedListener on the enclosing holder.
     */
    class RecentPostsFeedAdapter extends BannerAdapter<FeedModel> {

        public RecentPostsFeedAdapter(List<FeedModel> dataList) {
            super(dataList);
        }

        @Override
        public View createView(VerticalBannerView bannerView) {
            return LayoutInflater.from(bannerView.getContext()).inflate(R.layout.recent_feeds_item_layout,
                    null);
        }

        @Override
        public void bindView(View view, FeedModel data) {

            SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
            TextView userNameView = view.findViewById(R.id.user_name);

            userAvatar.setImageURI(data.getUser().icon);
            userNameView.setText(data.getUser().nickName);

            TextView contentView = view.findViewById(R.id.feed_content);
            ImageView vipView = view.findViewById(R.id.user_vip);
            vipView.setVisibility(data.getUser().vip ? View.VISIBLE : View.GONE);

            String title = data.getTitle();
            String content = data.getDescription();

            // Builds the title plus a space, then the description. For title "Hi" and description
            // "all" the text is "Hi all" and both spans cover indices 0 to 2. With an empty title,
            // the text is just the description and no span is set.
            String topic = "";
            if (!TextUtils.isEmpty(title)) {
                topic += title + " ";
            }

            String text = topic;
            if (!TextUtils.isEmpty(content)) {
                text += content;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // When a title exists the text always starts with it, so title.length() stays within
            // the text for both spans.
            if (!TextUtils.isEmpty(title)) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(view.getResources().getColor(
                        R.color.community_recent_posts_title_color)), 0,
                        title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(builder);

            view.setClickable(true);
            view.setOnClickListener((v) -> {
                if (feedListener != null) {
                    // The feed id becomes a string by concatenation with ""; the last argument is
                    // always 0 here.
                    feedListener.onFeedCommentClick(data.feedId + "", data.getCommentCount(), 0);
                }
            });

            userAvatar.setOnClickListener((v) -> {
                if (feedListener != null) {
                    // The user's uid is sent as a string made by concatenation.
                    feedListener.onAvatarClick(data.getUser().uid + "");
                }
            });
        }
    }
}
