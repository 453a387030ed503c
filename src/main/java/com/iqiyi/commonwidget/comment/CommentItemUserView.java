/*
 * Compound header for one comment that inflates a user-info layout into itself and reads three
 * boolean XML attributes once. The constructors all run inflate, the attribute read, bindViews,
 * applyStyle and bindClickListeners in that order, because styling and listener wiring use the
 * views that bindViews finds. Taps become CommentItemListener calls: the avatar and user-info area
 * report a user click, the like area reports a like click, and the rest of the view reports item
 * and long clicks. applyStyle picks the name colour that setMember later applies.
 */
package com.iqiyi.commonwidget.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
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

public class CommentItemUserView extends FrameLayout implements View.OnClickListener {
    /**
     * These flags are set only in init from XML attributes. With no attrs all three stay false, so
     * the like area shows, the name is not bold and nameColor gets color_999999.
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
     * This may stay null. Every dispatch checks it, so clicks that happen before
     * setOnCommentItemUserListener are dropped.
     */
    private CommentItemListener listener;

    public CommentItemUserView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommentItemUserView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommentItemUserView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(this.context, R.layout.comment_user_info_layout, this);
        // When attrs is null (the one-argument constructor), every getBoolean falls back to false.
        // recycle sits in finally so the TypedArray is released even if a read throws.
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
        // Both badges start hidden. setLevel can show the level icon again, but nothing in this
        // class shows the member icon.
        levelIcon.setVisibility(GONE);
        memberIcon.setVisibility(GONE);

        if (hideCommentLike) {
            likeLayout.setVisibility(GONE);
        } else {
            likeLayout.setVisibility(VISIBLE);
        }

        TextPaint tp = nameView.getPaint();
        if (boldName) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
        // Holds a colour resource id, not a resolved colour. setMember resolves it with getColor
        // under a ResourceType lint suppression.
        if (deepGray) {
            nameColor = R.color.community_item_user_normal_name;
        } else {
            nameColor = R.color.color_999999;
        }
    }

    @ColorInt
    private int nameColor;

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        // The avatar, user-info and like children consume their own clicks, so onItemClick fires
        // only for the rest of the view.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick();
            }
        });

        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick2();
            }
            // Returning true consumes the long press even when there is no listener, so no
            // ordinary click follows it.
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
     * The icon and count colour follow hasLike only, and the text follows likeCount only. A count
     * of 0 or less shows the placeholder "赞": (true, 0) gives the liked icon and colour with the
     * placeholder, while (false, 12) shows NumberFormatter's short form of 12.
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

    public void setIconFrame(String iconFrame) {
        avatarView.setIconFrame(iconFrame);
    }

    public void setIconTalent(int iconTalent) {
        // Only bit 0x2 is tested. Values 2, 3 or 6 turn the author badge on, values 0 or 1 turn it
        // off, and other bits are ignored.
        boolean isAuthor = (iconTalent & 0x2) > 0;
        avatarView.setTalentIcon(isAuthor);
    }

    public void setLevel(int level) {
        // Valid levels run from 0 to 15 inclusive. For example, -1 or 16 hide the icon, while 7
        // shows it with drawable level 7.
        if (level < 0 || level > 15) {
            levelIcon.setVisibility(GONE);
            return;
        }

        levelIcon.setVisibility(VISIBLE);
        levelIcon.setImageLevel(level);
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isMember) {
        // The name colour is set only here, so until setMember runs the name keeps the layout's
        // colour. Members get the VIP colour and others get the colour that deepGray chose.
        memberIcon.setVisibility(GONE);
        if (isMember) {
            nameView.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            nameView.setTextColor(getResources().getColor(nameColor));
        }
    }

    public void setName(String name) {
        // Null or empty names are skipped, so the view keeps the text it already had, such as a
        // previous item's name when the view is reused.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setOnCommentItemUserListener(CommentItemListener listener) {
        this.listener = listener;
    }

    public void setTime(long millis) {
        // The relative text is computed against the clock at call time and is not refreshed
        // afterwards.
        timeView.setText(TimeFormatter.formatRelativeTime(millis, System.currentTimeMillis()));
    }


}
