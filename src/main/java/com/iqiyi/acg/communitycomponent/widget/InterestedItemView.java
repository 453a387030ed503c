/*
 * Renders one recommended-user card with avatar, name, description, badge icons, follower and post
 * counts, a follow button with a rotating loading indicator, and a close button. bind stores the
 * user and list position, sets the follow display and fills the views. Clicks on the card body,
 * the follow button and the close button go through onClick to the UserActionListener or
 * CloseListener set from outside. The follow display takes FeedItemModes values: MODE_DEFAULT and
 * MODE_TWO show the button (selected for MODE_TWO), and MODE_ONE shows the spinning indicator.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

public class InterestedItemView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ViewGroup wrapLayout;
    private View closeButton;
    private SimpleDraweeView avatar;
    private TextView nameView;
    private ImageView vIcon;
    private ImageView funIcon;
    private TextView descView;
    private TextView societyView;
    private ImageView followButton;
    private ViewGroup loadingContainer;
    private ImageView loadingProgress;

    private UserActionListener userActionListener;
    private CloseListener closeListener;

    private InterestedUserInfo userInfo;
    /**
     * Stays -1 until bind supplies the item's position, which onUserClick then reports.
     */
    private int position = -1;

    public InterestedItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public InterestedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InterestedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(this.context, R.layout.interested_item_user_layout, this);

        // Views are looked up first because setListeners and every later bind dereference them.
        bindViews();
        initAnimation();
        setListeners();
    }

    private void bindViews() {
        wrapLayout = (ViewGroup) findViewById(R.id.interested_item_user_warp_layout);
        closeButton = findViewById(R.id.btn_close);
        funIcon = (ImageView) findViewById(R.id.interested_fun);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        vIcon = (ImageView) findViewById(R.id.interested_v);
        nameView = (TextView) findViewById(R.id.interested_name);
        descView = (TextView) findViewById(R.id.interested_desc);
        societyView = (TextView) findViewById(R.id.interested_society);
        followButton = (ImageView) findViewById(R.id.follow_btn);
        loadingContainer = (ViewGroup) findViewById(R.id.loading_container);
        loadingProgress = (ImageView) findViewById(R.id.loading_progress);
    }

    /**
     * Created once per view and reused; initAnimation returns early when it already exists, so
     * setAttentionState can call it on every MODE_ONE.
     */
    private Animation rotateAnimation;

    private void initAnimation() {
        if (rotateAnimation != null) return;
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        wrapLayout.setOnClickListener(this);
    }

    /**
     * Chooses the description text. talentDesc is used when the type bit below is set and
     * talentDesc is non-empty; otherwise selfDesc is used, falling back to the user_default_desc
     * string when it is empty.
     */
    private void updateDesc() {
        // type bit 2 marks a talent user
        if ((userInfo.type & 2) > 0) {
            if (!TextUtils.isEmpty(userInfo.talentDesc)) {
                descView.setText(userInfo.talentDesc);
                return;
            } else {
                vIcon.setVisibility(VISIBLE);
            }
        } else {
            vIcon.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(userInfo.selfDesc)) {
            descView.setText(userInfo.selfDesc);
        } else {
            descView.setText(R.string.user_default_desc);
        }
    }

    /**
     * A null user is ignored, which leaves the previous contents and position in place; the follow
     * display is refreshed before the other views are filled.
     */
    public void bind(@Nullable InterestedUserInfo interestedUserInfo, int position) {
        if (interestedUserInfo == null)
            return;
        userInfo = interestedUserInfo;
        this.position = position;
        refreshAttentionState();

        avatar.setImageURI(userInfo.icon);
        nameView.setText(userInfo.nickName);
        updateDesc();
        // Sets the badge from the same type bit that updateDesc checks, so the result does not
        // depend on which branch updateDesc took; for example, a type of 3 shows it.
        vIcon.setVisibility((interestedUserInfo.type & 2) > 0 ? VISIBLE : GONE);
        funIcon.setVisibility(interestedUserInfo.vip ? VISIBLE : GONE);
        // The follower count is shortened by NumberFormatter, while the post count is shown
        // unformatted.
        societyView.setText("粉丝" + NumberFormatter.formatCountShort(userInfo.getFollowerCount()) + " 帖子" + userInfo.getPostCount());
    }

    /**
     * isFollowed wins: a followed user always shows MODE_TWO whatever getFollowState holds, and
     * otherwise the stored follow state is shown. Nothing happens before the first bind.
     */
    public void refreshAttentionState() {
        if (userInfo == null)
            return;
        if (userInfo.isFollowed()) {
            setAttentionState(FeedItemModes.MODE_TWO);
        } else {
            setAttentionState(userInfo.getFollowState());
        }
    }

    public void setAttentionState(int state) {
        // Both settled states hide the indicator and stop its animation; any value other than the
        // three listed leaves the views unchanged.
        if (state == FeedItemModes.MODE_DEFAULT || state == FeedItemModes.MODE_TWO) {
            loadingContainer.setVisibility(INVISIBLE);
            loadingProgress.clearAnimation();
            followButton.setSelected(state == FeedItemModes.MODE_TWO);
        } else if (state == FeedItemModes.MODE_ONE) {
            loadingContainer.setVisibility(VISIBLE);
            initAnimation();
            // Attaching and then starting the animation restarts the rotation from the beginning
            // each time MODE_ONE is applied.
            loadingProgress.setAnimation(rotateAnimation);
            loadingProgress.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // onClick assumes bind has run, because userInfo is read without a null check. A click for
        // uid 0 is dropped. A follow click is also dropped while the follow state is MODE_ONE, so
        // no second request goes out while the indicator is showing.
        if (v == followButton) {
            if (userActionListener != null) {
                if (userInfo.getUid() != 0
                        && userInfo.getFollowState() != FeedItemModes.MODE_ONE) {
                    // Passes the current followed flag rather than a target state; the listener
                    // works out the action from it.
                    userActionListener.onFollowClick(userInfo.getUid(), userInfo.isFollowed());
                }
            }
        } else if (v == wrapLayout) {
            if (userActionListener != null) {
                if (userInfo.getUid() != 0) {
                    userActionListener.onUserClick(userInfo.getUid(), position);
                }
            }
        } else if (v == closeButton) {
            if (closeListener != null) {
                if (userInfo.getUid() != 0) {
                    closeListener.onCloseClick(userInfo.getUid());
                }
            }
        }
    }

    public void setOnInterestedItemUserListener(UserActionListener userActionListener) {
        this.userActionListener = userActionListener;
    }

    public void setOnInterestedItemUserCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onCloseClick(long uid);
    }

    /**
     * onUserClick also receives the position given to bind, and onFollowClick receives the
     * followed flag as it stood at the click.
     */
    public interface UserActionListener {
        void onUserClick(long uid, int position);
        void onFollowClick(long uid, boolean currentIsFollowed);
    }
}
