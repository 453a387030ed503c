/*
 * Composite avatar widget that inflates a layout holding an avatar image, a decorative frame image
 * and a VIP badge, and exposes setters that load images by URI or toggle visibility. The frame and
 * badge start GONE in initView, so they appear only once a caller turns them on.
 */
package com.iqiyi.acg.comic.cdetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class ComicDetailTopicAvatarView extends FrameLayout {
    private Context context;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;
    private ImageView vipIconView;

    public ComicDetailTopicAvatarView(Context context) {
        this(context, null);
    }

    public ComicDetailTopicAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once whichever constructor
     * the inflater or code uses.
     */
    public ComicDetailTopicAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Must finish before any setter is called, because every setter dereferences the child views
     * looked up here.
     */
    private void initView() {
        inflate(context, R.layout.comic_detail_topic_avatar, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_view);
        iconFrameView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        iconFrameView.setVisibility(GONE);
        vipIconView = (ImageView) findViewById(R.id.small_user_vip);
        vipIconView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIconFrame(String uri) {
        if(TextUtils.isEmpty(uri)) {
            // Unlike the GONE set in initView, INVISIBLE keeps the frame's layout space, so the
            // avatar's position does not shift when a frame is cleared.
            iconFrameView.setVisibility(INVISIBLE);
            return;
        }
        iconFrameView.setVisibility(VISIBLE);
        iconFrameView.setImageURI(uri);
    }

    public void setImageURI(String url) {
        if(TextUtils.isEmpty(url)) {
            // An empty URL is ignored rather than clearing the image, so the previously loaded
            // avatar stays on screen.
            return;
        }
        avatarView.setImageURI(url);
    }

    public void setVipIcon(boolean isVipIcon) {
        if(isVipIcon) {
            vipIconView.setVisibility(VISIBLE);
        }else{
            vipIconView.setVisibility(GONE);
        }
    }

    public void setTalentIcon(boolean isTalentIcon) {
    }
}
