/*
 * Custom avatar widget that inflates a fixed layout into itself and offers setters for the avatar
 * image, an optional decorative frame drawn over it, and a talent badge. The three child views are
 * looked up once during construction, so every setter depends on the layout defining those ids.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;

public class MineAvatarView extends FrameLayout {
    private ImageView talentIconView;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;

    public MineAvatarView(Context context) {
        this(context, null);
    }

    public MineAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, since the shorter ones delegate to this one. After it
        // returns, the three view fields are set as long as the layout contains the ids.
        initViews(context);
    }

    private void initViews(Context context){
        inflate(context, R.layout.mine_avatar_layout, this);
        talentIconView = findViewById(R.id.talent_icon_iv);
        avatarView = findViewById(R.id.avatar_svd);
        iconFrameView = findViewById(R.id.mine_icon_frame);
    }

    public void setVipIcon(boolean isInstantVipIconVisible, boolean isYearVipIconVisible){
    }

    public void setIconFrame(String iconFrame) {
        // A null or empty frame URI hides the frame with GONE so it takes no space. A non-empty
        // one is loaded and shown.
        if (!TextUtils.isEmpty(iconFrame)) {
            iconFrameView.setImageURI(iconFrame);
            iconFrameView.setVisibility(VISIBLE);
        } else {
            iconFrameView.setVisibility(GONE);
        }
    }

    public void setImageURI(String uri) {
        avatarView.setImageURI(uri);
    }

    public void setTalentIcon(boolean isTalent) {

        // INVISIBLE rather than GONE keeps the badge's space reserved in layout while it is
        // hidden.
        talentIconView.setVisibility(isTalent ? VISIBLE : INVISIBLE);
    }
}
