/*
 * Compact user header showing avatar, name, optional level badge and follow state, which reports
 * taps and long presses to a single FeedItemUserListener. The constructor runs init, which
 * inflates the layout, reads styled attributes, binds children and wires listeners. The setters
 * are driven by the owning view; each one changes only its own child view. Every callback checks
 * for a null listener, so events before setOnFeedItemUserListener are dropped.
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
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;

public class SearchFeedItemUserView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private FeedSmallUserAvatarView avatarView;
    private TextView nameView;
    private ImageView levelView;

    private View followView;
    private View followedView;
    private FrameLayout followLayout;

    /**
     * The single receiver of all header events; it may be null.
     */
    private FeedItemUserListener listener;
    /**
     * Defaults to true and is overwritten from the isHideLevel attribute, whose default is also
     * true, so the badge stays hidden unless a layout turns it on.
     */
    private boolean hideLevel = true;

    public SearchFeedItemUserView(@NonNull Context context) {
        super(context);

        init(context, null, 0);
    }

    public SearchFeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public SearchFeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Needs bindViews to have run first, since every child reference is dereferenced here.
     */
    private void bindListeners() {

        avatarView.setOnClickListener(this);
        followView.setOnClickListener(this);
        followedView.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // Long presses on the follow area and on the whole header both report onItemLongPress and
        // return true, which consumes the press so no click follows.
        followLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null) {
                    listener.onItemLongPress();
                }
                return true;
            }
        });

        // A tap on empty header space is reported as onContentClick, the same event the follow
        // area sends.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onContentClick();
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null) {
                    listener.onItemLongPress();
                }
                return true;
            }
        });
    }

    /**
     * Maps children to events: the follow area sends onContentClick, either follow-state view
     * sends onUserAvatarClick, and the avatar sends onUserFollowClick.
     */
    @Override
    public void onClick(View v) {
        if (v == followLayout) {
            if (listener != null) {
                listener.onContentClick();
            }
        } else if (v == followView || v == followedView) {
            if (listener != null) {
                listener.onUserAvatarClick();
            }
        } else if (v == avatarView) {
            if (listener != null) {
                listener.onUserFollowClick();
            }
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
    }

    public void setFeedStatu(int statu) {
    }

    public void setFollowVisibility(boolean visible) {
        followLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Exactly one of the two follow views is visible; the other is INVISIBLE rather than GONE, so
     * it keeps its layout space and the header does not shift when the state flips.
     */
    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            followedView.setVisibility(VISIBLE);
            followView.setVisibility(INVISIBLE);
        } else {
            followView.setVisibility(VISIBLE);
            followedView.setVisibility(INVISIBLE);
        }
    }

    public void setIconFrame(String iconUrl) {
        avatarView.setIconFrame(iconUrl);
    }

    /**
     * Only bit 2 of iconType matters: for example, 3 & 2 = 2 shows the talent icon, while 1 & 2 =
     * 0 hides it.
     */
    public void setIconTalent(int iconType) {
        avatarView.setTalentIcon((iconType & 2) > 0);
    }

    /**
     * Shows a level badge only when hiding is off and the level is within 0 to 15 inclusive; a
     * value like 16 or -1 hides it. The level selects the drawable level of the image.
     */
    public void setLevel(int level) {
        if(hideLevel) {
            levelView.setVisibility(GONE);
            return;
        }

        if (level < 0 || level > 15) {
            levelView.setVisibility(GONE);
            return;
        }
        levelView.setVisibility(VISIBLE);
        levelView.setImageLevel(level);
    }

    public void setMember(boolean isMember) {
        avatarView.setVipIcon(isMember);
    }

    /**
     * A null or empty name leaves the previous text in place instead of clearing it.
     */
    public void setName(String name) {

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    /**
     * Replaces any earlier listener; null is accepted and turns all callbacks into no-ops.
     */
    public void setOnFeedItemUserListener(FeedItemUserListener listener) {
        this.listener = listener;
    }

    public void setSelfDesc(String desc) {

        if (TextUtils.isEmpty(desc)) {
            desc = getResources().getString(R.string.user_default_desc);
        }
    }

    public void setTime() {

    }

    public void setTime(long time) {
    }

    /**
     * The TypedArray is recycled in the finally block, and hideLevel is stored before any setLevel
     * call can read it.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        inflate(this.context, R.layout.feed_search_user_info_layout, this);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FeedItemUserView, defStyle, 0);

        try {
            boolean isHideMember =
                    a.getBoolean(R.styleable.FeedItemUserView_isHideMember, true);
            hideLevel =
                    a.getBoolean(R.styleable.FeedItemUserView_isHideLevel, true);

        } finally {
            a.recycle();
        }

        bindViews();
        bindListeners();
    }

    /**
     * The level badge starts hidden, matching the default of hideLevel, until setLevel decides
     * otherwise.
     */
    private void bindViews() {

        avatarView = (FeedSmallUserAvatarView) findViewById(R.id.feed_avatar_view);
        followLayout = findViewById(R.id.follow_layout);
        nameView = (TextView) findViewById(R.id.tv_feed_user_name);
        levelView = (ImageView) findViewById(R.id.iv_feed_user_level);

        followView = findViewById(R.id.user_info_follow);
        followedView = findViewById(R.id.user_info_followed);

        levelView.setVisibility(GONE);
    }
}
