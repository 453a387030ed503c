/*
 * Smaller compound avatar view holding an avatar image, a frame image and a vip badge inflated
 * from a layout, with the frame and the badge starting GONE. Only setImageURI changes content,
 * loading the avatar when the url is non-empty. setIconFrame makes the frame INVISIBLE whatever
 * url it gets, and setVipIcon sets the badge GONE for both flag values.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class FeedSmallUserAvatarView extends FrameLayout {

    private Context context;
    //头像
    private SimpleDraweeView iconView;
    //头像框
    private SimpleDraweeView iconFrameView;
    //大V标记
    private ImageView vipView;

    public FeedSmallUserAvatarView(Context context) {
        this(context, null);
    }

    public FeedSmallUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedSmallUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The ids below must exist in this layout, since the visibility calls that follow use the
        // found views directly.
        inflate(context,R.layout.feed_small_user_avatar_layout,this);
        iconView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_view);
        iconFrameView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        iconFrameView.setVisibility(GONE);
        vipView = (ImageView) findViewById(R.id.small_user_vip);
        vipView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIconFrame(String url){
        iconFrameView.setVisibility(INVISIBLE);
    }

    public void setImageURI(String url) {
        // A null or empty url returns early, leaving the previously loaded avatar in place.
        if (TextUtils.isEmpty(url)){
            return;
        }
        iconView.setImageURI(url);
    }

    public void setVipIcon(boolean showVip){
        if (showVip) {
            vipView.setVisibility(GONE);
        } else {
            vipView.setVisibility(GONE);
        }
    }

    public void setTalentIcon(boolean showVip){

    }
}
