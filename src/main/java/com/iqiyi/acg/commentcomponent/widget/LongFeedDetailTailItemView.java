/*
 * Footer of a long feed's detail page. It shows read, comment and like counts, plus a row of
 * circular avatars of users who liked the post. On each bind with likes the avatar row is cleared
 * and rebuilt, and it holds only as many avatars as fit across the screen width.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.community.LongFeedDetailTailBean;

public class LongFeedDetailTailItemView extends FrameLayout {
    View rootView;
    Context context;

    TextView readCountView;
    TextView commentCountView;
    TextView likeCountView;
    ViewGroup likeUsersContainer;
    LinearLayout avatarContainer;

    public LongFeedDetailTailItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailTailItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailTailItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeeddetail_tailitem, this);
        initViews();
    }

    void initViews() {
        readCountView = rootView.findViewById(R.id.read_count);
        commentCountView = rootView.findViewById(R.id.comment_count);
        likeCountView = rootView.findViewById(R.id.like_count);
        likeUsersContainer = rootView.findViewById(R.id.like_users_container);
        avatarContainer = findViewById(R.id.like_user_avatar_container);
    }

    /**
     * A null bean returns early and leaves the previous values shown. Each count is converted to
     * text as it is, with no formatting.
     */
    public void setData(int position, LongFeedDetailTailBean bean) {
        if (bean == null) return;

        readCountView.setText(bean.viewCount + "");
        commentCountView.setText(bean.commentCount + "");
        likeCountView.setText(bean.likeCount + "");

        // The avatar row is hidden if the like count is zero or if the like-user list is null or
        // empty, even when the other value suggests there are likes.
        if (bean.likeCount == 0 || bean.likeUsers == null || bean.likeUsers.size() < 1) {
            likeUsersContainer.setVisibility(GONE);
        } else {
            likeUsersContainer.setVisibility(VISIBLE);
            // Clearing first means a recycled view never keeps avatars from earlier data.
            avatarContainer.removeAllViews();
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.feed_detail_like_user_avatar_size);
            int avatarItemMargin = getResources().getDimensionPixelSize(R.dimen.feed_detail_like_user_avatar_item_margin);
            int avatarContainerMargin = getResources().getDimensionPixelSize(R.dimen.feed_detail_like_user_avatar_container_margin);
            // The width available for avatars: screen width minus the container margin on both
            // sides.
            int screenUsedWidth = (DensityUtil.getScreenWidth(getContext()) - avatarContainerMargin * 2);
            // Each avatar is counted as its size plus one item margin. For example, with 1080px
            // usable, 90px avatars and 12px margins, 1080 / 102 gives 10. The result is then
            // capped at the number of like users.
            int showCount = Math.min(screenUsedWidth / (avatarSize + avatarItemMargin), bean.likeUsers.size());

            for (int i = 0; i < showCount; i++) {
                SimpleDraweeView avatarView = new SimpleDraweeView(getContext());
                // Avatars are taken from the front of likeUsers, in list order.
                avatarView.setImageURI(bean.likeUsers.get(i).icon);

                // 头像显示为圆形
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                avatarView.getHierarchy().setRoundingParams(roundingParams);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                // Every avatar except the first gets a left margin, so the row starts flush with
                // the container.
                if (i != 0) {
                    layoutParams.leftMargin = avatarItemMargin;
                }

                avatarContainer.addView(avatarView, layoutParams);
            }
        }
    }
}
