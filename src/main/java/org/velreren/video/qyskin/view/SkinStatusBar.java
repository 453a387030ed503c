/*
 * Draws the background behind the status bar and sets the status bar icon style from the skin.
 * Default skins pick a background by two flags and turn off dark status bar icons. Theme skins
 * take the "topBarBgColor" skin color and the "blackStatusBar" config value, which asks for dark
 * icons through ImmersionBar when it is "1". The icon switch only runs on API 23 and above, and
 * only when the view's context is an Activity.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;

/**
 * 换肤的状态栏
 */
public class SkinStatusBar extends View implements ISkinView {

    /**
     * Selects the gradient background for default skins; checked after needOpacityNewUI.
     */
    private boolean needNewUI = false;
    /**
     * Checked first in applyDefaultSkin, so it overrides needNewUI.
     */
    private boolean needOpacityNewUI = false;
    public SkinStatusBar(Context context) {
        super(context);
        init(context);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public SkinStatusBar(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinStatusBar(Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void apply(PrioritySkin prioritySkin) {
        if (null == prioritySkin) {
            return;
        }

        // Unhandled skin types leave the bar unchanged.
        switch (prioritySkin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(prioritySkin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(prioritySkin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin(prioritySkin);
                break;
            default:
                break;
        }
    }

    /**
     * 应用运营换肤，按运营换肤界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyOperationSkin(@NonNull PrioritySkin prioritySkin) {

    }

    /**
     * 应用默认色
     *
     * @param prioritySkin
     */
    protected void applyDefaultSkin(PrioritySkin prioritySkin) {
        // With both flags false the plain title bar color is used; the flags are read only here,
        // so changing them takes effect on the next default skin.
        if (needOpacityNewUI){
            setBackgroundResource(R.drawable.titlebar_gradient_opacity_bg);
        }else if (needNewUI) {
            setBackgroundResource(R.drawable.titlebar_gradient_bg);
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_bar_bg_color));
        }

        // Dark status bar icons need API 23, so older versions skip the reset.
        if (Build.VERSION.SDK_INT >= 23) {
            toggleStatusBar(false);
        }
    }

    /**
     * 应用主题色换肤，按主题色界面定义key换肤
     *
     * @param prioritySkin
     */
    protected void applyThemeSkin(@NonNull PrioritySkin prioritySkin) {
        int defaultColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
        String topBarDrawableColorKey = prioritySkin.getSkinColor("topBarBgColor");
        // Only the exact string "1" turns on dark icons; null or any other value means false.
        boolean blackStatus = "1".equals(prioritySkin.getSkinConfigValue("blackStatusBar"));

        if (Build.VERSION.SDK_INT >= 23) {
            // defaultColor is passed as the fallback for when the skin gives no usable
            // topBarBgColor.
            SkinUtils.setBackgroundColor(this, topBarDrawableColorKey, defaultColor);
            toggleStatusBar(blackStatus);
        } else {
            // Below API 23 the icon style cannot be switched, so a skin asking for dark icons
            // keeps the default title bar color instead of its own color.
            if (blackStatus) {
                setBackgroundColor(defaultColor);
            } else {
                SkinUtils.setBackgroundColor(this, topBarDrawableColorKey, defaultColor);
            }
        }
    }

    protected void init(Context context){

    }

    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    /**
     * Sets both flags to the same value: true makes the opacity resource win, and false clears
     * both, including a needNewUI set earlier by setNeedNewUI.
     */
    public void setNeedOpacityNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
        this.needOpacityNewUI = needNewUI;
    }
    /**
     * 切换黑色状态栏和默认状态栏，仅在宿主为Activity时生效
     */
    protected void toggleStatusBar(boolean needBlack) {
        // ImmersionBar.with is given the Activity, so any other context type is silently skipped.
        if (getContext() instanceof Activity) {
            ImmersionBar.with((Activity) getContext()).statusBarDarkFont(needBlack).init();
        }
    }
}
