/*
 * Shows the author header of a feed detail (avatar, name, description, post time, VIP badge,
 * follow icon and audit label), inflated from one layout and filled by the public setters. Taps on
 * the follow icon, the avatar and the user-info block go through onClick to the FeedItemListener2.
 * The attentionState field is shared: setAttention and setAttentionState write it and swap the
 * follow icon. onClick reads it and forwards a follow tap only while it is MODE_DEFAULT.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

public class FeedDetailUserView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private SimpleDraweeView avatarView;
    private ImageView vipView;
    private TextView nameView;
    private TextView descView;
    private TextView timeView;
    private ImageView funVipView;
    private ImageView followView;
    private TextView auditStatusView;
    private LinearLayout userInfoView;

    //关注状态
    private int attentionState = FeedItemModes.MODE_DEFAULT;

    /**
     * Stays null until setOnFeedItemUserListener is called, and onClick checks it, so taps before
     * then are dropped.
     */
    private FeedItemListener2 listener;

    public FeedDetailUserView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FeedDetailUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedDetailUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout under this FrameLayout, which findViews
        // needs before it can look the children up.
        FrameLayout.inflate(this.context, R.layout.feed_detail_user_info_layout, this);
        findViews();
    }

    @Override
    public void onClick(View v) {
        if (v == followView) {
            // Once attentionState is MODE_TWO, or any value other than MODE_DEFAULT, follow taps
            // are ignored, so a followed user cannot be followed again from here.
            if (listener != null && attentionState == FeedItemModes.MODE_DEFAULT) {
                listener.onAttentionClick();
            }
        } else if (v == avatarView || v == userInfoView) {
            if (listener != null) {
                listener.onUserClick();
            }
        }
    }

    public void setAttention(boolean attentiond){
        if(attentiond){
            attentionState = FeedItemModes.MODE_TWO;
            setAttentionState(attentionState);
        }else{
            attentionState = FeedItemModes.MODE_DEFAULT;
            setAttentionState(attentionState);
        }
    }
    /**
     * The state is stored before the icon is chosen. A value other than MODE_DEFAULT or MODE_TWO
     * is still stored, which changes onClick, but the current icon stays as it was.
     */
    public void setAttentionState(int attentionState) {
        this.attentionState = attentionState;

        if (attentionState == FeedItemModes.MODE_DEFAULT) {
            followView.setImageResource(R.drawable.follow_normal_public);
        } else if (attentionState == FeedItemModes.MODE_TWO){
            followView.setImageResource(R.drawable.follow_pressed_public);
        }
    }

    public void setAuditStatus(int auditStatus) {
        followView.setVisibility(GONE);

        // Statuses above 3 hide the label. Statuses below 2, negatives included, show the
        // in-progress text. 2 and 3 show the failed text, so status 2 fails the < 2 test and takes
        // the failed branch. Each shown case also passes a matching toast string to ToastUtils2.
        if(auditStatus > 3){
            auditStatusView.setVisibility(GONE);
        } else {
            auditStatusView.setVisibility(VISIBLE);
            //待审核
            if(auditStatus < 2) {
                auditStatusView.setTextColor(getResources().getColor(R.color.color_331a1a1a));
                auditStatusView.setText(R.string.audit_status_progressing);
                ToastUtils2.showToast(context, R.string.audit_progressing_toast);
            }else {
                auditStatusView.setTextColor(getResources().getColor(R.color.color_fffd7070));
                auditStatusView.setText(R.string.audit_status_failed);
                ToastUtils2.showToast(context, R.string.audit_failed_toast);
            }
        }
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setFunVip(boolean isVip) {
        // vipView is hidden on every call, and only funVipView follows isVip.
        vipView.setVisibility(View.GONE);
        funVipView.setVisibility(isVip ? VISIBLE : GONE);
    }

    public void setName(String name) {
        // A null or empty name is ignored, and the view keeps its previous text.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setOnFeedItemUserListener(FeedItemListener2 listener) {
        this.listener = listener;
    }

    /**
     * The text is relative to the clock at the moment of this call and is not refreshed
     * afterwards.
     */
    public void setTime(long time) {
        long curTime = System.currentTimeMillis();
        String formatted = TimeFormatter.formatRelativeTime(time, curTime);
        timeView.setText(formatted);
    }

    public void setTime() {
        timeView.setText("发布中");
    }

    private void findViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.author_avatar);
        // The avatar and userInfoView both lead to onUserClick in onClick.
        avatarView.setOnClickListener(this);
        vipView = (ImageView) findViewById(R.id.author_vip);
        nameView = (TextView) findViewById(R.id.feed_user_name);
        descView = (TextView) findViewById(R.id.feed_user_desc);
        timeView = (TextView) findViewById(R.id.feed_post_time);
        funVipView = (ImageView) findViewById(R.id.feed_user_fun_vip);
        followView = (ImageView) findViewById(R.id.feed_user_follow);
        followView.setOnClickListener(this);
        auditStatusView = (TextView) findViewById(R.id.feed_audit_status);
        userInfoView = (LinearLayout) findViewById(R.id.feed_user_info);
        userInfoView.setClickable(true);
        userInfoView.setOnClickListener(this);
    }
}
