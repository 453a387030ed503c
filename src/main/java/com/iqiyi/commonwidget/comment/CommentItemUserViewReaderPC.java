package com.iqiyi.commonwidget.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.feed.TimeFormatter;

/**
 * Variant of CommentItemUserView with the same construction order, attribute reads, click dispatch
 * and setter names, but it inflates comment_user_info_layout_pc. It never sets the name colour, so
 * setMember only hides the member icon and the name keeps the layout's colour. setTime shows
 * TimeFormatter.formatDate output instead of a relative time. As in the other header, a
 * CommentItemListener registered through the setter receives user-info, like, item and long
 * clicks.
 */
public class CommentItemUserViewReaderPC extends FrameLayout implements View.OnClickListener {
    /**
     * These flags are filled only in init. With no attrs they stay false, so the like area shows
     * and the name is not bold.
     */
    private Boolean hideCommentLike = false;

    private Boolean boldName = false;
    private Boolean deepGray = false;


    private Context context;
    /**
     * 头像
     */
    private FeedSmallUserAvatarView avatarView;
    /**
     * 昵称
     */
    private TextView nameView;
    /**
     * 发表时间
     */
    private TextView timeView;
    /**
     * 用户等级
     */
    private ImageView levelIcon;
    /**
     * 会员
     */
    private ImageView memberIcon;
    /**
     * 用户信息
     */
    private LinearLayout userInfoLayout;

    /****************************点赞***********************************/
    /* 点赞 */
    private FrameLayout likeLayout;

    /**
     * 点赞图标
     */
    private ImageView likeIcon;
    /**
     * 点赞数量
     */
    private TextView likeCountView;
    /**
     * This may stay null. Every dispatch checks it, so clicks that happen before a listener is set
     * are dropped.
     */
    private CommentItemListener listener;

    public CommentItemUserViewReaderPC(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommentItemUserViewReaderPC(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommentItemUserViewReaderPC(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(this.context, R.layout.comment_user_info_layout_pc, this);
        // Reuses the CommentItemUserView styleable, so the same XML attribute names configure this
        // view. recycle in finally releases the array even if a read throws.
        final TypedArray style = getContext().obtainStyledAttributes(attrs, R.styleable.CommentItemUserView, defStyleAttr, 0);
        try {
            hideCommentLike = style.getBoolean(R.styleable.CommentItemUserView_isHideCommentLike, false);
            boldName = style.getBoolean(R.styleable.CommentItemUserView_isBoldName, false);
            deepGray = style.getBoolean(R.styleable.CommentItemUserView_isDeepGray, false);
        } finally {
            style.recycle();
        }
        bindViews();
        applyStyle();
        bindClickListeners();
    }

    private void applyStyle() {
        // Both badges start hidden. setLevel can show the level icon, but nothing here shows the
        // member icon.
        levelIcon.setVisibility(GONE);
        memberIcon.setVisibility(GONE);

        if (hideCommentLike) {
            likeLayout.setVisibility(GONE);
        } else {
            likeLayout.setVisibility(VISIBLE);
        }

        // No name colour is chosen here, unlike CommentItemUserView.
        TextPaint tp = nameView.getPaint();
        if (boldName) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        // The avatar, user-info and like children consume their own clicks, so only the remaining
        // area reaches onItemClick.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick();
            }
        });

        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick2();
            }
            // Consumes the long press even without a listener, so no ordinary click follows.
            return true;
        });
    }


    private void bindViews() {
        avatarView = findViewById(R.id.feed_avatar_view);
        nameView = findViewById(R.id.tv_feed_user_name);
        timeView = findViewById(R.id.tv_feed_post_time);
        levelIcon = findViewById(R.id.iv_feed_user_level);
        memberIcon = findViewById(R.id.iv_feed_user_member);
        userInfoLayout = findViewById(R.id.user_info_layout);
        likeLayout = findViewById(R.id.comment_like_layout);
        likeIcon = findViewById(R.id.iv_comment_like_icon);
        likeCountView = findViewById(R.id.comment_like_count);
        LottieAnimationView likeLAV = findViewById(R.id.lottie_comment_like);
    }


    @Override
    public void onClick(View v) {
        // Matches by view identity. The avatar and the user-info area both map to onUserInfoClick.
        if (v == avatarView || v == userInfoLayout) {
            if (listener != null) {
                listener.onUserInfoClick();
            }
        } else if (v == likeLayout) {
            if (listener != null) {
                listener.onLikeClick();
            }
        }
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    /**
     * The icon and colour follow hasLike, and the text follows likeCount. For example, a count of
     * 0 or less shows "赞", while 12 shows NumberFormatter's short form.
     */
    public void setCommentLikeStateAndCount(boolean hasLike, long likeCount) {
        if (hasLike) {
            likeIcon.setImageResource(R.drawable.comiccomment_admire_p);
            likeCountView.setTextColor(getResources().getColor(R.color.community_text_green));
        } else {
            likeIcon.setImageResource(R.drawable.comiccomment_admire_n);
            likeCountView.setTextColor(getResources().getColor(R.color.comment_item_dislike));
        }

        likeCountView.setText(likeCount <= 0 ? "赞" : NumberFormatter.formatCountShort(likeCount));
    }

    public void setIconFrame(String iconFrame){
        avatarView.setIconFrame(iconFrame);
    }

    public void setIconTalent(int iconTalent) {
        // Only bit 0x2 matters. Values 2 or 3 turn the author badge on, and values 0 or 1 turn it
        // off.
        boolean isAuthor = (iconTalent & 0x2) > 0;
        avatarView.setTalentIcon(isAuthor);
    }

    public void setLevel(int level) {
        // Accepts 0 to 15 inclusive. For example, 16 hides the icon, while 7 shows it with
        // drawable level 7.
        if (level < 0 || level > 15) {
            levelIcon.setVisibility(GONE);
            return;
        }

        levelIcon.setVisibility(VISIBLE);
        levelIcon.setImageLevel(level);
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isMember) {
        // isMember changes nothing else here, and the name colour is left as it is.
        memberIcon.setVisibility(GONE);

    }

    public void setName(String name) {
        // Null or empty names leave the previous text in place.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setOnCommentItemUserListener(CommentItemListener listener) {
        this.listener = listener;
    }

    public void setTime(long millis) {
        // Formats with formatDate against the clock at call time. The text is not refreshed
        // afterwards.
        timeView.setText(TimeFormatter.formatDate(millis, System.currentTimeMillis()));
    }


}
