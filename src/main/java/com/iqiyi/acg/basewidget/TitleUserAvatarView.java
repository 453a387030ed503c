/*
 * Avatar widget made of stacked child views inflated from one layout: the avatar image, an
 * optional frame image, a talent mark, and one more view that no setter here changes. All
 * decorations start GONE. The setters switch them between VISIBLE and INVISIBLE, so once shown
 * they keep taking layout space even when turned off.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class TitleUserAvatarView extends FrameLayout {
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;
    private ImageView talentView;
    private ImageView funView;

    private Context context;

    public TitleUserAvatarView(Context context) {
        this(context, null);
    }

    public TitleUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout as children, so the findViewById
        // calls below search them.
        inflate(context, R.layout.title_user_avatar_layout, this);

        iconFrameView = findViewById(R.id.small_user_avatar_icon_frame);

        avatarView = findViewById(R.id.title_user_avatar_icon_view);
        talentView = findViewById(R.id.title_user_avatar_talent_view);
        funView = findViewById(R.id.title_user_avatar_fun_view);

        funView.setVisibility(View.GONE);
        talentView.setVisibility(View.GONE);
        // Starting as GONE means no decoration takes space until a setter first makes it visible.
        iconFrameView.setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setIconFrame(String iconFrame) {
        if (TextUtils.isEmpty(iconFrame)) {
            // A null or empty frame URL hides the frame but keeps its space, since INVISIBLE is
            // used and not GONE.
            iconFrameView.setVisibility(View.INVISIBLE);
        } else {
            iconFrameView.setVisibility(View.VISIBLE);
            iconFrameView.setImageURI(iconFrame);
        }
    }

    public void setImageURI(String imageURI) {
        if (TextUtils.isEmpty(imageURI)) {
            // A null or empty URI is ignored, so the avatar loaded before stays shown.
            return;
        }
        avatarView.setImageURI(imageURI);
    }

    public void setTalentIcon(boolean isTalent) {
        if (isTalent) {
            talentView.setVisibility(View.VISIBLE);
        } else {
            talentView.setVisibility(View.INVISIBLE);
        }
    }
}
