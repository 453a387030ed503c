/*
 * Avatar widget inflated from its own layout; the shown code loads only the main avatar image,
 * into a SimpleDraweeView that fetches by URL through Fresco.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;

public class FollowUserAvatarView extends FrameLayout {

    private Context context;



    private SimpleDraweeView avatarIcon;


    public FollowUserAvatarView(Context context){
        this(context,null);
    }

    public FollowUserAvatarView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * The one- and two-argument constructors delegate here, so every construction path stores the
     * context and inflates the layout.
     */
    public FollowUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with this view as the root, then looks up its children; only avatarIcon is kept in
     * a field.
     */
    private void initViews(){
        inflate(this.context, R.layout.follow_user_avatar_layout, this);
        avatarIcon = findViewById(R.id.follow_user_avatar_icon_view);
        SimpleDraweeView iconFrame = findViewById(R.id.follow_user_avatar_icon_frame);
        ImageView talentView = findViewById(R.id.follow_user_avatar_talent_view);
        ImageView funView = findViewById(R.id.follow_user_avatar_fun_view);
    }

    /**
     * An empty or null URL clears the previous image, so a recycled row does not show
     * the last user's avatar.
     */
    public void setImageURI(String iconUrl){
        if(TextUtils.isEmpty(iconUrl)){
            avatarIcon.setImageURI((String) null);
            return;
        }

        avatarIcon.setImageURI(iconUrl);
    }

    public void setIconFrame(String iconUrl){

    }

    public void setTalentIcon(boolean visible){

    }

    public void setVipIcon(boolean vip, boolean bigVip){

    }
}
