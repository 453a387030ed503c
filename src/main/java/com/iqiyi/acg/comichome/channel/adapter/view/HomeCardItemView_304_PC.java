/*
 * Binds one home-feed card, built from a single block-data bean, to an inflated layout of cover,
 * subtitle, highlight, tags, counters, recommendation flag and follow button. The three-argument
 * constructor inflates the layout and looks up the child views. setView then pushes each field of
 * the bean through a chain of private setters, and callers attach click listeners and the follow
 * state afterwards. The bound bean is kept in a field so the subtitle and cover setters can read
 * its cached stroke color. An asynchronous dominant-color callback writes a newly computed color
 * back into that bean and checks the field before touching any child view, since the view may have
 * been rebound.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.basewidget.StrokeTextView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.AbTestPreferences;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.TypefaceManager;
import com.velreren.baselib.utils.StringUtils;

/**
 * The public child views can be reached directly by code outside the class; the others are
 * package-visible.
 */
public class HomeCardItemView_304_PC extends FrameLayout {
    public CommonItemCoverView coverView;
    StrokeTextView subTitleView;
    TextView highLightView;
    ImageView videoTagView, moreButton;
    TextView playTimeView;
    public ViewGroup headContainer;
    TextView nameView;
    TextView tag1View, tag2View;

    public ViewGroup detailContainer;
    ViewGroup commentIconContainer, likeIconContainer;
    TextView commentCountView;
    TextView praiseCountView;
    ImageView descIconView;
    TextView descTextView;
    TextView chapterTitleView;
    public TextView followButton;

    /**
     * Last value passed to setFollowBtn and read by getFollowState; volatile, so a read on another
     * thread sees the latest write.
     */
    private volatile boolean followed;
    /**
     * The bean from the latest setView call. setSubTitle and setCover read this field, and the
     * cover color callback compares against it to detect a rebind.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;

    public boolean getFollowState() {
        return followed;
    }

    public HomeCardItemView_304_PC(Context context) {
        super(context);
    }

    public HomeCardItemView_304_PC(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_304_PC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_304_pc, this);
        coverView = findViewById(R.id.im_cover);
        nameView = findViewById(R.id.tv_name);
        moreButton = findViewById(R.id.im_more);
        subTitleView = findViewById(R.id.tv_subtitle);
        highLightView = findViewById(R.id.tv_highlight);
        videoTagView = findViewById(R.id.im_video_tag);
        playTimeView = findViewById(R.id.tv_play_time);

        headContainer = findViewById(R.id.tv_head_container);

        detailContainer = findViewById(R.id.ll_detail_container);

        tag1View = findViewById(R.id.tv_tag_1);
        tag2View = findViewById(R.id.tv_tag_2);

        commentIconContainer = findViewById(R.id.tv_comment_icon);
        likeIconContainer = findViewById(R.id.tv_like_icon);

        commentCountView = findViewById(R.id.tv_comment_txt);
        praiseCountView = findViewById(R.id.tv_like_txt);

        descIconView = findViewById(R.id.tv_desc_icon);
        descTextView = findViewById(R.id.tv_desc_txt);
        chapterTitleView = findViewById(R.id.tv_chapter_title);
        followButton = findViewById(R.id.tv_follow_btn);

        // The shared regular typeface may be null, in which case both text views keep the typeface
        // from the layout.
        Typeface typeface = TypefaceManager.getInstance().getRegularTypeface();
        if (typeface != null) {
            subTitleView.setTypeface(typeface);
            highLightView.setTypeface(typeface);
        }
        // Stroke starts enabled, but every setSubTitle call replaces this with the A/B preference.
        subTitleView.setStrokeEnable(true);
    }

    public void setMoreClickEvent(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setCommentClickEvent(View.OnClickListener listener) {
        commentIconContainer.setOnClickListener(listener);
    }

    public void setPraiseClickEvent(View.OnClickListener listener) {
        likeIconContainer.setOnClickListener(listener);
    }

    /**
     * Updates the stored flag, the selected state, the label and the text color together so they
     * stay consistent. setView calls this with false, so a caller that knows the real state must
     * call it again after binding.
     */
    public void setFollowBtn(boolean followed) {
        this.followed = followed;
        followButton.setSelected(followed);
        followButton.setText(followed ? "已关注" : "关注");
        followButton.setTextColor(getResources().getColor(followed ? R.color.home_recommend_followed : R.color.home_recommend_unfollowed));
    }

    public void setView(CHCardBean.PageBodyBean.BlockDataBean blockData) {
        // Must run first: setSubTitle and setCover read this field rather than an argument, and
        // the cover callback compares against it.
        this.blockData = blockData;
        // Runs before setPlayTime, so a zero duration hides the play time even though this sets it
        // VISIBLE for video cards.
        setItemVisible(blockData);
        setName(blockData.title);
        setPopularNum(blockData.popularity);
        // setCover runs before setSubTitle. If the bean already caches a stroke color, setCover
        // skips the load and setSubTitle applies the cached color; otherwise the callback applies
        // it when the color arrives.
        setCover(BitmapUtils.readCachedValue(blockData.image, "_1080_608"));
        setSubTitle(blockData.subTitle);
        setMoreVisible(blockData.dislikeReason);
        setTag(blockData.tag);
        setTagIcon(blockData.icon != null ? blockData.icon.rightTop : null);
        setRecommendReason(blockData.recommendReason);
        setHighLight(blockData.comicHighlight);
        setPlayTime(blockData.duration);
        setRecommendFlag(blockData.subTitle, blockData.subType);
        setCommentCount(blockData.commentCount);
        setPraiseCount(blockData.likeCount);
        setChapterTitle(blockData);
        // Every bind resets the button to the unfollowed look and clears the followed flag.
        setFollowBtn(false);
    }

    private void setItemVisible(CHCardBean.PageBodyBean.BlockDataBean data) {
        // business == 1 marks a video card, which shows the video tag and play time and hides
        // subtitle and highlight. Any other value takes the non-video path.
        if (data.business == 1) {
            //视频
            highLightView.setVisibility(GONE);
            subTitleView.setVisibility(GONE);
            videoTagView.setVisibility(VISIBLE);
            playTimeView.setVisibility(VISIBLE);
        } else {
            videoTagView.setVisibility(GONE);
            playTimeView.setVisibility(GONE);
            subTitleView.setVisibility(VISIBLE);

            // The highlight shows only for a non-empty comicHighlight; both branches set the same
            // subtitle gravity.
            if (!TextUtils.isEmpty(data.comicHighlight)) {
                subTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                highLightView.setVisibility(VISIBLE);
            } else {
                subTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                highLightView.setVisibility(GONE);
            }
        }
    }

    private void setRecommendReason(String recommendReason) {
        TextUtils.isEmpty(recommendReason);
    }

    private void setPopularNum(long popularNum) {
    }

    private void setChapterTitle(CHCardBean.PageBodyBean.BlockDataBean data) {
        chapterTitleView.setText(TextUtils.isEmpty(data.latestEpisodeTitle) ? data.title : data.latestEpisodeTitle);
    }

    private void setPlayTime(long duration) {
        // Duration is in seconds and is scaled to milliseconds below, e.g. 125 becomes 125000
        // passed to formatDuration. A zero hides the view, but its text is still set.
        if (duration == 0) {
            playTimeView.setVisibility(GONE);
        }

        playTimeView.setText(StringUtils.formatDuration(duration * 1000));
    }

    private void setRecommendFlag(String subTitle, int recommendType) {
        // A null or empty subtitle falls back to a fixed default text.
        descTextView.setText(TextUtils.isEmpty(subTitle) ? "大家也在看" : subTitle);
        // subType 0, 1 and 2 each pick a matching icon and text color. Any other value sets
        // neither, so the icon and color from the previous bind remain.
        if (recommendType == 0) {
            descIconView.setImageResource(R.drawable.ic_recommend_flag_follow);
            descTextView.setTextColor(getResources().getColor(R.color.home_recommend_flag_follow));
        } else if (recommendType == 1) {
            descIconView.setImageResource(R.drawable.ic_recommend_flag_relative);
            descTextView.setTextColor(getResources().getColor(R.color.home_recommend_flag_relative));
        } else if (recommendType == 2) {
            descIconView.setImageResource(R.drawable.ic_recommend_flag_new);
            descTextView.setTextColor(getResources().getColor(R.color.home_recommend_flag_new));
        }
    }

    private void setCommentCount(long commentCount) {
        // Counts are shown as plain digits, e.g. 12345 displays as "12345".
        commentCountView.setText(String.valueOf(commentCount));
    }

    private void setPraiseCount(long likeCount) {
        praiseCountView.setText(String.valueOf(likeCount));
    }

    private void setName(String name) {
        // Null or empty becomes "" so a recycled view shows no earlier name.
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    private void setMoreVisible(String moreIconUrl) {
        // The more button appears only when the bean carries a non-empty dislikeReason.
        moreButton.setVisibility(TextUtils.isEmpty(moreIconUrl) ? GONE : VISIBLE);
    }

    private void setSubTitle(String subTitle) {
        // Zero means no stroke color is cached yet. A non-zero value, e.g. one stored by an
        // earlier color callback, colors the subtitle stroke and the highlight background
        // together.
        if (blockData.subTitleStrokeColor != 0) {
            subTitleView.setStrokeColor(blockData.subTitleStrokeColor);
            setHighLightColor(blockData.subTitleStrokeColor);
        }
        // Whether the stroke is drawn follows the A/B preference on every bind.
        subTitleView.setStrokeEnable(AbTestPreferences.getInstance().isShowStrokeColor());
        subTitleView.setText(subTitle);
    }

    private void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag1View.setVisibility(GONE);
            tag2View.setVisibility(GONE);
        } else {
            // split drops trailing empty strings: "a,b,c" shows a and b only, "a," yields ["a"] so
            // tag2 hides, ",b" hides tag1 and shows b, and "," yields an empty array, which the
            // length check guards.
            String[] tags = tag.split(",");
            if (tags.length > 0) {
                String tag1 = tags[0];
                if (!TextUtils.isEmpty(tag1)) {
                    tag1View.setVisibility(View.VISIBLE);
                    tag1View.setText(tag1);
                } else {
                    tag1View.setVisibility(View.GONE);
                }
            } else {
                tag1View.setVisibility(View.GONE);
            }

            if (tags.length > 1) {
                String tag2 = tags[1];
                if (!TextUtils.isEmpty(tag2)) {
                    tag2View.setVisibility(View.VISIBLE);
                    tag2View.setText(tag2);
                } else {
                    tag2View.setVisibility(View.GONE);
                }
            } else {
                tag2View.setVisibility(View.GONE);
            }
        }
    }

    private void setTagIcon(String tagIconUrl) {
        coverView.setBadgeTag(tagIconUrl);
    }

    private void setHighLight(String highLight) {
        highLightView.setText(highLight);
    }

    private void setHighLightColor(int color) {
        // Only a GradientDrawable background can be recolored here; any other background is left
        // unchanged.
        Drawable drawable = highLightView.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable).setColor(color);
        }
    }

    private void setCover(String coverUrl) {
        coverView.setCoverImageUrl(coverUrl);
        // The dominant color is loaded only when none is cached. Once a callback stores a non-zero
        // color on the bean, later binds of that bean skip the load.
        if (blockData.subTitleStrokeColor == 0) {
            // Captures the bean bound now, so the callback writes to the right bean even if the
            // view is rebound before it fires.
            final CHCardBean.PageBodyBean.BlockDataBean bean = blockData;
            BitmapUtils.loadDominantColor(ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl)).build(), new BitmapUtils.ColorCallback() {
                @Override
                public void onColor(int color) {
                    // Cached before the rebind check, so the computed color is kept even when this
                    // view now shows another item.
                    bean.subTitleStrokeColor = color;
                    // The view now shows a different bean, so this cover's color must not paint
                    // its children.
                    if (bean != blockData) {
                        return;
                    }
                    subTitleView.setStrokeColor(color);
                    setHighLightColor(color);
                }
            });
        }
    }
}
