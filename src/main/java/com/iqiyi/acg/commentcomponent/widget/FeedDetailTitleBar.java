/*
 * A detail-page title bar showing the author's avatar, nickname and VIP badge, plus back, more and
 * follow controls. The constructor inflates the layout into this frame and wires click handlers
 * that report to a Callback2 set through setIFaceTitleBar. User clicks and follow clicks fire only
 * once a user has been bound. Either setData overload stores the user from a feed or a flat
 * comment and redraws the user fields, and the feed version also sets the follow state.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class FeedDetailTitleBar extends FrameLayout{
    private static final String TAG = FeedDetailTitleBar.class.getSimpleName();
    private TextView nameView;
    private TextView titleText;
    private SimpleDraweeView avatarView;
    private ImageView vipImage;
    private ImageView vipIcon;
    private View followButton;
    private View rootView;
    private View followedButton;
    private View backButton;
    private View moreButton;
    private FeedUserBean user;
    private Context context;
    private View userLayout;
    /**
     * Receives every click; while it is null, clicks are ignored.
     */
    private Callback2 listener;

    public FeedDetailTitleBar(@NonNull Context context) {
        this(context, null);
    }

    private void initViews() {
        nameView = rootView.findViewById(R.id.title_name);
        // The uid is sent as a string by appending it to an empty string, as the avatar and follow
        // handlers also do.
        nameView.setOnClickListener(view -> {
            if (user != null) {
                if(listener != null)
                    listener.onUserClick(user.getUid() + "");
            }
        });
        titleText = rootView.findViewById(R.id.title_txt);
        // The plain title text starts hidden, and showUserInfo and hideUserInfo both keep it
        // hidden.
        titleText.setVisibility(View.GONE);
        avatarView = rootView.findViewById(R.id.user_avatar);
        avatarView.setOnClickListener(view -> {
            if (user != null) {
                if(listener != null)
                    listener.onUserClick(user.getUid() + "");
            }
        });
        vipImage = rootView.findViewById(R.id.user_vip);

        followButton = rootView.findViewById(R.id.user_info_follow);
        followedButton = rootView.findViewById(R.id.user_info_followed);
        userLayout = rootView.findViewById(R.id.title_user_lay);

        backButton = rootView.findViewById(R.id.actionbar_back);
        backButton.setOnClickListener(view -> {
            if(listener != null)
                listener.onBackClick();
        });
        moreButton = rootView.findViewById(R.id.actionbar_more);
        moreButton.setOnClickListener(view -> {
            if(listener != null)
                listener.onMoreClick();
        });

        followButton.setOnClickListener(view -> {
            if (user != null) {
                if(listener != null)
                    listener.onFollowClick(user.getUid() + "");
            }
        });

        vipIcon = rootView.findViewById(R.id.user_fun_vip);

    }

    /**
     * 设置关注状态
     * @param follow_state FeedItemModes.MODE_DEFAULT 可关注
     *                     FeedItemModes.MODE_TWO 已关注/好友
     */
    public void setAttentionState(int follow_state){
        // Any other value leaves both buttons as they are, and the followed view gets no click
        // handler here.
        if(follow_state == FeedItemModes.MODE_DEFAULT){
            followButton.setVisibility(View.VISIBLE);
            followedButton.setVisibility(View.GONE);
        }else if(follow_state == FeedItemModes.MODE_TWO) {
            followButton.setVisibility(View.GONE);
            followedButton.setVisibility(View.VISIBLE);
        }
    }

    public void setData(FeedModel feedModel) {
        // A null model, or a model without a user, changes nothing, so the bar keeps showing the
        // user bound before.
        if(feedModel != null && feedModel.getUser() != null) {
            user = feedModel.getUser();
            bindUser();
            setAttentionState(feedModel.isFollowed() ? FeedItemModes.MODE_TWO : FeedItemModes.MODE_DEFAULT);
        }
    }

    public void setIFaceTitleBar(Callback2 iface) {
        this.listener = iface;
    }

    public FeedDetailTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedDetailTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Views are inflated and wired here in the constructor, so the public methods can rely on
        // the child views existing.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_feed_detail_titlebar, this);
        initViews();
    }

    private void bindUser() {
        // An empty icon leaves the previous image in place, and an empty nickname likewise keeps
        // the previous name.
        if(!TextUtils.isEmpty(user.getIcon()))
            avatarView.setImageURI(user.getIcon());
        vipImage.setVisibility(user.vip ? GONE : GONE);
        // The small VIP icon appears only when the user's vip flag is set.
        vipIcon.setVisibility(user.vip ? VISIBLE : GONE);
        if(!TextUtils.isEmpty(user.getNickName())){
            nameView.setText(user.getNickName());
        }
    }

    public void showUserInfo(){
        AcgLog.log(TAG,"hide");
        titleText.setVisibility(View.GONE);
        userLayout.setVisibility(View.VISIBLE);
    }

    public void hideUserInfo(){
        AcgLog.log(TAG,"show");
        titleText.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the user area's space, so the rest of the bar does not
        // shift.
        userLayout.setVisibility(View.INVISIBLE);
    }

    public void setData(FlatCommentBean commentBean) {
        // Unlike the feed overload, this one leaves the follow buttons untouched.
        if(commentBean != null && commentBean.getUser() != null) {
            user = commentBean.getUser();
            bindUser();
        }
    }

    public interface Callback2 {
        void onMoreClick();
        void onFollowClick(String uid);
        void onBackClick();
        void onUserClick(String uid);
    }

}
