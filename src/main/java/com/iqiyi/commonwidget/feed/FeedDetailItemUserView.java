/*
 * Header row for a feed item that shows the author's avatar, name, level badge, post time or
 * publish status, a follow button with a loading spinner, and a delete button. Every tap or long
 * press on its parts becomes a call on one FeedItemListener2, and which call the follow button
 * makes depends on attentionState, set through setAttention or setAttentionState. setFeedStatu
 * switches the row between publishing, failed, just-published and normal looks, showing or hiding
 * the delete button and the follow area. The spinner animation is loaded lazily, dropped when the
 * view leaves the window, and loaded again the next time the loading state is shown.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;

public class FeedDetailItemUserView extends FrameLayout implements View.OnClickListener {
    private Context context;

    private FeedSmallUserAvatarView avatarView;
    private FrameLayout followLayout;
    private TextView followTextView;
    private TextView nameView;
    private TextView timeView;
    private ImageView levelIcon;
    private ImageView memberIcon;

    private View followButton;
    private ImageView progressView;
    private View deleteButton;

    private LinearLayout userInfoLayout;

    /**
     * Read from the isHidFollow attribute during construction; true hides the whole follow area.
     */
    private Boolean hideFollow = false;

    /**
     * Follow state: MODE_DEFAULT shows the follow button, MODE_ONE shows it with a spinning
     * progress image, and MODE_TWO hides the button.
     */
    private int attentionState = FeedItemModes.MODE_DEFAULT;

    private FeedItemListener2 listener;

    public FeedDetailItemUserView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    /**
     * Null until initAnimation runs, and null again after detach, so every use goes through
     * initAnimation first.
     */
    private Animation rotateAnimation;

    /**
     * Loads the rotation at most once per attachment; the linear interpolator keeps the spin at a
     * constant speed.
     */
    private void initAnimation() {
        if (rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);

        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * Called only during construction, so later setFeedStatu calls can still change the follow
     * area's visibility regardless of hideFollow.
     */
    private void updateFollowLayout(){
        if(hideFollow){
            followLayout.setVisibility(View.GONE);
        }else{
            followLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        inflate(context, R.layout.feed_community_detail_user_info_layout, this);
        // The attribute must be read before updateFollowLayout runs at the end of this method,
        // since that call applies it.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.FeedDetailItemUserView,
                defStyleAttr, 0);
        try {
            hideFollow = typedArray.getBoolean(R.styleable.FeedDetailItemUserView_isHidFollow, false);
        } finally {
            typedArray.recycle();
        }

        findViews();
        bindClickListeners();
        initAnimation();
        updateFollowLayout();
    }

    private void findViews() {
        avatarView = (FeedSmallUserAvatarView) findViewById(R.id.feed_avatar_view);
        followTextView = (TextView)findViewById(R.id.tv_feed_follow) ;
        followLayout = (FrameLayout) findViewById(R.id.follow_layout) ;
        nameView = (TextView) findViewById(R.id.tv_feed_user_name);
        timeView = (TextView) findViewById(R.id.tv_feed_post_time);
        levelIcon = (ImageView) findViewById(R.id.iv_feed_user_level);
        memberIcon = (ImageView) findViewById(R.id.iv_feed_user_member);

        followButton = findViewById(R.id.action_fllow);
        progressView = (ImageView) findViewById(R.id.send_progress);
        deleteButton = findViewById(R.id.delete_feed);
        userInfoLayout = (LinearLayout)findViewById(R.id.user_info_layout) ;
        // Both badges start hidden. setLevel can show the level badge, while setMember keeps the
        // member badge hidden.
        levelIcon.setVisibility(View.GONE);
        memberIcon.setVisibility(View.GONE);

    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);

        followLayout.setOnClickListener(this);
        // Long presses here and on the whole row return true, which consumes the event so no click
        // follows.
        followLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onUserLongClick();
                }

                return true;
            }
        });
        userInfoLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Taps on children with their own listeners are handled in onClick; taps elsewhere on the
        // row report onRootClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRootClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onUserLongClick();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on the follow area outside the button is treated as a tap on the row.
        if (v == followLayout) {
            if (listener != null) {
                listener.onRootClick();
            }
        } else if (v == followButton) {
            // In MODE_ONE, or in any value other than MODE_DEFAULT and MODE_TWO, a follow-button
            // tap reports nothing.
            if (listener != null && attentionState == FeedItemModes.MODE_DEFAULT) {
                listener.onAttentionClick();
            } else if (listener != null && attentionState == FeedItemModes.MODE_TWO) {
                listener.onRootClick();
            }
        } else if (v == avatarView || v == userInfoLayout) {
            if (listener != null) {
                listener.onUserClick();
            }
        } else if (v == deleteButton) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the animation and the reference releases the spinner, and initAnimation reloads
        // it the next time MODE_ONE is shown.
        progressView.clearAnimation();
        rotateAnimation = null;
    }

    /**
     * Maps true to MODE_TWO and false to MODE_DEFAULT; the loading MODE_ONE can only be set
     * through setAttentionState.
     */
    public void setAttention(boolean attention) {
        if (attention) {
            attentionState = FeedItemModes.MODE_TWO;
            setAttentionState(attentionState);
        } else {
            attentionState = FeedItemModes.MODE_DEFAULT;
            setAttentionState(attentionState);
        }
    }

    public void setAttentionState(int attentionState) {
        this.attentionState = attentionState;
        // Any value other than the three modes still updates attentionState but leaves the views
        // unchanged.
        if (attentionState == FeedItemModes.MODE_DEFAULT) {
            followButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            followTextView.setText("关注");
        } else if (attentionState == FeedItemModes.MODE_ONE) {
            followButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            initAnimation();
            // The animation is attached to the progress image and started; the other two modes
            // clear it, so the spinner stops when hidden.
            progressView.setAnimation(rotateAnimation);
            progressView.startAnimation(rotateAnimation);
            followTextView.setText("");
        } else if (attentionState == FeedItemModes.MODE_TWO) {
            followButton.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            followTextView.setText("关注");
        }
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    /**
     * 1 means publishing, and 2 means failed with the delete button shown. 3 shows the current
     * time as the post time, and 0 restores the normal colour and buttons while keeping whatever
     * time text was set. Other values change nothing.
     */
    public void setFeedStatu(int statu) {
        if (statu == 1) {
            // publishing
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setText("发布中...");
            deleteButton.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        } else if (statu == 3) {
            timeView.setTextColor(Color.parseColor("#999999"));
            // Stamping the current time gives a just-now relative label for an item that has
            // finished publishing.
            setTime(System.currentTimeMillis());
            deleteButton.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
        } else if (statu == 2) {
            // publish failed
            timeView.setTextColor(Color.parseColor("#FF5B5B"));
            timeView.setText("发布失败，点击重试");
            deleteButton.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
        } else if (statu == 0) {
            timeView.setTextColor(Color.parseColor("#999999"));
            deleteButton.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setIconFrame(String url) {
        avatarView.setIconFrame(url);
    }

    //set avatar icon talent status
    public void setIconTalent(int iconType) {
        // Tests bit 1: an iconType of 2 or 3 marks the avatar as talent, while 0 or 1 does not.
        avatarView.setTalentIcon((iconType & 1 << 1) > 0);
    }

    //level icon
    public void setLevel(int level) {
        // Levels 0 to 15 become the badge's image level; any other value hides it.
        if (level >= 0 && level <= 15) {
            levelIcon.setVisibility(VISIBLE);
            levelIcon.setImageLevel(level);
        } else {
            levelIcon.setVisibility(GONE);
        }
    }

    //member icon
    public void setMember(boolean isVip) {
        // The member badge is always hidden here, so membership shows only through the name
        // colour.
        memberIcon.setVisibility(GONE);
        if (isVip) {
            nameView.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.community_item_user_normal_name));
        }
    }

    //name
    public void setName(String name) {
        // A null or empty name leaves the previous name in place.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setOnFeedItemUserListener(FeedItemListener2 listener) {
        this.listener = listener;
    }

    public void setSelfDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            desc = getResources().getString(R.string.user_default_desc);
        }
        // The description takes the place of the post time in the same text view, with a default
        // string when it is empty.
        timeView.setText(desc);
    }

    //post time
    public void setTime(long time) {
        // The relative label is fixed when set, measured against the current clock.
        timeView.setText(TimeFormatter.formatRelativeTime(time, System.currentTimeMillis()));
    }

    public void setTime() {
        timeView.setText("发布中");
    }

    public FeedDetailItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FeedDetailItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }
}
