/*
 * Draws one bottom-tab cell by inflating an icon, a red dot and a title into itself. setMenuItem
 * binds a MainMenuItem's normal icon and title, and setSelected switches the title between the
 * medium and regular typefaces. playIconAnimation starts the icon when it is an AnimationDrawable
 * and moves the red dot by fixed dp offsets; setLongRedDotVisible only records a flag that this
 * method reads.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.TypefaceManager;
import com.iqiyi.acg.runtime.tracking.AppState;

public class MainMenuItemView extends RelativeLayout {
    private ImageView iconView;
    private ImageView redDotView;
    private TextView titleView;

    private MainMenuItem menuItem;
    private boolean longRedDotVisible;

    public MainMenuItemView(Context context) {
        super(context);
        initView(context);
    }

    public MainMenuItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout directly to the view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, this);
        iconView = rootView.findViewById(R.id.iv_menu_item_icon);
        redDotView = rootView.findViewById(R.id.iv_red_dot);
        titleView = rootView.findViewById(R.id.tv_menu_item_title);
    }

    public MainMenuItem getMenuItem() {
        return menuItem;
    }

    public boolean isRedDotVisible() {
        // Both INVISIBLE and GONE count as hidden here, though setRedDotVisible only ever uses
        // GONE.
        return redDotView.getVisibility() == VISIBLE;
    }

    /**
     * force true clears one-shot so the animation loops, while false plays it once. An animated
     * icon with the short dot moves the dot to 30dp and -15dp, and the long dot keeps its
     * position; a non-animated icon always uses 30dp and -20dp.
     */
    public void playIconAnimation(boolean force) {
        if (iconView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) iconView.getDrawable();
            drawable.setOneShot(!force);
            drawable.start();
            if (!longRedDotVisible) {
                redDotView.setTranslationX(ScreenUtils2.dp2px(AppState.context, 30.0F));
                redDotView.setTranslationY(ScreenUtils2.dp2px(AppState.context, -15.0F));
            }
        } else {
            redDotView.setTranslationX(ScreenUtils2.dp2px(AppState.context, 30.0F));
            redDotView.setTranslationY(ScreenUtils2.dp2px(AppState.context, -20.0F));
        }
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setLongRedDotVisible(boolean visible) {
        // Read only by playIconAnimation, so changing it has no effect until the next animation
        // call.
        longRedDotVisible = visible;
    }

    public void setMenuItem(MainMenuItem menuItem) {
        this.menuItem = menuItem;
        // Shows the normal icon, which is the skin version if the item's skin mode has one, and
        // doesn't change the selection state.
        iconView.setImageDrawable(menuItem.getIconNormal());
        titleView.setText(menuItem.getTitle());
    }

    public void setRedDotVisible(boolean visible) {
        redDotView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            Typeface typeface = TypefaceManager.getInstance().getMediumTypeface();
            titleView.setTypeface(typeface);
        } else {
            Typeface typeface = TypefaceManager.getInstance().getRegularTypeface();
            titleView.setTypeface(typeface);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
