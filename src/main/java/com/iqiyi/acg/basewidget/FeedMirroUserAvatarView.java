/*
 * Compound avatar view inflated from a layout: an avatar image, an optional frame image, and a
 * talent badge and a fun badge layered over it. All three overlays start GONE. Their setters
 * switch them between VISIBLE and INVISIBLE, so once a setter has run, a hidden overlay still
 * keeps its space in the layout.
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

public class FeedMirroUserAvatarView extends FrameLayout {

    private Context context;
    //头像
    private SimpleDraweeView iconView;
    private SimpleDraweeView iconFrameView;
    //大V标记
    private ImageView talentView;
    private ImageView funView;

    public FeedMirroUserAvatarView(Context context) {
        this(context, null);
    }

    public FeedMirroUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedMirroUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The ids below must exist in this layout. Otherwise findViewById returns null and the
        // visibility calls that follow would throw.
        inflate(context,R.layout.feed_mirro_user_avatar_layout,this);
        iconView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_view);
        iconFrameView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        talentView = (ImageView) findViewById(R.id.small_user_avatar_talent_view);
        funView = (ImageView) findViewById(R.id.small_user_avatar_fun_view);
        funView.setVisibility(GONE);
        talentView.setVisibility(GONE);
        iconFrameView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIconFrame(String url){
        // A null or empty url only hides the frame as INVISIBLE. The image loaded earlier is kept,
        // not cleared.
        if (TextUtils.isEmpty(url)){
            iconFrameView.setVisibility(INVISIBLE);
        } else{
            iconFrameView.setVisibility(VISIBLE);
            iconFrameView.setImageURI(url);
        }
    }

    public void setImageURI(String url) {
        // A null or empty url returns early, leaving the previously loaded avatar in place.
        if (TextUtils.isEmpty(url)){
            return;
        }
        iconView.setImageURI(url);
    }

    public void setTalentIcon(boolean isTalent){
        if (isTalent){
            talentView.setVisibility(VISIBLE);
        } else {
            talentView.setVisibility(INVISIBLE);
        }
    }

    public void setVipIcon(boolean isAction,boolean isFun){
        // The fun badge shows only when both flags are true. Any other combination hides it as
        // INVISIBLE.
        if (isAction && isFun){
            funView.setVisibility(VISIBLE);
        }else {
            funView.setVisibility(INVISIBLE);
        }
    }
}
