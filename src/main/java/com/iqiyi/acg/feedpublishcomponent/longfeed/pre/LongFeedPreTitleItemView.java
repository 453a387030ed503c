/*
 * Renders the preview's header row: the current user's avatar with its frame, their name coloured
 * by member state, a level badge, a post time based on now, and the post title and album title.
 * Everything is filled once, in the constructor, from UserInfoHelper and from the hosting Context
 * when that Context implements LongFeedTextSource. setData has no body, so rebinding leaves the
 * row as first built. The title and the album section are hidden when their text is empty.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedTextSource;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public class LongFeedPreTitleItemView extends FrameLayout {

    Context context;

    FeedSmallUserAvatarView avatarView;
    TextView userNameView;
    TextView postTimeView;
    TextView titleView;
    TextView albumTitleView;
    View albumLayout;

    ImageView userLevelView;
    ImageView userMemberView;


    public LongFeedPreTitleItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflate, then initViews, then refreshContent: the view fields must be looked up before
        // refreshContent writes to them.
        LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_pre_title_item, this);
        initViews();

        refreshContent();
    }

    private void refreshContent() {
        // Both arguments are the current time, so the label shows whatever the formatter returns
        // for zero elapsed time.
        postTimeView.setText(TimeFormatter.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
        userNameView.setText(UserInfoHelper.getName());
        avatarView.setIconFrame(UserInfoHelper.getIconFrameUrl());
        avatarView.setImageURI(UserInfoHelper.getIcon());
        setUserLevel(UserInfoHelper.getLevel());
        setMember(UserInfoHelper.isFun());

        // The adapter is built with the activity as its Context, so here the Context is the
        // LongFeedTextSource that supplies the title and album text.
        if (context != null && context instanceof LongFeedTextSource) {
            titleView.setText(((LongFeedTextSource) context).getTitleText());
            titleView.setVisibility(TextUtils.isEmpty(((LongFeedTextSource) context).getTitleText()) ? GONE : VISIBLE);
            // Visibility is set on the whole album layout, while the text goes into albumTitleView
            // inside it.
            albumLayout.setVisibility(TextUtils.isEmpty(((LongFeedTextSource) context).getBodyText()) ? GONE : VISIBLE);
            albumTitleView.setText(((LongFeedTextSource) context).getBodyText());
        } else {
            // Without a text source, both the title and the album title are hidden.
            titleView.setVisibility(GONE);
            albumTitleView.setVisibility(GONE);
        }
    }

    private void initViews() {
        albumLayout = findViewById(R.id.album_lay);
        avatarView = findViewById(R.id.feed_avatar_view);

        userNameView = findViewById(R.id.tv_feed_user_name);

        postTimeView = findViewById(R.id.tv_feed_post_time);

        titleView = findViewById(R.id.title);
        albumTitleView = findViewById(R.id.album_title);

        userLevelView = findViewById(R.id.iv_feed_user_level);
        userMemberView = findViewById(R.id.iv_feed_user_member);
    }

    void setMember(boolean hasMember){
        // Members get the VIP name colour and everyone else the normal one, so a recycled header
        // always gets one of the two.
        if(hasMember)
            userNameView.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        else
            userNameView.setTextColor(getResources().getColor(R.color.community_item_user_normal_name));
    }

    void setUserLevel(int level){
        // Only levels 0 to 15 are shown, as the badge drawable's level; anything outside that
        // range hides the badge.
        if(level < 0 || level > 15)
            userLevelView.setVisibility(GONE);
        else{
            userLevelView.setVisibility(VISIBLE);
            userLevelView.setImageLevel(level);
        }
    }

    public void setData(int position, LongFeedItemData longFeedBean) {

    }
}
