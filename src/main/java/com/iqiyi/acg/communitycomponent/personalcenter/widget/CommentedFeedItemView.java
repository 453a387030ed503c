/*
 * Shows one comment a user made on a feed: the relative time, the comment text (with a reply
 * prefix when it answers another user), and a small card for the feed commented on. The layout is
 * inflated into this `LinearLayout` and its children are looked up once at construction. `setData`
 * binds a `CommentedFeedBean` and keeps it, so a tap on the view can report that bean's
 * `FeedInfoBean` to the listener.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.dataloader.beans.community.FeedInfoBean;

public class CommentedFeedItemView extends LinearLayout {

    public CommentedFeedItemView(Context context) {
        this(context, null);
    }

    public CommentedFeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * `cornerRadius` must be computed before `initViews`, because `initViews` uses it to build the
     * thumbnail rounding. Set later, the radius would still be 0 when the rounding is applied.
     */
    public CommentedFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LinearLayout.inflate(this.context, R.layout.view_commented_feed_item, this);
        // 5dp converted to pixels, for example 15 px on a screen with density 3.
        cornerRadius = ScreenUtils2.dp2px(context, 5f);
        initViews();
    }

    private int cornerRadius;

    private void initViews() {
        timeText = (TextView) findViewById(R.id.tv_commented_time);
        contentText = (TextView) findViewById(R.id.tv_comment_content);
        thumbnailView = (SimpleDraweeView) findViewById(R.id.iv_feed_thumbnail);
        GenericDraweeHierarchy hierarchy = thumbnailView.getHierarchy();
        // Fresco's radii order is top-left, top-right, bottom-right, bottom-left, so only the two
        // left corners of the thumbnail are rounded.
        hierarchy.setRoundingParams(new RoundingParams().setCornersRadii(cornerRadius, 0, 0, cornerRadius));
        thumbnailContainer = findViewById(R.id.container_thumbnail);
        textThumbnailView = findViewById(R.id.icon_text_thumbnail);
        videoIcon = (ImageView) findViewById(R.id.iv_video_icon);
        userNameText = (TextView) findViewById(R.id.tv_feed_user_name);
        descText = (TextView) findViewById(R.id.tv_feed_desc);

        // A tap before any successful `setData`, or with no listener set, is ignored.
        setOnClickListener(v -> {
            if (listener != null && feedBean != null && feedBean.feedInfo != null) {
                listener.onFeedClick(feedBean.feedInfo);
            }
        });
    }

    private CommentedFeedListener listener;

    public void setCommentedFeedListener(CommentedFeedListener l) {
        listener = l;
    }

    private Context context;

    private TextView timeText;
    private TextView contentText;
    private SimpleDraweeView thumbnailView;
    private View thumbnailContainer;
    private View textThumbnailView;
    private ImageView videoIcon;
    private TextView userNameText;
    private TextView descText;

    private CommentedFeedBean feedBean;

    /**
     * A bean that is null or has no `feedInfo` is skipped entirely, so the view keeps whatever it
     * showed before.
     */
    public void setData(CommentedFeedBean bean) {
        if (bean == null || bean.feedInfo == null) {
            return;
        }

        feedBean = bean;
        // Formatted relative to the current clock, so the same bean can read differently when
        // rebound later.
        timeText.setText(TimeFormatter.formatRelativeTime(bean.ctime, System.currentTimeMillis()));

        StringBuilder contentBuilder = new StringBuilder();
        // The prefix is only added when the commented entity is not the feed itself and a target
        // user is present. A comment straight on the feed shows its content alone.
        if (!TextUtils.equals(bean.feedId, bean.entityId)) {
            if (bean.toUser != null) {
                contentBuilder.append("回复了");
                // A null nickname falls back to a fixed placeholder name instead of printing
                // "null".
                contentBuilder.append(bean.toUser.nickName == null ? "未知用户" : bean.toUser.nickName);
                contentBuilder.append("：");

            }
        }
        // Appending a null `content` would add the text "null", because `StringBuilder` writes
        // null that way.
        contentBuilder.append(bean.content);

        contentText.setText(contentBuilder.toString());

        // Exactly one of the image thumbnail and the text placeholder is visible at a time. The
        // image path is only loaded when the thumbnail URL is non-empty.
        if (!TextUtils.isEmpty(bean.feedInfo.thumbnail)) {
            thumbnailView.setImageURI(bean.feedInfo.thumbnail);
            thumbnailContainer.setVisibility(VISIBLE);
            textThumbnailView.setVisibility(GONE);
        } else {
            textThumbnailView.setVisibility(VISIBLE);
            thumbnailContainer.setVisibility(GONE);
        }

        // The video badge depends only on whether `videoInfo` is present.
        videoIcon.setVisibility(bean.feedInfo.videoInfo == null ? GONE : VISIBLE);
        // The author name is placed into a string resource with a format argument, falling back to
        // the placeholder name when empty.
        String userName = getResources().getString(R.string.community_personal_center_commented_feed_user,
                !TextUtils.isEmpty(bean.feedInfo.nickName) ? bean.feedInfo.nickName : "未知用户");
        userNameText.setText(userName);
        descText.setText(bean.feedInfo.description);
    }

    public interface CommentedFeedListener {

        void onFeedClick(FeedInfoBean feedBean);

    }

}
