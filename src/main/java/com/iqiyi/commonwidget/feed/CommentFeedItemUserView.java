/*
 * Deprecated header row that shows a commenter's avatar, name, level badge, member badge and a
 * time or self-description line, and reports taps to a CommentFeedItemUserListener. Construction
 * inflates the layout, looks up the child views and attaches click handlers, so the setters can be
 * called right after construction. Each setter writes to one or two child views and leaves the
 * rest as they were.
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

import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.publicresources.R;

/**
 *此版本停止使用
 */
@Deprecated
public class CommentFeedItemUserView extends FrameLayout implements View.OnClickListener {
    private Context context;

    private UserAvatarView avatarView;

    private TextView nameView;
    private TextView timeView;
    private ImageView levelIcon;
    private ImageView memberIcon;

    private LinearLayout userInfoLayout;
    private LinearLayout userInfoWarpLayout;


    /**
     * Null until setOnCommentFeedItemUserListener is called, and every callback site checks it.
     */
    private CommentFeedItemUserListener listener;
    public interface CommentFeedItemUserListener {
        void onUserClick();
        void onUserLongClick();
    }

    public CommentFeedItemUserView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    /**
     * attrs and defStyleAttr reach here from the constructors but are not read.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        inflate(context, R.layout.comment_feed_community_user_info_layout, this);

        findViews();
        bindClickListeners();
    }

    public CommentFeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommentFeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void findViews(){
        avatarView = (UserAvatarView) findViewById(R.id.feed_avatar_view);

        nameView = (TextView) findViewById(R.id.tv_feed_user_name);
        timeView = (TextView) findViewById(R.id.tv_feed_post_time);
        levelIcon = (ImageView) findViewById(R.id.iv_feed_user_level);
        memberIcon = (ImageView) findViewById(R.id.iv_feed_user_member);
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
        userInfoWarpLayout = (LinearLayout) findViewById(R.id.user_info_warp_layout);
    }

    private void bindClickListeners(){
        // Only the wrapping layout gets this view as its click listener here, so taps there land
        // in onClick below.
        userInfoWarpLayout.setOnClickListener(this);

        // A long press anywhere on the row reports onUserLongClick, and returning false leaves the
        // event unconsumed.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onUserLongClick();
                }

                return false;
            }
        });

    }

    /**
     * Both branches report the same onUserClick, so taps on the info area, the avatar or the
     * wrapper are treated alike.
     */
    public void onClick(View v) {
        if (v == userInfoLayout || v == avatarView) {
            if (listener != null) {
                listener.onUserClick();
            }
        } else if (v == userInfoWarpLayout) {
            if (listener != null) {
                listener.onUserClick();
            }
        }
    }

    //PUBLIC METHOD

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }


    //level icon
    public void setLevel(int level) {
        // Values 0 to 15 are passed on as the drawable level; any other value, including a
        // negative one, hides the badge.
        if (level >= 0 && level <= 15) {
            levelIcon.setVisibility(VISIBLE);
            levelIcon.setImageLevel(level);
        } else {
            levelIcon.setVisibility(GONE);
        }
    }

    //member icon
    public void setMember(boolean isVip) {
        memberIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
        // The same flag is passed twice to the avatar, so its vip marking follows the member icon.
        avatarView.setVipIcon(isVip, isVip);
    }

    //name
    public void setName(String name) {
        // An empty or null name keeps the text already shown.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    //post time
    public void setTime(long time) {
        // The relative label is computed once against the current clock, so it does not update by
        // itself later.
        timeView.setText(TimeFormatter.formatRelativeTime(time, System.currentTimeMillis()));
    }

    //set avatar icon talent status
    public void setIconTalent(int iconType) {
        // Shift binds tighter than AND, so this tests bit 1 (value 2): type 3 gives 3 & 2 = 2 and
        // shows the badge, while type 1 gives 0 and hides it.
        avatarView.setTalentIcon((iconType & 1 << 1) > 0);
    }

    public void setSelfDesc(String desc) {
        if(TextUtils.isEmpty(desc)) {
            desc = getResources().getString(R.string.user_default_desc);
        }
        // The self-description reuses the time view, replacing any time shown there.
        timeView.setText(desc);
    }

    public void setOnCommentFeedItemUserListener(CommentFeedItemUserListener listener) {
        this.listener = listener;
    }
}
