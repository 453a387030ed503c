/*
 * Shows the top of a long feed's detail page, made of the author row and the post title, both
 * filled from a FeedModel. setData hides the whole view for a null model and otherwise hides each
 * part that has no data. Author-row events reach the hosting Context only if it implements
 * FeedItemListener2; that wiring is done once, at construction.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.feed.FeedDetailUserView;
import com.iqiyi.commonwidget.feed.FeedItemListener2;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class LongFeedDetailHeaderView extends FrameLayout {
    View rootView;
    Context context;

    FeedDetailUserView userView;

    TextView titleView;


    FeedModel feedModel;

    public LongFeedDetailHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeeddetail_headerview, this);
        initViews();
    }

    void initViews() {
        userView = rootView.findViewById(R.id.feed_item_user_view);
        titleView = rootView.findViewById(R.id.feed_title);

        if (context != null && context instanceof FeedItemListener2) {
            userView.setOnFeedItemUserListener((FeedItemListener2) context);
        }
    }

    /**
     * The boolean parameter is not read. Each call stores the model and sets the visibility of the
     * view, the author row and the title again, so a reused view takes its state from the new
     * model.
     */
    public void setData(FeedModel model, boolean b) {
        feedModel = model;
        setVisibility(feedModel == null ? GONE : VISIBLE);

        if (feedModel == null) {
            return;
        }

        FeedUserBean userBean = feedModel.getUser();

        // The author row is hidden when the model has no user, and in that case none of its fields
        // are touched.
        userView.setVisibility(userBean == null ? GONE : VISIBLE);

        if (userBean != null) {
            userView.setAvatar(userBean.getIcon());
            userView.setName(userBean.getNickName());
            userView.setFunVip(userBean.isVip());
            userView.setDesc(userBean.selfDesc);

            userView.setAttention(feedModel.isFollowed());
            userView.setAttentionState(feedModel.getFollowState());

            // 发帖时间
            userView.setTime(feedModel.getDisplayTime());

            // Audit status is passed to the author row only when a user is logged in and their uid
            // equals the author's uid, meaning the viewer is looking at their own post.
            if (UserInfoHelper.isLogin() && UserInfoHelper.getUid() == userBean.getUid()) {
                userView.setAuditStatus(feedModel.auditStatus);
            }
        }

        titleView.setText(feedModel.title);
        // The text is set first; a null or empty title then hides the title view.
        titleView.setVisibility(TextUtils.isEmpty(feedModel.title) ? GONE : VISIBLE);
    }
}
