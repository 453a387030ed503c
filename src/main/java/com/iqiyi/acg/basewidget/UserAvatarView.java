/*
 * A Fresco drawee view that paints its own layers. The image is fitted into a square at the bottom
 * of the view, and an optional VIP crown, identity badge and talent icon are drawn over it.
 * onMeasure records the width and the height less a 2 dp bottom margin, and onDraw places every
 * layer from these two values. The setters only change flags or drawables and then invalidate.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class UserAvatarView extends SimpleDraweeView {
    private Drawable topLevelDrawable;
    private Drawable vipCrownDrawable;
    private Drawable identityDrawable;
    private Drawable badgeDrawable;

    private boolean showTalent = false;
    private boolean showIdentity = false;
    private boolean showVip = false;

    private int width;
    private int measuredHeight;
    private int padding;
    private int bottomMargin;
    private int identityIconSize;
    private float referenceSize;

    private Context context;


    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init();
    }

    private void init() {
        // The hierarchy's top-level drawable, which onDraw draws itself; super.onDraw is never
        // called.
        topLevelDrawable = getTopLevelDrawable();
        vipCrownDrawable = getResources().getDrawable(R.drawable.ic_vip_crown_unopen);
        identityDrawable = getResources().getDrawable(R.drawable.ic_identification);

        padding = DensityUtil.dpToPx(context, 2);
        bottomMargin = DensityUtil.dpToPx(context, 2);

        identityIconSize = DensityUtil.dpToPx(context, 15);
        // The width at which the talent icon is drawn at its base identityIconSize; other widths
        // scale the icon in proportion.
        referenceSize = DensityUtil.dpToPx(context, 42);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the image down so that its square ends at measuredHeight. For width 120 and
        // measuredHeight 150, the square spans 30 to 150, inset by padding on each side.
        canvas.translate(0, measuredHeight - width);

        topLevelDrawable.setBounds(padding, padding, width - padding, width - padding);
        topLevelDrawable.draw(canvas);

        canvas.restore();

        if (showVip) {
            // The crown is stretched over the whole area down to measuredHeight.
            vipCrownDrawable.setBounds(0, 0, width, measuredHeight);
            vipCrownDrawable.draw(canvas);
        }

        if (showIdentity) {
            canvas.save();
            // The badge is a full-width strip 9/19 of the width high, in integer division, placed
            // with its top that far above measuredHeight and moved down by padding. Width 114
            // gives a 54 px strip starting at measuredHeight - 54 + padding.
            canvas.translate(0, measuredHeight - width * 9 /19 + padding);
            badgeDrawable.setBounds(0, 0, width, width * 9 / 19);
            badgeDrawable.draw(canvas);
            canvas.restore();
        }
        if (showTalent) {
            canvas.save();

            // The icon side is identityIconSize scaled by width / referenceSize in float, placed
            // in the bottom-right corner. With an icon size of 30 px, a reference of 84 px and
            // width 168, the side is 60 and the corner is at (108, measuredHeight - 60).
            canvas.translate(width - (identityIconSize * (width /referenceSize)), measuredHeight - (identityIconSize * (width /referenceSize)));
            identityDrawable.setBounds(0, 0, (int)(identityIconSize * (width/ referenceSize)), (int)(identityIconSize * (width/ referenceSize)));
            identityDrawable.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        // Every layer is placed against this reduced height, so the drawing stops bottomMargin
        // above the view's bottom edge.
        measuredHeight = getMeasuredHeight() - this.bottomMargin;
    }

    public void setTalentIcon(boolean showTalent) {
        this.showTalent = showTalent;
        invalidate();
    }

    public void setUserIdentity(boolean isOfficial, boolean isAuthor, boolean isAdministrator) {
        // Later checks win: author beats official, and official beats administrator. With official
        // and author both true, the author badge is shown.
        int resId = 0;

        if (isAdministrator) {
            resId = R.drawable.icon_administrator_identity;
        }

        if (isOfficial) {
            resId = R.drawable.icon_official_identity;
        }

        if (isAuthor) {
            resId = R.drawable.icon_author_identity;
        }

        // With no flags set, showIdentity is cleared and badgeDrawable keeps its previous value.
        showIdentity = resId != 0;
        if (resId != 0) {
            badgeDrawable = getResources().getDrawable(resId);
        }

        invalidate();
    }

    public void setVipIcon(boolean isOpen, boolean showVipBadge) {
        showVip = showVipBadge;
        // The crown drawable is reloaded on every call, even when showVipBadge is false, so isOpen
        // takes effect once the badge is shown.
        int resId = isOpen ? R.drawable.ic_vip_crown_open : R.drawable.ic_vip_crown_unopen;
        vipCrownDrawable = getResources().getDrawable(resId);
        invalidate();
    }
}
