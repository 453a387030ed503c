/*
 * Shows a recommended user's header plus a row of up to three square thumbnails taken from that
 * user's feeds, and forwards taps as FeedItemListener calls keyed by the user's uid. The
 * constructor runs init, which inflates, computes the thumbnail size, binds views, applies sizes
 * and wires clicks. bind then fills the header and thumbnails from a RecommendUserInfo, and
 * refreshFollow later re-reads only the follow state. Until bind succeeds, uid is null and every
 * forwarding method does nothing.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserItemView extends LinearLayout implements FeedItemUserListener {

    private SimpleDraweeView imageOne;
    private SimpleDraweeView imageTwo;
    private SimpleDraweeView imageThree;

    private List<SimpleDraweeView> imageViews = new ArrayList<>();
    private Context context;

    private FeedItemUserView userItemView;
    private LinearLayout imagesLayout;
    private FrameLayout imageWrapLayout;

    /**
     * Square thumbnail size in pixels, computed once in init from the screen width and reused by
     * both layoutImages and bindFeeds.
     */
    private int imageWidth;
    private int imageHeight;

    private RecommendUserInfo userInfo;
    private FeedItemListener listener;
    private String uid;

    /**
     * Replaced by the user's feed list on each bind; it starts empty.
     */
    private List<FeedContentsBean> feeds = new ArrayList<>();

    public RecommendUserItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RecommendUserItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecommendUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Long presses from the header are ignored here.
     */
    @Override
    public void onItemLongPress() {

    }

    /**
     * The header's avatar callback is forwarded to onFollowUser with uid.
     */
    @Override
    public void onUserAvatarClick() {
        if (listener != null && !TextUtils.isEmpty(uid)) {
            listener.onFollowUser(uid);
        }
    }

    /**
     * The header's follow callback is forwarded to onAvatarClick with uid.
     */
    @Override
    public void onUserFollowClick() {
        if (listener != null && !TextUtils.isEmpty(uid)) {
            listener.onAvatarClick(uid);
        }
    }

    /**
     * A content tap from the header is forwarded to onAvatarClick with uid, as is a tap on the
     * image area.
     */
    @Override
    public void onContentClick() {
        if (listener != null && !TextUtils.isEmpty(uid)) {
            listener.onAvatarClick(uid);
        }
    }

    @Override
    public void onPublishRetry() {
       // Do nothing
    }

    /**
     * Copies the stored user's follow flag to the header. It must only be called after bind has
     * stored a user, because userInfo is dereferenced without a null check.
     */
    public void refreshFollow() {
        userItemView.setFollowed(userInfo.isFollowed());
    }

    /**
     * A null argument is ignored, so an existing listener stays in place.
     */
    public void setOnFeedItemListener(FeedItemListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
    }

    /**
     * The order is required: sizes must exist before layoutImages applies them, and bindViews must
     * fill imageViews before layoutImages walks it.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        inflate(this.context, R.layout.recommend_user_item_layout, this);

        computeImageSize();
        bindViews();
        layoutImages();
        setupClicks();
    }

    /**
     * The whole image area acts as one target and sends onAvatarClick with uid, not a per-image
     * event.
     */
    private void setupClicks() {
        imageWrapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && !TextUtils.isEmpty(uid)) {
                    listener.onAvatarClick(uid);
                }
            }
        });
    }

    /**
     * A null argument returns early and leaves the previous user's data on screen. Otherwise it
     * stores the user, turns the numeric uid into the string key the listener receives, fills the
     * header and then the thumbnails.
     */
    public void bind(@Nullable RecommendUserInfo recommendUserInfo) {
        if(recommendUserInfo == null) {
            return;
        }

        this.userInfo = recommendUserInfo;
        this.uid = String.valueOf(recommendUserInfo.getUid());

        userItemView.setAvatar(userInfo.getIcon());
        userItemView.setName(userInfo.getNickName());
        userItemView.setLevel(userInfo.getLevel());
        userItemView.setMember(userInfo.isVip());
        userItemView.setIconFrame(userInfo.getIconFrameUrl());
        userItemView.setIconTalent(userInfo.getType());
        userItemView.setFollowed(userInfo.isFollowed());
        userItemView.setSelfDesc(userInfo.getSelfDesc());
        userItemView.setMember(userInfo.isVip());

        bindFeeds();
    }

    /**
     * Shows one thumbnail per feed for the first three feeds and hides unused slots, so a view
     * reused for another user never keeps stale images.
     */
    private void bindFeeds() {
        feeds = this.userInfo.getFeeds();

        // With a null or empty feed list the whole image row is hidden; no slot is touched.
        if(feeds == null || feeds.size() <= 0) {
            imagesLayout.setVisibility(GONE);
            return;
        }

        imagesLayout.setVisibility(VISIBLE);

        FeedContentsBean beanOne, beanTwo, beanThree;
        // Each slot takes the feed at its index if one exists; for example, two feeds give beans
        // one and two and leave beanThree null, so the third view is hidden. A null entry in the
        // list also hides its slot.
        beanOne = feeds.size() >= 1 ? feeds.get(0) : null;
        beanTwo = feeds.size() >= 2 ? feeds.get(1) : null;
        beanThree = feeds.size() >= 3 ? feeds.get(2) : null;

        if(beanOne != null) {
            imageOne.setVisibility(VISIBLE);
            // The small image URL is loaded at the precomputed thumbnail size.
            FeedImageLoader.loadImage(imageWidth, imageHeight, beanOne.imageSmallUrl, null, imageOne);
        }
        else {
            imageOne.setVisibility(GONE);
        }
        if(beanTwo != null) {
            imageTwo.setVisibility(VISIBLE);
            FeedImageLoader.loadImage(imageWidth, imageHeight, beanTwo.imageSmallUrl, null, imageTwo);

        }
        else {
            imageTwo.setVisibility(GONE);
        }
        if(beanThree != null) {
            imageThree.setVisibility(VISIBLE);
            FeedImageLoader.loadImage(imageWidth, imageHeight, beanThree.imageSmallUrl, null, imageThree);

        }
        else {
            imageThree.setVisibility(GONE);
        }

    }

    /**
     * Splits the screen width, less a fixed 42dp margin, into three equal squares. For example, if
     * dip2px gives 126 px for 42dp on a 1080 px screen, each side is (1080 - 126) / 3 = 318 px;
     * integer division drops any remainder.
     */
    private void computeImageSize() {
        int screenWidth = DensityUtil.getScreenWidth(context);

        imageWidth = (screenWidth - DensityUtil.dip2px(context, 42.0F)) / 3;
        imageHeight = imageWidth;
    }

    /**
     * Registers this view as the header's listener and fixes the pixel sizes of the image row and
     * each thumbnail before any data arrives.
     */
    private void layoutImages() {
        userItemView.setOnFeedItemUserListener(this);

        // The casts assume the image row sits in a FrameLayout and each thumbnail sits in a
        // LinearLayout; any other parent type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imagesLayout.getLayoutParams();

        // The row is the screen width less 32dp and exactly one thumbnail high.
        layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 32.0F);
        layoutParams.height = imageHeight;
        imagesLayout.setLayoutParams(layoutParams);

        for(int i = 0; i < imageViews.size(); i++) {
            SimpleDraweeView imageView = imageViews.get(i);
            if(imageView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                imageView.setLayoutParams(params);

                // INVISIBLE keeps each slot's space until bindFeeds decides between VISIBLE and
                // GONE.
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindViews() {
        userItemView = findViewById(R.id.recommend_item_user_view);

        imageOne = findViewById(R.id.recommend_content_one);
        imageTwo = findViewById(R.id.recommend_content_two);
        imageThree = findViewById(R.id.recommend_content_three);

        imagesLayout = findViewById(R.id.recommend_img_layout);

        // imageViews order matches the one, two, three order that layoutImages sizes.
        imageViews.add(imageOne);
        imageViews.add(imageTwo);
        imageViews.add(imageThree);

        imageWrapLayout = findViewById(R.id.img_wrap_layout);
    }
}
