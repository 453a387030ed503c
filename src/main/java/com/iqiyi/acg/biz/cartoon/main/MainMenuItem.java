/*
 * Defines the five bottom-tab items, each built by a switch on its type code that sets the title,
 * id, default normal and pressed icons, the red-dot settings and the skin resource keys. The icons
 * load through AppState.context when the enum class initializes, so that context must be set
 * before any constant is first used. The icon getters return the skin drawable only while skin
 * mode is on and that drawable is non-null, and otherwise fall back to the default. Because the
 * constants are shared, setId, setTitle and the skin calls change the item for every user of it.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.graphics.drawable.Drawable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.tracking.AppState;

public enum MainMenuItem {
    /**
     * Each constant's number matches one of the TYPE_ constants below, and the constructor's
     * switch uses that number to choose its resources.
     */
    HOME(1), FIND(2), SHELF(3), COMMUNITY(4), MINE(5);

    private int type;
    public final static int TYPE_HOME = 1;
    public final static int TYPE_FIND = 2;
    public final static int TYPE_SHELF = 3;
    public final static int TYPE_COMM = 4;
    public final static int TYPE_MINE = 5;

    private String title;
    private String id;
    private Drawable iconNormalDefault;
    private Drawable iconAnimDefault;
    private Drawable iconAnimSkin;
    private Drawable iconNormalSkin;
    private boolean needRed;
    private String redTag = "";

    private boolean isUseSkin;
    private String mSkinIconSelectedKey = "";       //选中状态的皮肤资源key
    private String mSkinIconUnselectedKey = "";    //未选中状态的皮肤资源key

    /**
     * Uses the app-wide context stored in AppState, which is read while the enum initializes.
     */
    private Drawable loadDrawable(int resId) {
        return AppState.context.getResources().getDrawable(resId);
    }

    MainMenuItem(int type) {
        this.type = type;

        // HOME is the only item whose needRed stays false and whose redTag stays empty. FIND takes
        // its title from a string resource, while the other titles are literals.
        switch (type) {
            case TYPE_HOME:
                title = "首页";
                id = "TYPE_HOME";
                iconNormalDefault = loadDrawable(R.drawable.ic_tabbar_home_normal);
                iconAnimDefault = loadDrawable(R.drawable.ic_tabbar_home_pressed);
                mSkinIconSelectedKey = "ic_tab_home";
                mSkinIconUnselectedKey = "ic_tab_home_normal";
                break;
            case TYPE_FIND:
                title = AppState.context.getResources().getString(R.string.tab_description_collect);
                id = "TYPE_FIND";
                iconNormalDefault = loadDrawable(R.drawable.ic_tabbar_discover_normal);
                iconAnimDefault = loadDrawable(R.drawable.ic_tabbar_discover_pressed);
                // needRed marks tabs that can show a red dot, and redTag is the tag that goes with
                // that dot.
                needRed = true;
                redTag = "shelfpointview";
                mSkinIconSelectedKey = "ic_tab_discover";
                mSkinIconUnselectedKey = "ic_tab_discover_normal";
                break;
            case TYPE_SHELF:
                title = "书架";
                id = "TYPE_SHELF";
                iconNormalDefault = loadDrawable(R.drawable.ic_tabbar_shelf_normal);
                iconAnimDefault = loadDrawable(R.drawable.ic_tabbar_shelf_pressed);
                needRed = true;
                redTag = "bookshelfview";
                mSkinIconSelectedKey = "ic_tab_shelf";
                mSkinIconUnselectedKey = "ic_tab_shelf_normal";
                break;
            case TYPE_COMM:
                title = "世界";
                id = "TYPE_COMM";
                iconNormalDefault = loadDrawable(R.drawable.ic_tabbar_world_normal);
                iconAnimDefault = loadDrawable(R.drawable.ic_tabbar_world_pressed);
                needRed = true;
                redTag = "FollowFeedTab";
                mSkinIconSelectedKey = "ic_tab_world";
                mSkinIconUnselectedKey = "ic_tab_world_normal";
                break;
            case TYPE_MINE:
                title = "我的";
                id = "TYPE_MINE";
                iconNormalDefault = loadDrawable(R.drawable.ic_tabbar_me_normal);
                iconAnimDefault = loadDrawable(R.drawable.ic_tabbar_me_pressed);
                needRed = true;
                redTag = "mypointview";
                mSkinIconSelectedKey = "ic_tab_me";
                mSkinIconUnselectedKey = "ic_tab_me_normal";
                break;
        }
    }

    public Drawable getIconAnimRes() {
        // Falls back per icon: for example, with skin mode on but a null skin drawable for the
        // selected key, the default pressed icon is returned.
        if (isUseSkin && iconAnimSkin != null) return iconAnimSkin;
        return iconAnimDefault;
    }

    public Drawable getIconNormal() {
        if (isUseSkin && iconNormalSkin != null) return iconNormalSkin;
        return iconNormalDefault;
    }

    public String getId() {
        return id;
    }

    public String getRedTag() {
        return redTag;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedRed() {
        return needRed;
    }

    /**
     * Changes the shared enum constant, so every view bound to this item afterwards sees the new
     * value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only clears the flag; the loaded skin drawables are kept, and a later useSkinIcon call
     * replaces them.
     */
    public void useDefaultIcon() {
        isUseSkin = false;
    }

    /**
     * skin must be non-null. Each key is looked up separately, so one missing drawable falls back
     * to the default without affecting the other.
     */
    public void useSkinIcon(SkinBase skin) {
        isUseSkin = true;
        iconAnimSkin = skin.getDrawable(mSkinIconSelectedKey);
        iconNormalSkin = skin.getDrawable(mSkinIconUnselectedKey);
    }
}
