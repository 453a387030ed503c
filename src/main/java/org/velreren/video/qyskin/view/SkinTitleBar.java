/*
 * A Titlebar that reskins its back logo, bar background, title text and menu-container children
 * from a PrioritySkin. Only theme and default skins are handled. In theme mode, each ImageView's
 * icon is chosen by matching its id against ids resolved by resource name. In default mode,
 * built-in drawables are restored, chosen by the needNewUI and needOpacityNewUI flags, and menu
 * icons are taken back from the popup menu using the index stored in each view's tag.
 * mOnlyLogoView limits both modes to the logo. The flags must be set before apply for it to use
 * them.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.app.ResourceUtils;

import org.velreren.basecore.widget.Titlebar;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;

/**
 * 换肤TitleBar
 */
public class SkinTitleBar extends Titlebar implements ISkinView {

    private boolean mOnlyLogoView = false;  // 是否只换皮Logo图片
    /**
     * Background color for the plain default style. setTitlebarBackground replaces it, so a later
     * default skin restores the color the caller chose.
     */
    private int mDefaultBgColor = 0xFF2E2E30;
    /**
     * needNewUI selects the new back icon, the gradient background and the fixed search and filter
     * icons. needOpacityNewUI takes precedence for the background only.
     */
    private boolean needNewUI = false;
    private boolean needOpacityNewUI = false;

    public SkinTitleBar(Context context) {
        super(context);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null) {
            return;
        }

        // Operation skins and any other type fall through without changing the bar.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
        }
    }

    /**
     * 使用主题皮肤包换肤，菜单图标按控件id的名称匹配
     */
    private void applyThemeSkin(@NonNull PrioritySkin skin) {
        // A custom logo is left untouched in both theme and default modes.
        if(!mIsCustomLogo) {
            SkinUtils.setIconDrawable(mLogoView, skin, "title_back");
        }

        if(!mOnlyLogoView) {
            // The background and title colors use fixed, unprefixed skin keys.
            SkinUtils.setBackgroundColor(this, skin.getSkinColor("topBarBgColor"));

            SkinUtils.setTextColor(mTitleView, skin.getSkinColor("titleTextColor"));
            // Each menu child is visited. TextViews get "titleBarTextColor", which is a different
            // key from the title's "titleTextColor". ImageViews are matched by id.
            for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
                View v = mMenuContainer.getChildAt(i);
                if (v instanceof TextView) {
                    SkinUtils.setTextColor((TextView) v, skin.getSkinColor("titleBarTextColor"));
                } else if (v instanceof ImageView) {
                    // These ids are resolved by name again for each ImageView. A view whose id
                    // matches none of them keeps its current icon.
                    int scanHelpId = ResourceUtils.getIdResId("title_bar_scan_help");
                    int feedbackHelpId = ResourceUtils.getIdResId("title_bar_feedback_help");
                    int searchId = ResourceUtils.getIdResId("title_bar_search");
                    int commonShareId = ResourceUtils.getIdResId("title_bar_common_share");
                    int shareId = ResourceUtils.getIdResId("title_bar_share");
                    int localVideoScanId = ResourceUtils.getIdResId("phone_localvideo_scan");
                    int localVideoDelId = ResourceUtils.getIdResId("phone_localvideo_del");
                    int filterId = ResourceUtils.getIdResId("title_bar_filter");
                    int dotMorId = ResourceUtils.getIdResId("title_bar_dot_more");
                    int id = v.getId();
                    if (id == searchId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "search_root");
                    } else if (id == commonShareId || id == shareId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "top_channel_share");
                    } else if (id == scanHelpId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "scan_help");
                    } else if (id == feedbackHelpId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "feedback_help");
                    } else if (id == localVideoScanId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "phone_search_scanning_n");
                    } else if (id == localVideoDelId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "phone_offline_delete_n");
                    } else if (id == filterId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "top_cateLib_more");
                    } else if (id == dotMorId) {
                        SkinUtils.setIconDrawable((ImageView) v, skin, "action_dot_more");
                    }
                }
            }
        }
    }

    /**
     * 替换成默认的皮肤
     */
    private void applyDefaultSkin() {
        // The back icon depends on needNewUI, but the dark back background is set in either case.
        if(!mIsCustomLogo) {
            if (needNewUI) {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_normal_new);
            } else {
                mLogoView.setImageResource(R.drawable.phone_title_bar_back_normal);
            }
            mLogoView.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
        }

        if(!mOnlyLogoView) {
            // The background is chosen with opacity gradient first, then the new gradient, then
            // the plain color. For example, setNeedOpacityNewUI(true) sets both flags, so the logo
            // gets the new icon and the bar gets the opacity gradient.
            if(needOpacityNewUI) {
                setBackgroundResource(R.drawable.titlebar_gradient_opacity_bg);
            } else if(needNewUI) {
                setBackgroundResource(R.drawable.titlebar_gradient_bg);
            } else {
                setBackgroundColor(mDefaultBgColor);
            }
            mTitleView.setTextColor(Color.WHITE);
            for (int i = 0; i < mMenuContainer.getChildCount(); i++) {
                View v = mMenuContainer.getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(mMenuItemTextColor);
                } else if (v instanceof ImageView) {
                    // The tag is taken as an index into the popup menu. An ImageView without an
                    // Integer tag keeps whatever icon the theme gave it.
                    Object o = v.getTag();

                    if(o instanceof Integer) {
                        Menu menu = mPopupMenu.getMenu();
                        int menuIndex = (Integer) (o);
                        // In the new UI, search and filter get fixed drawables, and continue skips
                        // the menu-icon lookup below.
                        if(needNewUI) {
                            int searchId = ResourceUtils.getIdResId("title_bar_search");
                            int filterId = ResourceUtils.getIdResId("title_bar_filter");
                            int id = v.getId();
                            if (id == searchId) {
                                ((ImageView) v).setImageResource(R.drawable.title_bar_search_new);
                                continue;
                            } else if(id == filterId) {
                                ((ImageView) v).setImageResource(R.drawable.category_filter_icon_new);
                                continue;
                            }
                        }
                        // If the menu is null or the index falls outside 0 to size-1, the icon is
                        // left unchanged. For example, an index of 3 with a two-item menu does
                        // nothing.
                        if(menu != null && menuIndex >= 0 && menuIndex < menu.size()) {
                            MenuItem item = menu.getItem(menuIndex);
                            if(item != null && item.getIcon() != null) {
                                ((ImageView) v).setImageDrawable(item.getIcon());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 动态设置是否需要为TitleBar添加新样式
     */
    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    /**
     * Both flags get the same value, so passing false here also turns needNewUI off.
     */
    public void setNeedOpacityNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
        this.needOpacityNewUI = needNewUI;
    }

    /**
     * 设置只换肤Logo图片
     */
    public void setOnlyLogoView(boolean onlyLogoView) {
        mOnlyLogoView = onlyLogoView;
    }

    @Override
    public void setTitlebarBackground(@ColorInt int bgColor) {
        // Storing the color matters only when neither new-UI flag is set, because only then does
        // the default skin restore the plain color.
        super.setTitlebarBackground(bgColor);
        mDefaultBgColor = bgColor;
    }
}
