/*
 * Renders the user header of a feed list item: an avatar with frame, talent and VIP marks, a name,
 * one shared description line, an optional level icon and a follow/followed pair inside a follow
 * area. initView inflates the layout, reads the isHideLevel attribute, then runs findViews and
 * bindListeners in that order, since listeners attach to the views found. Clicks and long presses
 * on the parts and on the whole view go to a FeedItemUserListener. setDesc, setSelfDesc, setTime
 * and setFeedStatus all write descView, so the last call decides its text.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;

public class FeedItemUserView extends FrameLayout implements View.OnClickListener{

    private Context context;

    private FeedSmallUserAvatarView avatarView;
    private FrameLayout followLayout;
    private TextView nameView;
    private TextView descView;
    private ImageView levelView;
    private ImageView vipView;
    private View followButton;
    private View followedButton;
    private LinearLayout userInfoLayout;

    /**
     * Stays null until setOnFeedItemUserListener is called, and every forwarding site checks it,
     * so events before then are dropped.
     */
    private FeedItemUserListener listener;

    /**
     * Stays true unless the layout sets isHideLevel to false. While it is true, setLevel hides the
     * level icon for any level.
     */
    private boolean hideLevel = true;

    public FeedItemUserView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followedButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        // Returning true consumes the long press, so the follow area's click is not also
        // performed.
        followLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongPress();
                return true;
            }
        });
        userInfoLayout.setOnClickListener(this);
        // A tap on this view that no clickable child takes counts as a content click.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onContentClick();
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) listener.onItemLongPress();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The follow area reports a content click, and only followButton reports a follow.
        // followedButton matches no branch, so tapping it notifies nothing.
        if (v == followLayout) {
            if (listener != null) listener.onContentClick();
        } else if (v == followButton) {
            if (listener != null) listener.onUserFollowClick();
        } else if (v == avatarView || v == userInfoLayout) {
            if (listener != null) listener.onUserAvatarClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /**
     * Status 1 shows an in-progress text, 2 a failed/retry text and 3 the relative time of now.
     * Any other status leaves the description unchanged.
     */
    public void setFeedStatus(int status) {
        if (status == 1) {
            //发布中
            descView.setText("发布中...");
        } else if (status == 3) {
            setTime(System.currentTimeMillis());
        } else if (status == 2) {
            descView.setText("发布失败，点击重试");
        }
    }

    public void setFollowVisibility(boolean isfollow) {
        followLayout.setVisibility(isfollow ? VISIBLE : GONE);
    }

    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            followedButton.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden button's space, so switching between
            // followed and not followed does not shift the layout.
            followButton.setVisibility(INVISIBLE);
        } else {
            followButton.setVisibility(VISIBLE);
            followedButton.setVisibility(INVISIBLE);
        }
    }

    public void setIconFrame(String url) {
        avatarView.setIconFrame(url);
    }

    public void setIconTalent(int flag) {
        // Only the bit with value 2 counts. Flag 3 gives 3 & 2 = 2, so talent is on; flag 1 gives
        // 0, so it is off; flag 6 gives 2, so it is on.
        boolean isTalent = (flag & 2) > 0;
        avatarView.setTalentIcon(isTalent);
    }


    public void setLevel(int level) {
        if (hideLevel) {
            levelView.setVisibility(GONE);
        } else {
            // Levels 0 to 15 become the drawable level. Values such as -1 or 16 hide the icon.
            if (level < 0 || level > 15) {
                levelView.setVisibility(GONE);
            } else {
                levelView.setVisibility(VISIBLE);
                levelView.setImageLevel(level);
            }
        }
    }

    public void setMember(boolean isMember) {
        avatarView.setVipIcon(isMember);
        vipView.setVisibility(isMember ? View.VISIBLE : View.GONE);
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setOnFeedItemUserListener(FeedItemUserListener listener) {
        this.listener = listener;
    }

    public void setSelfDesc(String selfDesc) {
        String desc = "";
        // A null or empty text falls back to the default description string.
        if (TextUtils.isEmpty(selfDesc)) {
            desc = getResources().getString(R.string.user_default_desc);
        } else {
            desc = selfDesc;
        }
        descView.setText(desc);
    }

    /**
     * Formats against the clock at call time and writes into the shared description line,
     * replacing any desc or status text.
     */
    public void setTime(long time) {
        long curTime = System.currentTimeMillis();
        String formatted = TimeFormatter.formatRelativeTime(time, curTime);
        descView.setText(formatted);
    }

    /**
     * Puts a fixed in-progress text into the description line, replacing any time shown.
     */
    public void setTime() {
        descView.setText("发布中");
    }

    private void findViews() {
        avatarView = findViewById(R.id.feed_avatar_view);
        followLayout = findViewById(R.id.follow_layout);
        nameView = findViewById(R.id.tv_feed_user_name);
        descView = findViewById(R.id.tv_desc);
        levelView = findViewById(R.id.iv_feed_user_level);
        vipView = findViewById(R.id.iv_user_fun_vip);
        followButton = findViewById(R.id.user_info_follow);
        followedButton = findViewById(R.id.user_info_followed);
        userInfoLayout = findViewById(R.id.user_info_layout);
        // The level icon starts hidden, and only setLevel can show it.
        levelView.setVisibility(View.GONE);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        FrameLayout.inflate(this.context, R.layout.feed_community_user_info_layout, this);

        // defStyle serves as the default style attribute. The TypedArray is recycled in finally,
        // so it is released even if a read throws.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FeedItemUserView, defStyle, 0);
        try {
            arr.getBoolean(R.styleable.FeedItemUserView_isHideMember, true);
            hideLevel = arr.getBoolean(R.styleable.FeedItemUserView_isHideLevel, true);
        } finally {
            arr.recycle();
        }
        findViews();
        bindListeners();
    }
}
