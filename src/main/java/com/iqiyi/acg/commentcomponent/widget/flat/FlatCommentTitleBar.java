/*
 * A title bar for the flat comment detail screen that cross-fades between a plain title text and a
 * user strip (avatar, nickname, follow button), and passes taps to a single TitleBarListener. Both
 * setData overloads store the user and bind the avatar and name. The feed overload also sets the
 * follow state and the share and more buttons. showUserInfo and showTitleText swap the two areas
 * through four alpha animators built on first use, and the user strip answers taps only while its
 * alpha is exactly 1. If no listener is set, every tap is ignored.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.TitleUserAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class FlatCommentTitleBar extends FrameLayout {

    private Context context;
    private View rootView;

    private View actionBarBack;
    private View actionBarShare;
    private View actionBarMore;
    private View actionFollow;
    private View titleUserLayout;
    private TitleUserAvatarView avatarView;
    private TextView nameText;
    private TextView actionText;
    private ImageView sendProgress;
    private Animation loadingAnim;
    private TextView titleText;

    /**
     * Each animator is built on first use and then reused. Each one always runs between fixed end
     * values, so starting one snaps its view to the start alpha instead of continuing from the
     * current alpha.
     */
    private ObjectAnimator titleFadeOut;
    private ObjectAnimator userFadeIn;
    private ObjectAnimator titleFadeIn;
    private ObjectAnimator userFadeOut;

    /**
     * Holds the user last passed to setData. It is null until then, and while it is null, taps on
     * the user strip and the follow button do nothing.
     */
    private FeedUserBean user;

    private TitleBarListener titleBarListener;

    public FlatCommentTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the parent attaches the layout to this FrameLayout, so
        // rootView is this view and the lookups below search its children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_flat_comment_titlebar, this);
        initViews();
    }

    private void initViews() {
        nameText = rootView.findViewById(R.id.title_name);
        actionText = rootView.findViewById(R.id.action_txt);
        sendProgress = rootView.findViewById(R.id.send_progress);
        titleText = rootView.findViewById(R.id.title_txt);

        avatarView = rootView.findViewById(R.id.avatar_icon_view);
        actionFollow = rootView.findViewById(R.id.action_fllow);
        titleUserLayout = rootView.findViewById(R.id.title_user_lay);

        actionBarBack = rootView.findViewById(R.id.actionbar_back);
        actionBarBack.setOnClickListener(v -> {
            if (titleBarListener != null) {
                titleBarListener.onBackClick();
            }
        });

        actionBarMore = rootView.findViewById(R.id.actionbar_more);
        actionBarMore.setOnClickListener(v -> {
            if (titleBarListener != null) {
                titleBarListener.onMoreClick();
            }
        });

        titleUserLayout.setOnClickListener(v -> {
            // only react while the user info is fully shown
            if (titleUserLayout.getAlpha() != 1) {
                return;
            }
            if (user != null) {
                if (titleBarListener != null) {
                    // The uid is turned into a String by concatenation, so a uid of 42 reaches the
                    // listener as "42".
                    titleBarListener.onUserClick(user.getUid() + "");
                }
            }
        });

        // The follow button starts hidden; setAttentionState or setAttentionVisibility shows it
        // later.
        actionFollow.setVisibility(GONE);
        actionFollow.setOnClickListener(v -> {
            if (user != null) {
                if (titleBarListener != null) {
                    titleBarListener.onFollowClick(user.getUid() + "");
                }
            }
        });

        actionBarShare = rootView.findViewById(R.id.actionbar_share);
        // Share also starts hidden; calling setIsFeed(true) reveals it.
        actionBarShare.setVisibility(GONE);
        actionBarShare.setOnClickListener(v -> {
            if (titleBarListener != null) {
                titleBarListener.onShareClick();
            }
        });
    }

    /**
     * Maps a FeedItemModes value onto the follow button. MODE_DEFAULT shows the button with its
     * label. MODE_ONE shows it with the spinning progress icon and an empty label. MODE_TWO hides
     * it and restores the label. Any other value leaves every view unchanged.
     */
    public void setAttentionState(int mode) {
        if (mode == FeedItemModes.MODE_DEFAULT) {
            actionFollow.setVisibility(VISIBLE);
            sendProgress.setVisibility(GONE);
            sendProgress.clearAnimation();
            actionText.setText("关注");
        } else if (mode == FeedItemModes.MODE_ONE) {
            actionFollow.setVisibility(VISIBLE);
            sendProgress.setVisibility(VISIBLE);
            initLoadingAnim();
            sendProgress.setAnimation(loadingAnim);
            sendProgress.startAnimation(loadingAnim);
            actionText.setText("");
        } else if (mode == FeedItemModes.MODE_TWO) {
            actionFollow.setVisibility(GONE);
            sendProgress.setVisibility(GONE);
            sendProgress.clearAnimation();
            actionText.setText("关注");
        }
    }

    public void setAttentionVisibility(boolean isShow) {
        if (isShow) {
            actionFollow.setVisibility(VISIBLE);
        } else {
            actionFollow.setVisibility(GONE);
        }
    }

    /**
     * If the model or its user is null, the call is ignored and the previous user stays bound.
     */
    public void setData(FeedModel feedModel) {
        if (feedModel == null || feedModel.getUser() == null) {
            return;
        }
        user = feedModel.getUser();
        bindUser();
        // A followed author gets MODE_TWO, which hides the follow button; otherwise the button
        // shows in its default state.
        setAttentionState(feedModel.isFollowed() ? FeedItemModes.MODE_TWO : FeedItemModes.MODE_DEFAULT);
        setShareVisibility(false);
        setMoreVisibility(true);
    }

    /**
     * Binds only the user and leaves the follow, share and more buttons as they were.
     */
    public void setData(FlatCommentBean commentModel) {
        if (commentModel == null || commentModel.getUser() == null) {
            return;
        }
        user = commentModel.getUser();
        bindUser();
    }

    public void setIFaceTitleBar(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    /**
     * Call order matters here. This sets the follow button's visibility directly, so calling it
     * with true after setData(FeedModel) shows the button even for a followed author, and calling
     * it with false hides the button for an unfollowed one.
     */
    public void setIsFeed(boolean isFeed) {
        setTitleText(isFeed);
        setShareVisibility(isFeed);
        setAttentionVisibility(isFeed);
    }

    public void setMoreVisibility(boolean isShow) {
        if (isShow) {
            actionBarMore.setVisibility(VISIBLE);
        } else {
            actionBarMore.setVisibility(GONE);
        }
    }

    public void setShareVisibility(boolean isShow) {
        if (isShow) {
            actionBarShare.setVisibility(VISIBLE);
        } else {
            actionBarShare.setVisibility(GONE);
        }
    }

    public void setTitleText(boolean isFeed) {
        if (isFeed) {
            titleText.setText(R.string.title_feed_detail);
        } else {
            titleText.setText(R.string.title_comment_detail);
        }
    }

    /**
     * Needs a non-null user, which both callers check first. An empty icon or nickname keeps what
     * the views already showed, so an earlier user's avatar or name can remain.
     */
    private void bindUser() {

        if (!TextUtils.isEmpty(user.getIcon())) {
            avatarView.setImageURI(user.getIcon());
        }
        // Tests bit 0x2 of the type. For type 3, 3 & 2 = 2, so the talent icon is set; for type 1
        // the result is 0, so it is cleared.
        if ((user.getType() & 0x2) > 0) {
            avatarView.setTalentIcon(true);
        } else {
            avatarView.setTalentIcon(false);
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            nameText.setText(user.getNickName());
        }
        if (user.isVip()) {
            nameText.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            nameText.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Fades the title out and the user strip in over the animator's default duration. The strip
     * becomes tappable once its alpha reaches 1.
     */
    public void showUserInfo() {

        if (titleFadeOut == null)
            titleFadeOut = ObjectAnimator.ofFloat(titleText, "alpha", 1, 0);
        if (userFadeIn == null) {
            userFadeIn = ObjectAnimator.ofFloat(titleUserLayout, "alpha", 0, 1);
        }

        titleFadeOut.start();
        userFadeIn.start();
    }

    /**
     * Does the reverse of showUserInfo. As soon as the strip starts fading out its alpha drops
     * below 1, so taps on it are ignored from the start.
     */
    public void showTitleText() {

        if (titleFadeIn == null)
            titleFadeIn = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1);
        if (userFadeOut == null) {
            userFadeOut = ObjectAnimator.ofFloat(titleUserLayout, "alpha", 1, 0);
        }
        titleFadeIn.start();
        userFadeOut.start();
    }

    /**
     * Loads the rotation animation once and shares it across calls. The linear interpolator keeps
     * its speed constant instead of easing in and out.
     */
    private void initLoadingAnim() {
        if (loadingAnim != null) {
            return;
        }
        loadingAnim = AnimationUtils.loadAnimation(context, com.iqiyi.acg.publicresources.R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(interpolator);
    }

    /**
     * Callbacks for the title bar's taps; the user id arrives as the uid converted to a string.
     */
    public interface TitleBarListener {
        void onMoreClick();
        void onBackClick();

        @Deprecated
        void onShareClick();

        void onFollowClick(String userId);
        void onUserClick(String userId);
    }

}
