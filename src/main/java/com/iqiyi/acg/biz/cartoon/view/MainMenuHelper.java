/*
 * Builds and drives the main screen's bottom tab bar. init registers five menu items, adds one
 * equally weighted view per item to main_bottom_bar, subscribes to red-dot changes for the items
 * that need them and registers with the skin manager. A click applies per-type red-dot bookkeeping
 * and pingbacks, then goes through setSelectedItem, which marks the selected view, notifies the
 * listener and replays the selected icon's animation. Skin changes swap every item's icons and
 * re-run that animation, and under the default skin the first tab can toggle between a home and a
 * refresh icon and title. init must run before anything that indexes mMenuItemViews, and onDestroy
 * undoes its registrations.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.app.data.pingback.PingbackReporter;
import com.iqiyi.acg.biz.cartoon.main.MainMenuItem;
import com.iqiyi.acg.biz.cartoon.main.MainMenuItemView;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.reddot.RedDotStatusListener;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.model.PlaceholderItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainMenuHelper implements View.OnClickListener, RedDotStatusListener, SkinApplier{
    private static final String TAG = "MainMenuHelper";
    /**
     * -1 means no tab is selected yet; startSelectAnime then matches no item and shows every icon
     * in its normal state.
     */
    private int mCurrentItemType = -1;
    private List<MainMenuItem> mMenuItems = new ArrayList<>();
    private List<MainMenuItemView> mMenuItemViews = new ArrayList<>();
    /**
     * True only between onResume and onPause; it gates the view pingbacks sent from red-dot
     * callbacks.
     */
    private boolean visible = false;
    private LinearLayout bottomBar;
    private RelativeLayout container;
    private OnSelectedChangeListener listener;
    private boolean isShowRefreshIcon = false;
    /**
     * Changed only while the refresh icon is shown; otherwise it keeps its last value.
     */
    private boolean isInRecommendPage = true;
    private boolean isDefaultSkin = true;

    /**
     * OnSelectedChange fires when the selection moves to a different type, while onMoveTop fires
     * when the already selected type is chosen again.
     */
    public interface OnSelectedChangeListener{
        public void OnSelectedChange(int oldType, int newType);
        public void onMoveTop(int type);
    }

    /**
     * The container must contain a main_bottom_bar LinearLayout, which receives the item views in
     * init.
     */
    public MainMenuHelper(RelativeLayout container){
        this.container = container;
        bottomBar = (LinearLayout) container.findViewById(R.id.main_bottom_bar);
    }

    private void applyDefaultSkin() {
        isDefaultSkin = true;
        for(MainMenuItem menuItem : mMenuItems) {
            menuItem.useDefaultIcon();
        }
        // Replays the selection animation so the selected tab picks up the icon set that was just
        // installed.
        startSelectAnime(mCurrentItemType);
    }

    private void applyThemeSkin(SkinBase skinBase) {
        isDefaultSkin = false;
        for(MainMenuItem menuItem : mMenuItems) {
            menuItem.useSkinIcon(skinBase);
        }
        startSelectAnime(mCurrentItemType);
    }

    private void changeHomeTabText(int type) {
        MainMenuItemView menuItemView = mMenuItemViews.get(0);
        if (type == 0) {
            menuItemView.setTitle(isShowRefreshIcon && isInRecommendPage ? "刷新" : "首页");
        } else {
            menuItemView.setTitle("首页");
        }
    }

    /**
     * Returns under a theme skin, so the home tab is redrawn only under the default skin; index 0
     * is the home view because init adds HOME first.
     */
    private void isNeedShowRefresh(boolean show) {
        if (!isDefaultSkin) {
            return;
        }
        MainMenuItemView menuItemView = mMenuItemViews.get(0);
        menuItemView.setIcon(show ? AppState.context.getResources().getDrawable(R.drawable.anim_main_menu_refresh)
                : AppState.context.getResources().getDrawable(R.drawable.anim_main_menu_refresh_reverse));
        menuItemView.setTitle(show ? "刷新" : "首页");
        menuItemView.playIconAnimation(false);
    }

    private void onSelectedChange(int oldType, int newType) {
        if(listener != null) {
            listener.OnSelectedChange(oldType, newType);
        }
    }

    /**
     * The item whose type matches gets its animated icon and plays it, and every other item is
     * reset to its normal icon.
     */
    private void startSelectAnime(int type) {
        for(MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem menuItem = menuItemView.getMenuItem();

            if(menuItem.getType() == type) {
                menuItemView.setIcon(menuItem.getIconAnimRes());
                menuItemView.playIconAnimation(false);
            } else {
                menuItemView.setIcon(menuItem.getIconNormal());
            }
        }
    }

    @Override
    public void apply(SkinBase skinBase) {
        // A null skin is ignored, and skin types other than theme and default leave the icons
        // unchanged.
        if (skinBase == null) {
            return;
        }

        switch (skinBase.getType()) {
            case TYPE_THEME:
                applyThemeSkin(skinBase);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            default:
                break;
        }
    }

    /**
     * 记录首页是否显示刷新icon
     */
    public void changeHomeMenuIcon(boolean isRefreshIcon) {
        // Records the state and redraws the home tab icon and title.
        if (isShowRefreshIcon == isRefreshIcon)
            return;
        // Stored even when a theme skin makes isNeedShowRefresh skip the redraw.
        isShowRefreshIcon = isRefreshIcon;
        isNeedShowRefresh(isRefreshIcon);
    }

    public int getSelectedTabType() {
        return mCurrentItemType;
    }

    public void changeSecondTabLocation(boolean isInRecommendPage) {
        // While the refresh icon is hidden, calls are dropped, so isInRecommendPage keeps whatever
        // value it last had.
        if (!isShowRefreshIcon) {
            return;
        }
        this.isInRecommendPage = isInRecommendPage;
    }

    public void init() {
        mMenuItems.add(MainMenuItem.HOME);
        mMenuItems.add(MainMenuItem.FIND);
        mMenuItems.add(MainMenuItem.SHELF);
        mMenuItems.add(MainMenuItem.COMMUNITY);
        mMenuItems.add(MainMenuItem.MINE);

        // One params object with width 0 and weight 1 is shared by all views, so the five items
        // split the bar width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for(MainMenuItem menuItem : mMenuItems) {
            MainMenuItemView menuItemView = new MainMenuItemView(container.getContext());
            menuItemView.setMenuItem(menuItem);
            menuItemView.setOnClickListener(this);
            bottomBar.addView(menuItemView, params);

            mMenuItemViews.add(menuItemView);

            // Only items that report needing a red dot are registered, and onDestroy applies the
            // same test when unregistering.
            if (menuItem.isNeedRed()) {
                RedDotManager.getInstance().registerListener(menuItem.getRedTag(), this);
            }
        }

        // Both registrations use the key "MainMenuHelper", which is the key onDestroy passes to
        // unregisterView.
        SkinManager.getInstance().applySkinToView("MainMenuHelper", container);
        SkinManager.getInstance().applySkinCallback("MainMenuHelper", this);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because init attaches this listener only to MainMenuItemView instances.
        MainMenuItemView menuItemView = (MainMenuItemView) v;
        MainMenuItem menuItem = menuItemView.getMenuItem();

        switch (menuItem.getType()) {
            case 1:
                // The click pingback is sent only if the dot was showing at the moment of the
                // click, before it is marked read and cleared.
                if (menuItemView.isRedDotVisible()) {
                    PingbackReporter.sendPingback("", "", "", "", "shelfpointclick", "", "", "");
                }
                RedDotManager.getInstance().markRead(menuItem.getRedTag());
                RedDotManager.getInstance().updateStatus(menuItem.getRedTag(), false);
                break;
            case 2:
                RedDotManager.getInstance().markUnread(MainMenuItem.FIND.getRedTag());
                break;
            case 3:
                RedDotManager.getInstance().markUnread(MainMenuItem.SHELF.getRedTag());
                break;
            case 4:
                RedDotManager.getInstance().markUnread(MainMenuItem.FIND.getRedTag());
                // Posts event code 17 with a placeholder payload on the default EventBus.
                EventMessage eventMessage = new EventMessage(17, new PlaceholderItem());
                EventBus.getDefault().post(eventMessage);
                break;
            case 5:
                if (menuItemView.isRedDotVisible()) {
                    PingbackReporter.sendPingback("", "", "", "", "mypointclick", "", "", "");
                }
                RedDotManager.getInstance().markUnread(MainMenuItem.FIND.getRedTag());
                RedDotManager.getInstance().updateStatus(menuItem.getRedTag(), false);
                break;
            default:
                break;
        }
        // Runs for every type, including those the switch ignores, so selection always happens
        // after the red-dot bookkeeping.
        setSelectedItem(menuItem.getType());
    }

    public void onDestroy() {
        // Red-dot listeners are removed by tag, mirroring the registrations made in init.
        SkinManager.getInstance().unregisterView("MainMenuHelper");
        for(MainMenuItem menuItem : mMenuItems) {
            if(menuItem.isNeedRed()) {
                RedDotManager.getInstance().unregisterListener(menuItem.getRedTag());
            }
        }
    }

    public void onPause() {
        visible = false;
    }

    @Override
    public void onRedDotStatusChanged(String tag, boolean redCount) {
        for(MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem menuItem = menuItemView.getMenuItem();
            if(tag.equals(menuItem.getRedTag())) {
                if(menuItem.getType() == 2 && redCount && visible) {
                    PingbackReporter.sendPingback("", "", "", "", "shelfpointview", "", "", "");
                }
                if(menuItem.getType() == 5 && redCount && visible) {
                    PingbackReporter.sendPingback("", "", "", "", "mypointview", "", "", "");
                }
             }
        }
    }

    public void onResume() {
        // Set before the loop, then any dot already showing on type 2 or 5 is reported as viewed
        // on each resume.
        visible = true;
        for(MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem menuItem = menuItemView.getMenuItem();
            if(menuItem.getType() == 2 && menuItemView.isRedDotVisible()) {
                PingbackReporter.sendPingback("", "", "", "", "shelfpointview", "", "", "");
            }
            if(menuItem.getType() == 5 && menuItemView.isRedDotVisible()) {
                PingbackReporter.sendPingback("", "", "", "", "mypointview", "", "", "");
            }
        }
    }

    public void setBookShelfRedDotVisible(boolean visible) {
        for(MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem menuItem = menuItemView.getMenuItem();
            if(menuItem != null && menuItem.getType() == 3) {
                menuItemView.setRedDotVisible(visible);
            }
        }
    }

    public void setMineRedDotVisible(boolean visible) {
        for(MainMenuItemView menuItemView : mMenuItemViews) {
            MainMenuItem menuItem = menuItemView.getMenuItem();
            if(menuItem != null && menuItem.getType() == 5) {
                // The long dot style is enabled on every call, including when the dot is being
                // hidden.
                menuItemView.setLongRedDotVisible(true);
                menuItemView.setRedDotVisible(visible);
            }
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(int type) {
        // A negative type falls back to 2, e.g. setSelectedItem(-1) behaves as setSelectedItem(2).
        if (type < 0) {
            type = 2;
        }
        // Reselecting with a listener set only calls onMoveTop, e.g. current 3 and
        // setSelectedItem(3) gives onMoveTop(3). Without a listener it falls through and re-runs
        // the selection and animation.
        if(mCurrentItemType == type) {
            if(listener != null) {
                listener.onMoveTop(type);
                return;
            }
        }

        for (int i = 0; i < mMenuItemViews.size(); i++) {
            MainMenuItemView menuItemView = mMenuItemViews.get(i);
            menuItemView.setSelected(menuItemView.getMenuItem().getType() == type);
        }

        // The old type is captured before the field is overwritten, so the listener receives the
        // pair, e.g. (-1, 2) on the first selection.
        int oldType = mCurrentItemType;
        mCurrentItemType = type;
        onSelectedChange(oldType, mCurrentItemType);

        startSelectAnime(mCurrentItemType);
    }

    /**
     * Shows or hides the whole container, not just the bottom bar.
     */
    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
    }
}
